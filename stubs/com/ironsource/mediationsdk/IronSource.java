/*
 * Stand-in for the IronSource mediation SDK; not the real SDK and no ad service. init finishes
 * later on the main looper; ads load and play at once, and the listeners hear of it later on the
 * main looper. Each show gives one impression, with the values below, to the impression listeners.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class IronSource {
    /** What each impression reports: the stand-in's choice. */
    public static final String IMPRESSION_AD_NETWORK = "ironSource";
    public static final String IMPRESSION_INSTANCE_NAME = "Bidding";
    /**
     * Every impression carries these same network, instance and revenue values; the SDK reports
     * the figures of the ad actually served.
     */
    public static final double IMPRESSION_REVENUE = 0.0125;

    public static final String DEFAULT_REWARDED_VIDEO_PLACEMENT = "DefaultRewardedVideo";
    public static final String DEFAULT_INTERSTITIAL_PLACEMENT = "DefaultInterstitial";
    public static final int ERROR_CODE_NOT_INITIALIZED = 508;
    public static final int ERROR_CODE_NO_ADS_TO_SHOW = 509;
    private static final String TAG = "IronSource";

    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL
    }

    private static RewardedVideoListener sRewardedVideoListener = null;
    private static InterstitialListener sInterstitialListener = null;
    private static final Set<ImpressionDataListener> sImpressionDataListeners = new LinkedHashSet<>();
    private static String sUserId = null;
    /** The ad units that init has finished with. */
    private static Set<AD_UNIT> sAdUnits = EnumSet.noneOf(AD_UNIT.class);
    private static boolean sRewardedVideoAvailable = false;
    private static boolean sInterstitialReady = false;

    /**
     * Only logs here; the SDK also passes the resume on to the ad networks it mediates.
     */
    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        Log.i(TAG, "shouldTrackNetworkState " + track);
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        sRewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        sInterstitialListener = listener;
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        sImpressionDataListeners.add(listener);
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }

    /**
     * The app key is only logged, and init completes on a later main-looper turn with no server
     * contact, unlike the SDK.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        Log.i(TAG, "init appKey=" + appKey + " userId=" + sUserId + " adUnits=" + Arrays.toString(adUnits));
        sAdUnits = EnumSet.noneOf(AD_UNIT.class);
        post(() -> {
            sAdUnits.addAll(Arrays.asList(adUnits));
            if (sAdUnits.contains(AD_UNIT.REWARDED_VIDEO)) {
                loadRewardedVideo();
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return sRewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        showRewardedVideo(DEFAULT_REWARDED_VIDEO_PLACEMENT);
    }

    public static void showRewardedVideo(String placementName) {
        RewardedVideoListener listener = sRewardedVideoListener;
        if (!sRewardedVideoAvailable) {
            post(() -> listener.onRewardedVideoAdShowFailed(new IronSourceError(ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show")));
            return;
        }
        sRewardedVideoAvailable = false;
        // No video plays: the whole open-to-close sequence and the reward arrive in one posted
        // task, where the SDK spreads them over the playback.
        post(() -> {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoAdStarted();
            listener.onRewardedVideoAdEnded();
            listener.onRewardedVideoAdRewarded(new Placement(placementName));
            listener.onRewardedVideoAdClosed();
            listener.onRewardedVideoAvailabilityChanged(false);
            impression("rewarded_video", placementName);
            loadRewardedVideo();
        });
    }

    public static void loadInterstitial() {
        InterstitialListener listener = sInterstitialListener;
        if (!sAdUnits.contains(AD_UNIT.INTERSTITIAL)) {
            post(() -> listener.onInterstitialAdLoadFailed(new IronSourceError(ERROR_CODE_NOT_INITIALIZED, "Interstitial is not initialized")));
            return;
        }
        // Once interstitial is initialized, loads never fail, unlike the SDK, where having no ad
        // to serve gives a load failure.
        post(() -> {
            sInterstitialReady = true;
            listener.onInterstitialAdReady();
        });
    }

    public static boolean isInterstitialReady() {
        return sInterstitialReady;
    }

    public static void showInterstitial() {
        showInterstitial(DEFAULT_INTERSTITIAL_PLACEMENT);
    }

    public static void showInterstitial(String placementName) {
        InterstitialListener listener = sInterstitialListener;
        if (!sInterstitialReady) {
            post(() -> listener.onInterstitialAdShowFailed(new IronSourceError(ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show")));
            return;
        }
        sInterstitialReady = false;
        post(() -> {
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdShowSucceeded();
            listener.onInterstitialAdClosed();
            impression("interstitial", placementName);
        });
    }

    private static void loadRewardedVideo() {
        post(() -> {
            sRewardedVideoAvailable = true;
            sRewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
        });
    }

    private static void impression(String adUnit, String placementName) {
        ImpressionData data = new ImpressionData(IMPRESSION_AD_NETWORK, adUnit, IMPRESSION_INSTANCE_NAME, placementName, IMPRESSION_REVENUE);
        for (ImpressionDataListener listener : sImpressionDataListeners) {
            listener.onImpressionSuccess(data);
        }
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
