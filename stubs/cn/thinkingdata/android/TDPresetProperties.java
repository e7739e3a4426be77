/** Stand-in for the ThinkingData analytics client's preset properties (not served here). */
package cn.thinkingdata.android;

import org.json.JSONObject;

public class TDPresetProperties {
    private final JSONObject mProperties;

    TDPresetProperties(JSONObject properties) {
        mProperties = properties;
    }

    public JSONObject toEventPresetProperties() {
        return mProperties;
    }
}
