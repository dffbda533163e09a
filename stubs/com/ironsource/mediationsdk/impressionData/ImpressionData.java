/* Stand-in for the IronSource SDK's ImpressionData; not the real SDK. It holds one impression. */
package com.ironsource.mediationsdk.impressionData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only five fields are kept; the SDK's class also has country, precision and other getters that
 * are absent here.
 */
public class ImpressionData {
    private final JSONObject mAllData = new JSONObject();

    public ImpressionData(String adNetwork, String adUnit, String instanceName, String placement, double revenue) {
        try {
            mAllData.put("adNetwork", adNetwork).put("adUnit", adUnit).put("instanceName", instanceName)
                    .put("placement", placement).put("revenue", revenue);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public JSONObject getAllData() {
        return mAllData;
    }

    public String getAdNetwork() {
        return mAllData.optString("adNetwork");
    }

    public String getAdUnit() {
        return mAllData.optString("adUnit");
    }

    public String getInstanceName() {
        return mAllData.optString("instanceName");
    }

    public Double getRevenue() {
        return mAllData.optDouble("revenue");
    }
}
