/*
 * Connects the ironSource mediation SDK to Cocos2d-x native code for rewarded video, interstitial
 * ads and impression revenue. Native code calls the static entry points. Most of them post work to
 * the UI thread, where private helpers query or drive the SDK. The shared singleton is the SDK
 * listener, and each callback is relayed to a matching static native method on the GL thread.
 * getInstance and then initWithActivity must run before any static entry point or callback,
 * because they all go through _instance._appActivity.
 */
package com.pridelor.commonlib;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * One object implements all three SDK listener interfaces, so _init can register this same
 * instance for rewarded, interstitial and impression events.
 */
public class PluginIronSource implements RewardedVideoListener, InterstitialListener, ImpressionDataListener {

    /**
     * Created lazily by getInstance; the static entry points dereference it with no null check, so
     * calling them before getInstance throws NullPointerException.
     */
    private static PluginIronSource _instance;

    /**
     * Set only by initWithActivity; it supplies the UI thread for SDK calls, the GL thread for
     * native callbacks, and the activity handed to IronSource.onResume, onPause,
     * shouldTrackNetworkState and init.
     */
    private Cocos2dxActivity _appActivity;

    private static String TAG = "PluginIronSource";

    public static PluginIronSource getInstance() {
        // The first call creates the instance; later calls return that same object.
        if (_instance == null) {
            _instance = new PluginIronSource();
        }
        return _instance;
    }

    public void initWithActivity(Cocos2dxActivity activity) {
        // Must run before init or any load or show entry point, since their Runnables are posted
        // through this activity.
        _appActivity = activity;
    }

    /**
     * 从后台返回或开启时调用
     */
    public void onResume() {
        // Forwards the host activity's resume to the SDK; _appActivity is still null if
        // initWithActivity has not run.
        IronSource.onResume(this._appActivity);
    }


    /**
     * 当应用程序被置于后台时调用，或者当设备被锁定时调用。
     */
    public void onPause() {
        IronSource.onPause(this._appActivity);
    }


    //# Init
    private void _init(String userId) {
        //接入RV事件
        IronSource.setRewardedVideoListener(this);
        //接入IS事件
        IronSource.setInterstitialListener(this);
        //IronSource impression listener
        IronSource.addImpressionDataListener(this);
        //设置用户id
        IronSource.setUserId(userId);
        //是否开启联网时回调
        IronSource.shouldTrackNetworkState(this._appActivity, true);
        //初始化iron source sdk
        IronSource.init(this._appActivity, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
    }


    //# Reward video
    private void _showRewardVideo(String placementName) {
        //检测视频是否可用
        if (IronSource.isRewardedVideoAvailable()) {
            //如果placementname为空，则走默认placement
            if (placementName.equals("")) {
                // Reached only for an empty name, e.g. showRewardVideo(""), which picks the SDK's
                // default placement; a null name throws NullPointerException from equals before
                // this branch.
                Log.d(TAG, "placementName == \"\"");
                IronSource.showRewardedVideo();
            } else {
                // Any non-empty name goes to the SDK unchanged as the placement to show.
                IronSource.showRewardedVideo(placementName);
            }
        } else {
            // The request is dropped after this log line and no native callback fires from here;
            // native code learns availability through onRewardedVideoAvailabilityChanged.
            Log.d(TAG, "RewardedVideo is not ready");
        }
    }

    //# Interstitial
    private void _loadInterstitial() {
        // The outcome arrives later through onInterstitialAdReady or onInterstitialAdLoadFailed,
        // each relayed to native code on the GL thread.
        IronSource.loadInterstitial();
    }

    private void _showInterstitial(String placementName) {
        // Showing depends on an earlier load started by loadInterstitial; when not ready, only a
        // log line is written and native code gets no failure callback.
        if (IronSource.isInterstitialReady()) {
            // Same placement rule as rewarded video: "" selects the default placement, while null
            // throws NullPointerException.
            if (placementName.equals("")) {
                Log.d(TAG, "placementName == \"\"");
                IronSource.showInterstitial();
            } else {
                IronSource.showInterstitial(placementName);
            }
        } else {
            Log.d(TAG, "Interstitial is not ready");
        }
    }

    private boolean _isInterstitialReady() {
        return IronSource.isInterstitialReady();
    }

    private boolean _isRewardedVideoAvailable() {
        return IronSource.isRewardedVideoAvailable();
    }

    /**
     * Called on the GL thread from onImpressionSuccess with the impression's full data converted
     * to a string.
     */
    public static native void nativeOnRevenueRefresh(String impressionData);

    /**
     * 初始化
     */
    public static void init(final String userId) {

        // init returns at once; setup happens later on the UI thread, where the three listeners
        // and the user id are registered before IronSource.init.
        _instance._appActivity.runOnUiThread(new Runnable() {
            public void run() {

                Log.d(TAG, "_init");

                // Enables network-state tracking and initializes the SDK for the interstitial and
                // rewarded video ad units only.
                _instance._init(userId);
            }
        });
    }

    /**
     * Reward video
     */
    public static native void nativeOnRewardedVideoAdOpened();

    public static native void nativeOnRewardedVideoAdClosed();

    public static native void nativeOnRewardedVideoAvailabilityChanged(boolean availableFlag);

    public static native void nativeOnRewardedVideoAdStarted();

    public static native void nativeOnRewardedVideoAdEnded();

    public static native void nativeOnRewardedVideoAdRewarded(String rewardedJsonString);

    public static native void nativeOnRewardedVideoAdShowFailed(String errorJSON);

    public static native void nativeOnRewardedVideoAdClicked(String placementJSON);

    public static void showRewardVideo(final String placementName) {

        // The availability check and the show both run later on the UI thread, so the caller
        // learns the result only through the native callbacks.
        _instance._appActivity.runOnUiThread(new Runnable() {
            public void run() {

                Log.d(TAG, "_showRewardVideo");

                _instance._showRewardVideo(placementName);
            }
        });
    }

    /**
     * Interstitial
     */
    public static native void nativeOnInterstitialAdClicked();

    public static native void nativeOnInterstitialAdReady();

    public static native void nativeOnInterstitialAdLoadFailed(String errorJson);

    public static native void nativeOnInterstitialAdOpened();

    public static native void nativeOnInterstitialAdClosed();

    public static native void nativeOnInterstitialAdShowSucceeded();

    public static native void nativeOnInterstitialAdShowFailed(String errorJson);

    public static void loadInterstitial() {

        // Posted to the UI thread like the show calls; the load result reaches native code through
        // the interstitial callbacks.
        _instance._appActivity.runOnUiThread(new Runnable() {
            public void run() {

                Log.d(TAG, "_loadInterstitial");

                _instance._loadInterstitial();
            }
        });
    }

    public static void showInterstitial(final String placementName) {

        // A show that fails inside the SDK is reported through onInterstitialAdShowFailed, but a
        // not-ready state produces only a log line.
        _instance._appActivity.runOnUiThread(new Runnable() {
            public void run() {

                Log.d(TAG, "_showInterstitial");

                _instance._showInterstitial(placementName);
            }
        });
    }

    public static boolean isInterstitialReady() {

        Log.d(TAG, "isInterstitialReady");

        // Unlike the load and show entry points, this runs on the caller's thread and returns the
        // SDK's answer directly.
        return _instance._isInterstitialReady();
    }

    public static boolean isRewardedVideoAvailable() {

        Log.d(TAG, "isRewardedVideoAvailable");

        // Also answered synchronously on the calling thread rather than posted to the UI thread.
        return _instance._isRewardedVideoAvailable();
    }


    //region >>>>>>>>>>>>>>>>>>>>>>>>>>>>>   有关激励视频接口返回   <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    @Override
    public void onRewardedVideoAdOpened() {
        // Each rewarded and interstitial callback below follows this pattern: it logs the event
        // and calls the matching native method inside a Runnable posted to the GL thread.
        _appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onRewardedVideoAdOpened");
                nativeOnRewardedVideoAdOpened();
            }
        });
    }

    @Override
    public void onRewardedVideoAdClosed() {
        _appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onRewardedVideoAdClosed");
                nativeOnRewardedVideoAdClosed();
            }
        });
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(final boolean availableFlag) {
        _appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onRewardedVideoAvailabilityChanged:" + availableFlag);
                // The flag is captured as final so the Runnable can pass it along unchanged.
                nativeOnRewardedVideoAvailabilityChanged(availableFlag);
            }
        });
    }

    @Override
    public void onRewardedVideoAdStarted() {
        _appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onRewardedVideoAdStarted");
                nativeOnRewardedVideoAdStarted();
            }
        });
    }

    @Override
    public void onRewardedVideoAdEnded() {
        _appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onRewardedVideoAdEnded");
                nativeOnRewardedVideoAdEnded();
            }
        });
    }

    @Override
    public void onRewardedVideoAdRewarded(final Placement placement) {
        // A null placement reaches native code as an empty string; otherwise native code receives
        // the placement's toString text, not structured data.
        _appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onRewardedVideoAdRewarded " + (placement != null ? placement.toString() : ""));
                nativeOnRewardedVideoAdRewarded(placement != null ? placement.toString() : "");
            }
        });
    }

    @Override
    public void onRewardedVideoAdShowFailed(final IronSourceError ironSourceError) {
        // The error's toString text is used both for the log and as the string passed to native
        // code.
        _appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onRewardedVideoAdShowFailed " + ironSourceError.toString());
                nativeOnRewardedVideoAdShowFailed(ironSourceError.toString());
            }
        });
    }

    @Override
    public void onRewardedVideoAdClicked(final Placement placement) {
        // Same null handling as the reward callback: native code receives "" when no placement is
        // given.
        _appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onRewardedVideoAdClicked " + (placement != null ? placement.toString() : ""));
                nativeOnRewardedVideoAdClicked(placement != null ? placement.toString() : "");
            }
        });
    }
    //endregion

    //region >>>>>>>>>>>>>>>>>>>>>>>>   有关插页视频接口返回  <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    @Override
    public void onInterstitialAdClicked() {
        _appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {

                Log.d(TAG, "onInterstitialAdClicked");

                nativeOnInterstitialAdClicked();
            }
        });
    }

    @Override
    public void onInterstitialAdReady() {
        _appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {

                Log.d(TAG, "onInterstitialAdReady");

                nativeOnInterstitialAdReady();
            }
        });
    }

    @Override
    public void onInterstitialAdLoadFailed(final IronSourceError ironSourceError) {
        // Native code gets the error's toString text, so it has to parse that text for any error
        // detail.
        _appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {

                Log.d(TAG, "onInterstitialAdLoadFailed " + ironSourceError.toString());

                nativeOnInterstitialAdLoadFailed(ironSourceError.toString());
            }
        });
    }

    @Override
    public void onInterstitialAdOpened() {
        _appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {

                Log.d(TAG, "onInterstitialAdOpened");

                nativeOnInterstitialAdOpened();
            }
        });
    }

    @Override
    public void onInterstitialAdClosed() {
        _appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {

                Log.d(TAG, "onInterstitialAdClosed");

                nativeOnInterstitialAdClosed();
            }
        });
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        _appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {

                Log.d(TAG, "onInterstitialAdShowSucceeded");

                nativeOnInterstitialAdShowSucceeded();
            }
        });
    }

    @Override
    public void onInterstitialAdShowFailed(final IronSourceError ironSourceError) {
        // Reports failures raised by the SDK during showing; _showInterstitial's not-ready case
        // never reaches this callback.
        _appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {

                Log.d(TAG, "onInterstitialAdShowFailed " + ironSourceError.toString());

                nativeOnInterstitialAdShowFailed(ironSourceError.toString());
            }
        });
    }

    @Override
    public void onImpressionSuccess(ImpressionData impressionData) {
        // A null impression is ignored, so neither the native revenue refresh nor the Firebase
        // event is sent.
        if (impressionData != null) {
            // Converted to a string here, before posting, so the Runnable carries only the text.
            final String data = impressionData.getAllData().toString();

            // The SDK delivers this on its own thread, so the native call is posted to the GL
            // thread like the other callbacks.
            _appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeOnRevenueRefresh(data);
                }
            });
            // This Firebase logging runs on the callback's own thread right after the native call
            // is queued, without waiting for it.
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(Cocos2dxActivity.getContext());
            Bundle params = new Bundle();
            params.putString("ad_platform", "ironSource");
            params.putString("ad_source", impressionData.getAdNetwork());
            params.putString("ad_format", impressionData.getAdUnit());
            params.putString("ad_unit_name", impressionData.getInstanceName());
            // Currency is fixed to USD, and value comes from the impression's revenue; e.g. a
            // revenue of 0.002 is logged as value 0.002 in USD.
            params.putString("currency", "USD");
            params.putDouble("value", impressionData.getRevenue());

            //logImpression_event
            firebaseAnalytics.logEvent("ad_impression", params);
        }
    }
    //endregion
}
