/*
 * Stand-in for the MAX SDK's MaxRewardedAd; not the real SDK. One ad a unit id; the video plays
 * to its end and rewards the user. See MaxFullscreenAd.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxFullscreenAd<MaxRewardedAdListener> {
    private static final Map<String, MaxRewardedAd> sInstances = new HashMap<>();

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return sInstances.computeIfAbsent(adUnitId, id -> new MaxRewardedAd(id, activity));
    }

    @Override
    void play(MaxAd ad) {
        mListener.onRewardedVideoStarted(ad);
        mListener.onRewardedVideoCompleted(ad);
        mListener.onUserRewarded(ad, new MaxReward());
    }
}
