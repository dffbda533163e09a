/*
 * Stand-in for the AppLovin SDK; not the real SDK and no ad service. initializeSdk answers later on
 * the main looper; showMediationDebugger writes to the log under the tag "AppLovinSdk" that the
 * debugger opened.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    private static final String TAG = "AppLovinSdk";
    private static AppLovinSdk sInstance = null;

    private String mMediationProvider = null;
    private String mUserIdentifier = null;
    private boolean mInitialized = false;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppLovinSdk();
        }
        return sInstance;
    }

    public void setMediationProvider(String mediationProvider) {
        mMediationProvider = mediationProvider;
    }

    public void setUserIdentifier(String userIdentifier) {
        mUserIdentifier = userIdentifier;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        AppLovinSdk sdk = getInstance(context);
        Log.i(TAG, "initializeSdk mediationProvider=" + sdk.mMediationProvider + " userIdentifier=" + sdk.mUserIdentifier);
        new Handler(Looper.getMainLooper()).post(() -> {
            sdk.mInitialized = true;
            listener.onSdkInitialized(new AppLovinSdkConfiguration());
        });
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public void showMediationDebugger() {
        Log.i(TAG, "showMediationDebugger: the mediation debugger opened");
    }
}
