/* Stand-in for the IronSource SDK's Placement; not the real SDK. */
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String mPlacementName;

    public Placement(String placementName) {
        mPlacementName = placementName;
    }

    @Override
    public String toString() {
        return "placement name: " + mPlacementName;
    }
}
