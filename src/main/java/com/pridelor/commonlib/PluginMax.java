/*
 * Bridges AppLovin MAX rewarded and interstitial ads to a Cocos2d-x game. Static entry points
 * called from game code move to the UI thread and act on one shared singleton, and every ad
 * lifecycle event is passed back through the native static methods at the end. initWithActivity
 * must run on the instance from getInstance before init or any other static method, because each
 * of them reads _instance._appActivity. When the SDK reports that it is initialized, one rewarded
 * wrapper and one interstitial wrapper are created, and each reloads itself after a close, a
 * display failure or a load failure. Impression revenue messages go to native code, Adjust and
 * Firebase, and a running total is kept in shared preferences.
 */
package com.pridelor.commonlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.communicator.AppLovinCommunicator;
import com.applovin.communicator.AppLovinCommunicatorMessage;
import com.applovin.communicator.AppLovinCommunicatorSubscriber;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginMax implements AppLovinCommunicatorSubscriber
{
    /**
     * The static methods below use this field directly rather than calling getInstance, so
     * getInstance must already have been called once.
     */
    private static PluginMax _instance = null;
    private static String TAG = "PluginMax";
    /**
     * Set by initWithActivity. It is used for runOnUiThread in the static entry points and as the
     * activity the ad objects are built with.
     */
    private Cocos2dxActivity _appActivity = null;
    /**
     * Null until the SDK initialization callback in _init creates it. The static ready, load and
     * show methods treat null as "no ad yet".
     */
    private InterstitialAd _interstitialAd;
    private RewardedAd _rewardedAd;

    /**
     * Holds the running impression revenue total under the key TaichiTroasCache across app runs.
     * Because it is opened in initWithActivity, that call must come before any revenue message
     * arrives.
     */
    private SharedPreferences _taichiPref;
    private SharedPreferences.Editor _taichiSharedPreferencesEditor;

    public static PluginMax getInstance()
    {
        if (_instance == null)
        {
            _instance = new PluginMax();
        }
        return _instance;
    }

    /**
     * Wraps one MAX interstitial ad unit and acts as its own listener. It turns each SDK callback
     * into the matching native onInterstitial call and starts a new load after a close or a
     * failure.
     */
    class InterstitialAd implements MaxAdListener
    {
        private MaxInterstitialAd interstitialAd;
        /**
         * Counts consecutive load failures. The retry delay is derived from it, and it is reset to
         * zero on a successful load.
         */
        private int retryAttempt;

        /**
         * Builds the ad with the owning activity and starts the first load. Until this has run,
         * isReady returns false and loadAd does nothing.
         */
        void createAd()
        {

            interstitialAd = new MaxInterstitialAd( "c9a7400c0ed396f2", PluginMax._instance._appActivity );
            interstitialAd.setListener( this );

            // Load the first ad
            interstitialAd.loadAd();
        }

        boolean isReady()
        {
            if (interstitialAd == null)
            {
                return  false;
            }

            return interstitialAd.isReady();
        }

        void loadAd()
        {
            if (interstitialAd == null)
            {
                return;
            }

            interstitialAd.loadAd();
        }

        /**
         * When no ad is loaded the show is skipped silently, so no native event follows. Check
         * isInterstitialAdReady first to know whether a show will happen.
         */
        void showAd(String placement)
        {
            if(isReady() == true )
            {
                interstitialAd.showAd( placement );
            }
        }


        @Override
        public void onAdLoaded(final MaxAd ad) {
            onInterstitialAdReady();
            // Reset retry attempt
            retryAttempt = 0;
        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error) {
            // A null error is reported as an empty string, so native code always gets a non-null
            // message.
            onInterstitialAdLoadFailed(adUnitId, error != null ? error.toString() : "");
            // Interstitial ad failed to load
            // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)

            retryAttempt++;
            // The delay is 2^min(6, attempt) seconds. The first failure waits 2 s, the second 4 s,
            // and the sixth and every later one 64 s, because the exponent is capped at 6.
            long delayMillis = TimeUnit.SECONDS.toMillis( ( long ) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

            // A Handler built with no arguments binds to the looper of the thread that runs this
            // callback, so the delayed reload runs on that same thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.loadAd();
                }
            }, delayMillis );
        }

        @Override
        public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
            onInterstitialAdShowFailed(ad != null ? ad.getPlacement() : "", error != null ? error.toString() : "");
            // Interstitial ad failed to display. Load the next ad.
            interstitialAd.loadAd();
        }

        @Override
        public void onAdDisplayed(final MaxAd ad) {
            // The placement falls back to an empty string when the SDK passes no ad, so native
            // handlers never receive null.
            onInterstitialAdOpened(ad != null ? ad.getPlacement() : "");
        }

        @Override
        public void onAdClicked(final MaxAd ad) {
            onInterstitialAdClicked(ad != null ? ad.getPlacement() : "");
        }

        @Override
        public void onAdHidden(final MaxAd ad) {
            onInterstitialAdClosed(ad != null ? ad.getPlacement() : "");
            // Interstitial ad is hidden. Pre-load the next ad
            interstitialAd.loadAd();
        }
    }

    /**
     * Mirrors InterstitialAd for the rewarded unit and adds the started, completed and reward
     * callbacks. The ad object comes from MaxRewardedAd.getInstance, not from a constructor.
     */
    class RewardedAd implements MaxRewardedAdListener
    {
          private MaxRewardedAd rewardedAd;
          private int            retryAttempt;

          void createAd()
          {
              rewardedAd = MaxRewardedAd.getInstance( "eff7ddb71e8bf897", PluginMax._instance._appActivity );
              rewardedAd.setListener( this );

              // Load the first rewarded ad
              rewardedAd.loadAd();
          }

          boolean isReady()
          {
              if ( rewardedAd == null)
              {
                  return false;
              }

              return  rewardedAd.isReady();
          }

          void loadAd()
          {
              if (rewardedAd == null)
              {
                  return;
              }

              rewardedAd.loadAd();
          }

          void showAd(String placement)
          {
              if (isReady() == true )
              {
                  rewardedAd.showAd( placement );
              }
          }

          //region MAX Ad Listener
          @Override
          public void onAdLoaded(final MaxAd ad) {
              onRewardedAdReady();
              // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'
              // Reset retry attempt
              retryAttempt = 0;
          }

          @Override
          public void onAdLoadFailed(final String adUnitId, final MaxError error) {
              onRewardedAdLoadFailed(adUnitId, error != null ? error.toString() : "");
              // Rewarded ad failed to load
              // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
              retryAttempt++;
              // Same backoff as the interstitial. A third straight failure waits 2^3 = 8 s, and
              // from the sixth failure on every wait is 64 s.
              long delayMillis = TimeUnit.SECONDS.toMillis( ( long ) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

              new Handler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                      rewardedAd.loadAd();
                  }
              }, delayMillis );
          }

          @Override
          public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
              onRewardedAdShowFailed(ad != null ? ad.getPlacement() : "", error != null ? error.toString() : "");
              // Rewarded ad failed to display. Load the next ad.
              rewardedAd.loadAd();
          }

          @Override
          public void onAdDisplayed(final MaxAd ad) {
              onRewardedAdOpened(ad != null ? ad.getPlacement() : "");
          }

          @Override
          public void onAdClicked(final MaxAd ad) {
              onRewardedAdClicked(ad != null ? ad.getPlacement() : "");
          }

          @Override
          public void onAdHidden(final MaxAd ad) {
              onRewardedAdClosed(ad != null ? ad.getPlacement() : "");

              // rewarded ad is hidden. Pre-load the next ad
              rewardedAd.loadAd();
          }

          @Override
          public void onRewardedVideoStarted(final MaxAd ad) {
              onRewardedAdStarted(ad != null ? ad.getPlacement() : "");
          }

          @Override
          public void onRewardedVideoCompleted(final MaxAd ad) {
              onRewardedAdEnded(ad != null ? ad.getPlacement() : "");
          }

          @Override
          public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
              // Only this callback tells native code that the player earned the reward. The
              // MaxReward contents are not passed on, only the placement.
              onRewardedAdRewarded(ad != null ? ad.getPlacement() : "");
          }
          //endregion
    }

    /**
     * Besides storing the activity, this opens the revenue cache and keeps one editor, which
     * onMessageReceived reuses for every write.
     */
    public void initWithActivity(Cocos2dxActivity activity)
    {
        _appActivity = activity;
        _taichiPref = _appActivity.getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE);
        _taichiSharedPreferencesEditor = _taichiPref.edit();
    }

    /**
     * Runs on the UI thread through init. It sets MAX as the mediation provider and the given id
     * as the user identifier before initializing. Ads are created only inside the initialization
     * callback, and the revenue subscription is made right after the initialize call, without
     * waiting for that callback.
     */
    private void _init(String adsId)
    {
        AppLovinSdk.getInstance( Cocos2dxActivity.getContext() ).setMediationProvider( "max" );
        AppLovinSdk.getInstance( Cocos2dxActivity.getContext() ).setUserIdentifier( adsId );



        // initialize AppLovin SDK
        AppLovinSdk.initializeSdk( Cocos2dxActivity.getContext() , new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                // AppLovin SDK is initialized, start loading ads
                if ( PluginMax.getInstance()._rewardedAd == null )
                {
                    PluginMax._instance._rewardedAd = new RewardedAd();

                    // Load the first rewarded ad
                    PluginMax.getInstance()._rewardedAd .createAd();
                }
                if ( PluginMax.getInstance()._interstitialAd == null )
                {
                    PluginMax._instance._interstitialAd = new InterstitialAd();

                    // Load the first interstitial ad
                    PluginMax.getInstance()._interstitialAd .createAd();
                }
            }
        } );

        // Subscribes under the id from getCommunicatorId. Messages on this topic arrive in
        // onMessageReceived.
        AppLovinCommunicator.getInstance( Cocos2dxActivity.getContext() ).subscribe(this, "max_revenue_events" );

    }

    /**
     * The work is posted to the UI thread, so initialization has not finished when this returns.
     */
    public static void init(String adsId)
    {
        _instance._appActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                Log.d(TAG, "init");
                _instance._init( adsId );
            }
        });
    }

    public void onResume()
    {
    }

    public void onPause()
    {
    }

    private void _showDebug()
    {
        AppLovinSdk.getInstance( Cocos2dxActivity.getContext() ).showMediationDebugger();
    }

    public static void showDebug()
    {
        _instance._appActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                Log.d(TAG, "showDebug");
                _instance._showDebug();
            }
        });
    }

    /**
     * Reads the wrapper directly on the calling thread. It returns false until the SDK
     * initialization callback has created the rewarded wrapper.
     */
    public static boolean isRewardedAdReady()
    {
        if ( _instance._rewardedAd == null )
        {
            return false;
        }

        return _instance._rewardedAd.isReady();
    }

    /**
     * Returns false only when the wrapper does not exist yet. True means a load was requested, not
     * that it worked; the outcome comes later through onRewardedAdReady or onRewardedAdLoadFailed.
     */
    public static boolean loadRewardedAd()
    {
        if ( _instance._rewardedAd == null )
        {
            return false;
        }

        _instance._rewardedAd.loadAd();
        return  true;
    }

    /**
     * The null and readiness checks run later on the UI thread, not at call time. If no ad is
     * ready by then, nothing is shown and no native event follows.
     */
    public static void showRewardedAd(final String placement)
    {
        _instance._appActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                Log.d(TAG, "showRewardedAd");

                if ( _instance._rewardedAd == null )
                {
                    return;
                }

                _instance._rewardedAd.showAd( placement );
            }
        });
    }

    public static boolean isInterstitialAdReady()
    {
        if ( _instance._interstitialAd == null )
        {
            return false;
        }

        return _instance._interstitialAd.isReady();
    }

    /**
     * As with loadRewardedAd, true only means a load request was issued to an existing wrapper.
     */
    public static boolean loadInterstitialAd()
    {
        if ( _instance._interstitialAd == null )
        {
            return false;
        }

        _instance._interstitialAd.loadAd();
        return  true;
    }

    public static void showInterstitialAd(final String placement)
    {
        _instance._appActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                Log.d(TAG, "showInterstitialAd");

                if ( _instance._interstitialAd == null )
                {
                    return;
                }

                _instance._interstitialAd.showAd( placement );
            }
        });
    }

    /**
     * Identifier under which this object subscribes to AppLovin communicator topics in _init.
     */
    @Override
    public String getCommunicatorId() {
        return "T7Games";
    }

    @Override
    public void onMessageReceived(AppLovinCommunicatorMessage message) {
        // Only the max_revenue_events topic is handled; messages on any other topic are ignored.
        if (!"max_revenue_events".equals(message.getTopic())) {
            return;
        }

        Bundle data = message.getMessageData();
        // Bundle.getDouble yields 0.0 when the key is missing, so such a message is still tracked
        // but adds nothing to the cached total.
        double impressionRevenue = data.getDouble("revenue");

        Log.d(TAG, "onMessageReceived: " + data);
        Log.d(TAG, "onMessageReceived revenue: " + impressionRevenue);

        JSONObject json = new JSONObject();
        // Every bundle entry is copied through JSONObject.wrap. An entry that throws JSONException
        // is dropped, and the others are still sent to native code as one string.
        for (String key : data.keySet()) {
            try {
                json.put(key, JSONObject.wrap(data.get(key)));
            } catch (JSONException e) {
            }
        }
        onRevenueRefresh(json.toString());

        // Missing fields become "unknown" for both Adjust and Firebase.
        String network_name = data.getString("network_name", "unknown");
        String ad_unit_id = data.getString("max_ad_unit_id", "unknown");
        String network_placement = data.getString("network_placement", "unknown");

        // Track Adjust
        AdjustAdRevenue adRevenue = new AdjustAdRevenue("applovin_max_sdk");
        // Revenue is always labelled USD here, in Adjust and in every Firebase event below.
        adRevenue.setRevenue(impressionRevenue, "USD");
        adRevenue.setAdRevenueNetwork(network_name);
        adRevenue.setAdRevenueUnit(ad_unit_id);
        adRevenue.setAdRevenuePlacement(network_placement);
        Adjust.trackAdRevenue(adRevenue);

        // Passing SDK ad revenue value to Firebase
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(Cocos2dxActivity.getContext());
        Bundle adImpression = new Bundle();
        adImpression.putString(FirebaseAnalytics.Param.AD_PLATFORM, "max");
        adImpression.putString(FirebaseAnalytics.Param.AD_SOURCE, network_name);
        adImpression.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, ad_unit_id);
        // The network placement is reused as the ad format value.
        adImpression.putString(FirebaseAnalytics.Param.AD_FORMAT, network_placement);
        adImpression.putString("currency", "USD");
        adImpression.putDouble(FirebaseAnalytics.Param.VALUE, impressionRevenue);
        firebaseAnalytics.logEvent(
                FirebaseAnalytics.Event.AD_IMPRESSION, adImpression);
        // The same bundle is logged twice, once as the standard ad impression event and once under
        // a custom event name.
        firebaseAnalytics.logEvent("Ad_Impression_Revenue", adImpression);

        // Cache TROAS
        float total_rev = _taichiPref.getFloat("TaichiTroasCache", 0.0f) + (float) impressionRevenue;
        // The sum is a float compared against a double literal, so float rounding carries through
        // the running total.
        if (total_rev >= 0.15) {
            // Payload conversion event Total_Ads_Revenue_015
            Bundle logevent = new Bundle();
            logevent.putDouble(FirebaseAnalytics.Param.VALUE, total_rev);
            logevent.putString("currency", "USD");
            firebaseAnalytics.logEvent("Total_Ads_Revenue_015", logevent);
            //clear cache
            _taichiSharedPreferencesEditor.putFloat("TaichiTroasCache", 0.0f);
        } else {
            //save cache
            _taichiSharedPreferencesEditor.putFloat("TaichiTroasCache", total_rev);
        }
        // Both branches reach this commit, which writes synchronously on the calling thread, so
        // the reset or the new total is saved before the method returns.
        _taichiSharedPreferencesEditor.commit();

    }



    /**
     * Implemented in native game code. Each ad callback above forwards here with a placement, an
     * ad unit id or error text, using empty strings in place of null.
     */
    public native static void onInterstitialAdReady();
    public native static void onInterstitialAdLoadFailed(String adUnitId, String error);
    public native static void onInterstitialAdShowFailed(String placement, String error);
    public native static void onInterstitialAdOpened(String placement);
    public native static void onInterstitialAdClicked(String placement);
    public native static void onInterstitialAdClosed(String placement);
    public native static void onRewardedAdReady();
    public native static void onRewardedAdLoadFailed(String adUnitId, String error);
    public native static void onRewardedAdShowFailed(String placement, String error);
    public native static void onRewardedAdOpened(String placement);
    public native static void onRewardedAdClicked(String placement);
    public native static void onRewardedAdClosed(String placement);

    public native static void onRewardedAdStarted(String placement);
    public native static void onRewardedAdEnded(String placement);
    public native static void onRewardedAdRewarded(String placement);

    /**
     * Receives the full revenue message as one JSON object string.
     */
    public native static void onRevenueRefresh(String data);
}
