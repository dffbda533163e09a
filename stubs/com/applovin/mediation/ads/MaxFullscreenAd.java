/*
 * The shared part of the MAX stand-in's interstitial and rewarded ads; not the real SDK and no ad
 * service. loadAd answers later on the main looper: loaded, or failed before the SDK is
 * initialized. showAd plays the ad at once and publishes its revenue, with the values below, on
 * the communicator's topic REVENUE_TOPIC.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.applovin.communicator.AppLovinCommunicator;
import com.applovin.communicator.AppLovinCommunicatorMessage;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public abstract class MaxFullscreenAd<L extends MaxAdListener> {
    /** What each impression reports: the stand-in's choice. */
    public static final double IMPRESSION_REVENUE = 0.06;
    public static final String IMPRESSION_NETWORK = "AppLovin";
    public static final String REVENUE_TOPIC = "max_revenue_events";
    public static final int ERROR_CODE_NOT_INITIALIZED = -1;
    public static final int ERROR_CODE_NOT_READY = -2;

    private final String mAdUnitId;
    private final Activity mActivity;
    protected L mListener = null;
    private boolean mReady = false;

    MaxFullscreenAd(String adUnitId, Activity activity) {
        mAdUnitId = adUnitId;
        mActivity = activity;
    }

    public void setListener(L listener) {
        mListener = listener;
    }

    public void loadAd() {
        if (!AppLovinSdk.getInstance(mActivity).isInitialized()) {
            post(() -> mListener.onAdLoadFailed(mAdUnitId, new MaxError(ERROR_CODE_NOT_INITIALIZED, "SDK not initialized")));
            return;
        }
        post(() -> {
            mReady = true;
            mListener.onAdLoaded(new MaxAd(null));
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void showAd(String placement) {
        MaxAd ad = new MaxAd(placement);
        if (!mReady) {
            post(() -> mListener.onAdDisplayFailed(ad, new MaxError(ERROR_CODE_NOT_READY, "ad not ready")));
            return;
        }
        mReady = false;
        post(() -> {
            mListener.onAdDisplayed(ad);
            publishRevenue(placement);
            play(ad);
            mListener.onAdHidden(ad);
        });
    }

    /** What the ad does between displayed and hidden. */
    abstract void play(MaxAd ad);

    private void publishRevenue(String placement) {
        Bundle data = new Bundle();
        data.putDouble("revenue", IMPRESSION_REVENUE);
        data.putString("network_name", IMPRESSION_NETWORK);
        data.putString("max_ad_unit_id", mAdUnitId);
        data.putString("network_placement", placement);
        AppLovinCommunicator.getInstance(mActivity).publish(new AppLovinCommunicatorMessage(data, REVENUE_TOPIC));
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
