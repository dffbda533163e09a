/*
 * Stand-in for the Facebook SDK's AccessToken; not the real SDK. LoginManager makes the current
 * token from the login screen's answer and clears it on logout.
 */
package com.facebook;

import java.util.Set;

public class AccessToken {
    private static AccessToken sCurrentAccessToken = null;

    private final String mToken;
    private final Set<String> mPermissions;
    private final Set<String> mDeclinedPermissions;
    /** When the token expires, in System.currentTimeMillis() time. */
    private final long mExpires;

    public AccessToken(String token, Set<String> permissions, Set<String> declinedPermissions, long expires) {
        mToken = token;
        mPermissions = permissions;
        mDeclinedPermissions = declinedPermissions;
        mExpires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrentAccessToken = accessToken;
    }

    public String getToken() {
        return mToken;
    }

    public Set<String> getPermissions() {
        return mPermissions;
    }

    public Set<String> getDeclinedPermissions() {
        return mDeclinedPermissions;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= mExpires;
    }
}
