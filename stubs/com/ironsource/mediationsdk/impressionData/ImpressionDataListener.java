/* Stand-in for the IronSource SDK's ImpressionDataListener; not the real SDK. */
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}
