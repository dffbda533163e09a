/*
 * Records every callback the plugins make toward the game's native layer. Robolectric replaces
 * each plugin's native method with one of these shadows. Each shadow formats the method name and
 * its arguments into one line, prints it with a "native <-" prefix and appends it to the shared
 * calls list. The tests and GameExample read that list to check which callbacks fired and in what
 * order. Tests that need only later callbacks clear the list themselves after init.
 */
package org.cocos2dx.cpp;

import com.pridelor.commonlib.PluginFacebook;
import com.pridelor.commonlib.PluginIronSource;
import com.pridelor.commonlib.PluginMax;
import com.pridelor.commonlib.PluginPayment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The game's native code, as Robolectric shadows of the plugins' native methods (listed in
 * robolectric.properties). Each call is printed and recorded as one line.
 */
public class NativeSide {
    /**
     * One list is shared by every shadow and every test in the process. It is a plain ArrayList
     * with no synchronization. Tests compare it whole or filter it, so each callback must add
     * exactly one entry.
     */
    public static final List<String> calls = new ArrayList<>();

    /**
     * Builds the line by appending each argument with StringBuilder.append(Object). For example,
     * nativeOnLogin(0, "onSuccess: login suc") gives "PluginFacebook.nativeOnLogin(0, onSuccess:
     * login suc)", and a call with no arguments gives "name()". Strings are not quoted, null
     * prints as null, and a map prints through its toString.
     */
    static void call(String method, Object... args) {
        StringBuilder line = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; ++i) {
            // The separator is skipped only before the first argument, so three arguments join as
            // "a, b, c".
            line.append(i == 0 ? "" : ", ").append(args[i]);
        }
        line.append(')');
        System.out.println("native <- " + line);
        // The line is printed before it is recorded, and both steps run on the thread the plugin
        // called from.
        calls.add(line.toString());
    }

    /**
     * Covers PluginPayment's five native callbacks. Its purchase callback takes a paymentId ahead
     * of the fields that IPaymentListener.onProductPurchased carries.
     */
    @Implements(PluginPayment.class)
    public static class PaymentNative {
        @Implementation protected static void nativeOnInit(boolean isSuccess, String errorMsg) { call("PluginPayment.nativeOnInit", isSuccess, errorMsg); }
        @Implementation protected static void nativeOnPricesUpdated(Map<String, String> priceMap, String currencyCode) { call("PluginPayment.nativeOnPricesUpdated", priceMap, currencyCode); }
        /**
         * The int state is printed as a number and not interpreted here.
         */
        @Implementation protected static void nativeOnProductPurchased(String paymentId, String sku, int state, String signature, String receipt, String errorMsg) { call("PluginPayment.nativeOnProductPurchased", paymentId, sku, state, signature, receipt, errorMsg); }
        @Implementation protected static void nativeOnProductConsumed(String sku, int state) { call("PluginPayment.nativeOnProductConsumed", sku, state); }
        /**
         * idx and total are printed as given, so a test can see how far a restore has gone.
         */
        @Implementation protected static void nativeOnRestored(String sku, String signature, String receipt, int idx, int total) { call("PluginPayment.nativeOnRestored", sku, signature, receipt, idx, total); }
    }

    /**
     * Facebook callbacks carry an int code and a message. FacebookTest fixes the login codes: 0
     * success, 1 cancel, 2 error, 3 auth failed and 4 already logged in.
     */
    @Implements(PluginFacebook.class)
    public static class FacebookNative {
        @Implementation protected static void nativeOnLogin(int code, String result) { call("PluginFacebook.nativeOnLogin", code, result); }
        @Implementation protected static void nativeOnPermission(int code, String result) { call("PluginFacebook.nativeOnPermission", code, result); }
        @Implementation protected static void nativeOnShared(int code, String result) { call("PluginFacebook.nativeOnShared", code, result); }
        /**
         * The API callback is keyed by the caller's tag instead of a code, so several requests in
         * flight can be told apart.
         */
        @Implementation protected static void nativeOnAPI(String tag, String result) { call("PluginFacebook.nativeOnAPI", tag, result); }
    }

    /**
     * IronSource callbacks pass impression data, reward details and errors as single strings,
     * printed unchanged.
     */
    @Implements(PluginIronSource.class)
    public static class IronSourceNative {
        @Implementation protected static void nativeOnRevenueRefresh(String impressionData) { call("PluginIronSource.nativeOnRevenueRefresh", impressionData); }
        @Implementation protected static void nativeOnRewardedVideoAdOpened() { call("PluginIronSource.nativeOnRewardedVideoAdOpened"); }
        @Implementation protected static void nativeOnRewardedVideoAdClosed() { call("PluginIronSource.nativeOnRewardedVideoAdClosed"); }
        /**
         * Availability arrives as a boolean; IronSourceTest expects false and then true around
         * each rewarded video.
         */
        @Implementation protected static void nativeOnRewardedVideoAvailabilityChanged(boolean availableFlag) { call("PluginIronSource.nativeOnRewardedVideoAvailabilityChanged", availableFlag); }
        @Implementation protected static void nativeOnRewardedVideoAdStarted() { call("PluginIronSource.nativeOnRewardedVideoAdStarted"); }
        @Implementation protected static void nativeOnRewardedVideoAdEnded() { call("PluginIronSource.nativeOnRewardedVideoAdEnded"); }
        @Implementation protected static void nativeOnRewardedVideoAdRewarded(String rewardedJsonString) { call("PluginIronSource.nativeOnRewardedVideoAdRewarded", rewardedJsonString); }
        @Implementation protected static void nativeOnRewardedVideoAdShowFailed(String errorJSON) { call("PluginIronSource.nativeOnRewardedVideoAdShowFailed", errorJSON); }
        @Implementation protected static void nativeOnRewardedVideoAdClicked(String placementJSON) { call("PluginIronSource.nativeOnRewardedVideoAdClicked", placementJSON); }
        @Implementation protected static void nativeOnInterstitialAdClicked() { call("PluginIronSource.nativeOnInterstitialAdClicked"); }
        @Implementation protected static void nativeOnInterstitialAdReady() { call("PluginIronSource.nativeOnInterstitialAdReady"); }
        @Implementation protected static void nativeOnInterstitialAdLoadFailed(String errorJson) { call("PluginIronSource.nativeOnInterstitialAdLoadFailed", errorJson); }
        @Implementation protected static void nativeOnInterstitialAdOpened() { call("PluginIronSource.nativeOnInterstitialAdOpened"); }
        @Implementation protected static void nativeOnInterstitialAdClosed() { call("PluginIronSource.nativeOnInterstitialAdClosed"); }
        @Implementation protected static void nativeOnInterstitialAdShowSucceeded() { call("PluginIronSource.nativeOnInterstitialAdShowSucceeded"); }
        @Implementation protected static void nativeOnInterstitialAdShowFailed(String errorJson) { call("PluginIronSource.nativeOnInterstitialAdShowFailed", errorJson); }
    }

    /**
     * PluginMax's native methods have no native prefix, so these shadow names must match its onXxx
     * methods exactly. Load failures carry the ad unit id and the error, and show events carry the
     * placement.
     */
    @Implements(PluginMax.class)
    public static class MaxNative {
        @Implementation protected static void onInterstitialAdReady() { call("PluginMax.onInterstitialAdReady"); }
        @Implementation protected static void onInterstitialAdLoadFailed(String adUnitId, String error) { call("PluginMax.onInterstitialAdLoadFailed", adUnitId, error); }
        @Implementation protected static void onInterstitialAdShowFailed(String placement, String error) { call("PluginMax.onInterstitialAdShowFailed", placement, error); }
        @Implementation protected static void onInterstitialAdOpened(String placement) { call("PluginMax.onInterstitialAdOpened", placement); }
        @Implementation protected static void onInterstitialAdClicked(String placement) { call("PluginMax.onInterstitialAdClicked", placement); }
        @Implementation protected static void onInterstitialAdClosed(String placement) { call("PluginMax.onInterstitialAdClosed", placement); }
        @Implementation protected static void onRewardedAdReady() { call("PluginMax.onRewardedAdReady"); }
        @Implementation protected static void onRewardedAdLoadFailed(String adUnitId, String error) { call("PluginMax.onRewardedAdLoadFailed", adUnitId, error); }
        @Implementation protected static void onRewardedAdShowFailed(String placement, String error) { call("PluginMax.onRewardedAdShowFailed", placement, error); }
        @Implementation protected static void onRewardedAdOpened(String placement) { call("PluginMax.onRewardedAdOpened", placement); }
        @Implementation protected static void onRewardedAdClicked(String placement) { call("PluginMax.onRewardedAdClicked", placement); }
        @Implementation protected static void onRewardedAdClosed(String placement) { call("PluginMax.onRewardedAdClosed", placement); }
        @Implementation protected static void onRewardedAdStarted(String placement) { call("PluginMax.onRewardedAdStarted", placement); }
        @Implementation protected static void onRewardedAdEnded(String placement) { call("PluginMax.onRewardedAdEnded", placement); }
        @Implementation protected static void onRewardedAdRewarded(String placement) { call("PluginMax.onRewardedAdRewarded", placement); }
        /**
         * Revenue arrives as one JSON string, which MaxTest parses back out of the recorded line.
         */
        @Implementation protected static void onRevenueRefresh(String data) { call("PluginMax.onRevenueRefresh", data); }
    }
}
