/*
 * Starts two independent server requests at once, one for app settings and one for localized
 * texts. Their callbacks run on the main thread in whatever order the answers arrive. Neither
 * waits for the other, so a failure of one leaves the other's outcome and tracking untouched.
 */
package com.q1.sdk.abroad.helper;

import com.q1.sdk.abroad.callback.DefaultRequestCallback;
import com.q1.sdk.abroad.constants.ReportConstants;
import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.http.HttpHelper;
import com.q1.sdk.abroad.manager.impl.ThinkingReportManager;
import com.q1.sdk.abroad.util.GsonUtils;
import com.q1.sdk.abroad.util.SpUtils;
import com.q1.sdk.abroad.util.TextManager;

import java.util.Locale;
import java.util.Map;

/**
 * App settings and language texts fetched at init (Q1PlatformSDK.onCreate). The core events are
 * saved under "eventCore" and handed to ThinkingReportManager, the texts to TextManager; each
 * outcome is tracked with the ReportConstants Q1_GET_SETTING_* events.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class AppSettings {
    // Key used both in the settings answer and in SpUtils storage; the stored value is the JSON
    // form of whatever the server sent under it.
    public static final String SP_EVENT_CORE = "eventCore";

    public static void fetch() {
        HttpHelper.appSetting(new DefaultRequestCallback<Map>() {
            @Override
            public void onSuccess(Map settings) {
                Object eventCore = settings.get(SP_EVENT_CORE);
                // When the answer has no eventCore entry, the previously stored value is kept as
                // is, and updateCoreEvent is still called below.
                if (eventCore != null) {
                    SpUtils.putString(SP_EVENT_CORE, GsonUtils.toJson(eventCore));
                }
                // The instanceof check also covers a null result, so the update is skipped when no
                // ThinkingReportManager is registered under that tag.
                Object manager = Q1Sdk.sharedInstance().getManager(ThinkingReportManager.TAG);
                if (manager instanceof ThinkingReportManager) {
                    ((ThinkingReportManager) manager).updateCoreEvent();
                }
                ReportHelper.track(ReportConstants.Q1_GET_SETTING_SUC);
            }

            @Override
            public void onError(int code, String message) {
                // super runs DefaultRequestCallback's own error handling first; the failure event
                // then carries the server code and message.
                super.onError(code, message);
                ReportHelper.track(ReportConstants.Q1_GET_SETTING_FAIL, code, message);
            }
        });

        // Only the language part of the default locale is sent, e.g. "en" for en_US, so regional
        // variants share one text set; final so the callback can report it.
        final String language = Locale.getDefault().getLanguage();
        HttpHelper.textConfig(language, new DefaultRequestCallback<Map>() {
            @Override
            public void onSuccess(Map texts) {
                TextManager.setTexts(texts);
                ReportHelper.track(ReportConstants.Q1_GET_SETTING_LANGUAGE_SUC, ParamsHelper.createParams("language", language));
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                ReportHelper.track(ReportConstants.Q1_GET_SETTING_LANGUAGE_FAIL, code, message);
            }
        });
    }
}
