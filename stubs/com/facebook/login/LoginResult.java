/* Stand-in for the Facebook SDK's LoginResult; not the real SDK. The plugin reads nothing of it. */
package com.facebook.login;

public class LoginResult {
}
