/*
 * Checks PluginIronSource. Init starts the SDK with the user id and reports rewarded-video
 * availability. Rewarded videos and interstitials go through their callback sequences, and a show
 * is refused while nothing is ready. Impression revenue reaches both the native layer and
 * Firebase. start() inits, idles and clears NativeSide.calls, so each test sees only the callbacks
 * it causes.
 */
package com.pridelor.commonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ironsource.mediationsdk.impressionData.ImpressionData;

import java.util.List;

import org.cocos2dx.cpp.NativeSide;
import org.junit.Test;

public class IronSourceTest extends PluginTestBase {
    private static void start() {
        PluginIronSource.init("player-1");
        idle();
        NativeSide.calls.clear();
    }

    @Test
    public void initStartsTheSdkWithTheUserId() {
        PluginIronSource.init("player-1");
        idle();
        // The SDK is started for both interstitial and rewarded-video units. The first
        // availability callback arrives once the looper idles.
        assertTrue(logged("IronSource").contains("init appKey=YOUR_IRONSOURCE_APP_KEY userId=player-1 adUnits=[INTERSTITIAL, REWARDED_VIDEO]"));
        assertEquals(List.of("PluginIronSource.nativeOnRewardedVideoAvailabilityChanged(true)"), NativeSide.calls);
        assertTrue(PluginIronSource.isRewardedVideoAvailable());
    }

    @Test
    public void rewardedVideoPlaysWithItsPlacement() {
        start();
        PluginIronSource.showRewardVideo("Home");
        idle();
        // An empty placement is replaced by DefaultRewardedVideo. Its reward is rewarded-video
        // call index 10, because the first show produced seven calls and the second begins with
        // opened, started and ended.
        PluginIronSource.showRewardVideo("");
        idle();
        List<String> played = List.of("PluginIronSource.nativeOnRewardedVideoAdOpened()",
                "PluginIronSource.nativeOnRewardedVideoAdStarted()",
                "PluginIronSource.nativeOnRewardedVideoAdEnded()",
                "PluginIronSource.nativeOnRewardedVideoAdRewarded(placement name: Home)",
                "PluginIronSource.nativeOnRewardedVideoAdClosed()",
                "PluginIronSource.nativeOnRewardedVideoAvailabilityChanged(false)",
                "PluginIronSource.nativeOnRewardedVideoAvailabilityChanged(true)");
        // After the close, availability goes to false and back to true, which is what lets the
        // second show play.
        assertEquals(played, calls("nativeOnRewardedVideo").subList(0, 7));
        assertEquals("PluginIronSource.nativeOnRewardedVideoAdRewarded(placement name: DefaultRewardedVideo)", calls("nativeOnRewardedVideo").get(10));
    }

    @Test
    public void noRewardedVideoIsShownWhileNoneIsAvailable() {
        start();
        PluginIronSource.showRewardVideo("Home");
        // The second call, made before the looper runs, is refused with a "not ready" log, so only
        // one video opens.
        PluginIronSource.showRewardVideo("Home");
        idle();
        assertEquals(1, calls("RewardedVideoAdOpened").size());
        assertTrue(logged("PluginIronSource").contains("RewardedVideo is not ready"));
    }

    @Test
    public void interstitialLoadsAndShows() {
        start();
        PluginIronSource.loadInterstitial();
        idle();
        // The interstitial becomes ready only after idle(). Showing it uses it up, so the second
        // show is refused and adds no callbacks.
        assertTrue(PluginIronSource.isInterstitialReady());
        PluginIronSource.showInterstitial("Level");
        idle();
        assertFalse(PluginIronSource.isInterstitialReady());
        PluginIronSource.showInterstitial("Level");
        idle();
        assertEquals(List.of("PluginIronSource.nativeOnInterstitialAdReady()", "PluginIronSource.nativeOnInterstitialAdOpened()",
                "PluginIronSource.nativeOnInterstitialAdShowSucceeded()", "PluginIronSource.nativeOnInterstitialAdClosed()"),
                calls("Interstitial"));
        assertTrue(logged("PluginIronSource").contains("Interstitial is not ready"));
    }

    @Test
    public void interstitialLoadFailsBeforeInitFinishes() {
        // Loading before init has been idled fails with error 508, reported through the
        // load-failed callback.
        PluginIronSource.init("player-1");
        PluginIronSource.loadInterstitial();
        idle();
        assertEquals(List.of("PluginIronSource.nativeOnInterstitialAdLoadFailed(errorCode:508, errorMessage:Interstitial is not initialized)"),
                calls("Interstitial"));
    }

    @Test
    public void impressionRevenueReachesNativeAndFirebase() {
        start();
        PluginIronSource.showRewardVideo("Home");
        idle();
        // The impression is serialized as JSON for the native layer. The same impression is logged
        // to Firebase as ad_impression, with currency USD.
        assertEquals(List.of("PluginIronSource.nativeOnRevenueRefresh({\"adNetwork\":\"ironSource\",\"adUnit\":\"rewarded_video\","
                + "\"instanceName\":\"Bidding\",\"placement\":\"Home\",\"revenue\":0.0125})"), calls("nativeOnRevenueRefresh"));
        assertEquals(List.of("logEvent ad_impression ad_format=rewarded_video ad_platform=ironSource ad_source=ironSource "
                + "ad_unit_name=Bidding currency=USD value=0.0125"), logged("FirebaseAnalytics"));
    }

    @Test
    public void impressionFromTheSdkThreadReachesNativeOnTheGLThread() throws InterruptedException {
        start();
        // The impression arrives on another thread, and nothing reaches the native layer until
        // idle(). So the plugin hands the impression to queued work and does not call the native
        // side on the caller's thread.
        onAnotherThread(() -> PluginIronSource.getInstance().onImpressionSuccess(new ImpressionData("ironSource", "interstitial", "Bidding", "Level", 0.02)));
        assertEquals(List.of(), NativeSide.calls);
        idle();
        assertEquals(1, calls("nativeOnRevenueRefresh").size());
    }
}
