/** Stand-in for the ThinkingData analytics client's config (not served here): the app id and server URL. */
package cn.thinkingdata.android;

import android.content.Context;

public class TDConfig {
    final String appId;
    final String serverUrl;

    private TDConfig(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    /**
     * Ignores context and caches nothing, unlike real getInstance.
     */
    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(appId, serverUrl);
    }
}
