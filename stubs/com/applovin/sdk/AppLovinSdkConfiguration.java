/* Stand-in for the AppLovin SDK's AppLovinSdkConfiguration; not the real SDK. The plugin reads nothing of it. */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
