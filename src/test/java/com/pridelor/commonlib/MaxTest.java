/*
 * Checks PluginMax. Init starts the SDK and loads one rewarded ad and one interstitial ad. Each
 * show runs its callbacks and then loads the next ad, and failed loads retry with doubling delays.
 * Ad revenue reaches the native layer, Adjust and Firebase, while a running total is kept in
 * shared preferences. start() inits, idles and clears the recorded calls.
 */
package com.pridelor.commonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.NativeSide;
import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.util.ReflectionHelpers;

/** The plugin makes its ads once a process: adsLoadAfterInit, first by name, sees that. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MaxTest extends PluginTestBase {
    private static final String REWARDED = "PluginMax.onRewardedAd";

    private static void start() {
        PluginMax.init("player-1");
        idle();
        NativeSide.calls.clear();
    }

    private float troasCache() {
        // Reads the stored revenue total, which is -1 when nothing has been stored.
        return activity.getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE).getFloat("TaichiTroasCache", -1);
    }

    @Test
    public void adsLoadAfterInit() {
        assertFalse(PluginMax.isRewardedAdReady());
        assertFalse(PluginMax.isInterstitialAdReady());
        // Before init, both load calls return false and neither ad is ready.
        assertFalse(PluginMax.loadRewardedAd());
        assertFalse(PluginMax.loadInterstitialAd());
        PluginMax.init("player-1");
        idle();
        assertEquals(List.of("initializeSdk mediationProvider=max userIdentifier=player-1"), logged("AppLovinSdk"));
        // Init gives exactly one ready callback per ad type, rewarded first.
        assertEquals(List.of("PluginMax.onRewardedAdReady()", "PluginMax.onInterstitialAdReady()"), NativeSide.calls);
        assertTrue(PluginMax.isRewardedAdReady());
        assertTrue(PluginMax.isInterstitialAdReady());
    }

    @Test
    public void interstitialShowsThenTheNextLoads() {
        start();
        PluginMax.showInterstitialAd("Level");
        idle();
        // The interstitial has no started, ended or rewarded steps, and its close triggers the
        // next load.
        assertEquals(List.of("PluginMax.onInterstitialAdOpened(Level)", "PluginMax.onInterstitialAdClosed(Level)",
                "PluginMax.onInterstitialAdReady()"), calls("PluginMax.onInterstitial"));
    }

    @Test
    public void loadFailuresRetryWithBackoffUntilALoad() {
        start();
        // The rewarded ad's listener is read from the _rewardedAd field so that load failures can
        // be sent straight to it.
        MaxAdListener rewarded = ReflectionHelpers.getField(PluginMax.getInstance(), "_rewardedAd");
        // After seven failures in a row, the retry delays double from 2 s and are capped at 64 s.
        // So the reloads become ready at seconds 2, 4, 8, 16, 32, 64 and 64.
        for (int i = 0; i < 7; ++i) {
            rewarded.onAdLoadFailed("eff7ddb71e8bf897", new MaxError(204, "no fill"));
        }
        List<Integer> loads = new ArrayList<>();
        for (int second = 1; second <= 66; ++second) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The remove is repeated because two retries land in the same second, at 64.
            while (NativeSide.calls.remove("PluginMax.onRewardedAdReady()")) {
                loads.add(second);
            }
        }
        assertEquals(List.of(2, 4, 8, 16, 32, 64, 64), loads);
        // A successful load resets the backoff, so a new failure retries after 2 s again.
        rewarded.onAdLoadFailed("eff7ddb71e8bf897", new MaxError(204, "no fill"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(NativeSide.calls.contains("PluginMax.onRewardedAdReady()"));
    }

    @Test
    public void revenueReachesNativeAdjustAndFirebase() throws Exception {
        start();
        PluginMax.showRewardedAd("Shop");
        idle();
        // The regex strips the call name and parentheses from the recorded line to get back the
        // JSON argument.
        JSONObject revenue = new JSONObject(calls("onRevenueRefresh").get(0).replaceAll("^PluginMax.onRevenueRefresh\\((.*)\\)$", "$1"));
        assertEquals(0.06, revenue.getDouble("revenue"), 0);
        assertEquals("Shop", revenue.getString("network_placement"));
        assertEquals(List.of("trackAdRevenue source=applovin_max_sdk revenue=0.06 USD network=AppLovin unit=eff7ddb71e8bf897 placement=Shop"),
                logged("Adjust"));
        // Firebase gets the same parameters under two event names, and ad_format carries the
        // placement Shop.
        String params = " ad_format=Shop ad_platform=max ad_source=AppLovin ad_unit_name=eff7ddb71e8bf897 currency=USD value=0.06";
        assertEquals(List.of("logEvent ad_impression" + params, "logEvent Ad_Impression_Revenue" + params), logged("FirebaseAnalytics"));
    }

    @Test
    public void revenueTotalIsReportedFromFifteenCentsThenStartsAgain() {
        start();
        // Each rewarded show adds 0.06. The total is 0.12 after two shows and 0.18 after the
        // third, which passes 0.15, is reported once as Total_Ads_Revenue_015 and resets. The
        // fourth show starts the total again at 0.06.
        for (int show = 0; show < 4; ++show) {
            PluginMax.showRewardedAd("Shop");
            idle();
            if (show == 1) {
                assertEquals(0.12f, troasCache(), 1e-6);
            }
        }
        List<Double> totals = new ArrayList<>();
        for (String message : logged("FirebaseAnalytics")) {
            if (message.startsWith("logEvent Total_Ads_Revenue_015 currency=USD value=")) {
                totals.add(Double.parseDouble(message.substring(message.indexOf("value=") + 6)));
            }
        }
        assertEquals(1, totals.size());
        assertEquals(0.18, totals.get(0), 1e-6);
        assertEquals(0.06f, troasCache(), 1e-6);
    }

    @Test
    public void rewardedAdShowsThenTheNextLoads() {
        start();
        PluginMax.showRewardedAd("Shop");
        idle();
        // Rewarded events run in this order: opened, started, ended, rewarded, closed, and then
        // ready for the next ad.
        assertEquals(List.of(REWARDED + "Opened(Shop)", REWARDED + "Started(Shop)", REWARDED + "Ended(Shop)",
                REWARDED + "Rewarded(Shop)", REWARDED + "Closed(Shop)", REWARDED + "Ready()"), calls(REWARDED));
    }

    @Test
    public void showDebugOpensTheMediationDebugger() {
        PluginMax.showDebug();
        // Only the debugger line is expected in the AppLovinSdk log here.
        assertEquals(List.of("showMediationDebugger: the mediation debugger opened"), logged("AppLovinSdk"));
    }
}
