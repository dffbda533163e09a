/* Stand-in for the Adjust SDK's AdjustAdRevenue; not the real SDK. It keeps the values given. */
package com.adjust.sdk;

/**
 * Keeps only these six values; the SDK's class also takes an impressions count and callback and
 * partner parameters.
 */
public class AdjustAdRevenue {
    private final String mSource;
    private Double mRevenue = null;
    private String mCurrency = null;
    private String mAdRevenueNetwork = null;
    private String mAdRevenueUnit = null;
    private String mAdRevenuePlacement = null;

    public AdjustAdRevenue(String source) {
        mSource = source;
    }

    public void setRevenue(Double revenue, String currency) {
        mRevenue = revenue;
        mCurrency = currency;
    }

    public void setAdRevenueNetwork(String adRevenueNetwork) {
        mAdRevenueNetwork = adRevenueNetwork;
    }

    public void setAdRevenueUnit(String adRevenueUnit) {
        mAdRevenueUnit = adRevenueUnit;
    }

    public void setAdRevenuePlacement(String adRevenuePlacement) {
        mAdRevenuePlacement = adRevenuePlacement;
    }

    @Override
    public String toString() {
        return "source=" + mSource + " revenue=" + mRevenue + " " + mCurrency + " network=" + mAdRevenueNetwork
                + " unit=" + mAdRevenueUnit + " placement=" + mAdRevenuePlacement;
    }
}
