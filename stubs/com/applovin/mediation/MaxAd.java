/* Stand-in for the MAX SDK's MaxAd; not the real SDK. */
package com.applovin.mediation;

public class MaxAd {
    private final String mPlacement;

    public MaxAd(String placement) {
        mPlacement = placement;
    }

    public String getPlacement() {
        return mPlacement;
    }
}
