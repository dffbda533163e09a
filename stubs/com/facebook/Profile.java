/*
 * Stand-in for the Facebook SDK's Profile; not the real SDK. LoginManager sets the current profile
 * from the login screen's answer and clears it on logout.
 */
package com.facebook;

import android.net.Uri;

public class Profile {
    private static Profile sCurrentProfile = null;

    private final String mId;
    private final String mName;

    public Profile(String id, String name) {
        mId = id;
        mName = name;
    }

    public static Profile getCurrentProfile() {
        return sCurrentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        sCurrentProfile = profile;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    /** The address of the user's picture at that size; nothing is fetched. */
    public Uri getProfilePictureUri(int width, int height) {
        return new Uri.Builder().scheme("https").authority("graph.facebook.com")
                .appendPath(mId).appendPath("picture")
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height))
                .build();
    }
}
