/*
 * Serves display texts, preferring overrides installed by setTexts and falling back to the app's
 * string resources, looked up by entry name through the SDK context. getTextByResId maps a
 * resource id back to its entry name, so overrides also apply to R.string constants.
 * getTextByGoogleCode picks one of five billing texts from a response code. The shared map is
 * concurrent, so texts can be replaced while other threads read them.
 */
package com.q1.sdk.abroad.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.q1.sdk.abroad.R;
import com.q1.sdk.abroad.core.Q1Sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Language texts by string name: the backend's texts (handed over through setTexts) first, the
 * string resources where a text is absent.
 */
public class TextManager {
    /**
     * Keyed by resource entry name. It holds only non-null keys and values, because
     * ConcurrentHashMap rejects nulls.
     */
    private static final Map<String, String> sTexts = new ConcurrentHashMap<>();

    /**
     * Replaces the texts served; names map to resource string names.
     */
    public static void setTexts(Map<String, String> texts) {
        // Clearing first means that a null or smaller map drops every earlier override.
        sTexts.clear();
        if (texts == null) {
            return;
        }
        for (Map.Entry<String, String> entry : texts.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                sTexts.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * The text of that name, else the string resource of that name, else "".
     */
    public static String getTextByStrName(String name) {
        String text = name == null ? null : sTexts.get(name);
        // An empty override counts as absent, so the resource text is used instead of "".
        if (!TextUtils.isEmpty(text)) {
            return text;
        }
        Context context = Q1Sdk.sharedInstance().getContext();
        if (context == null || name == null) {
            return "";
        }
        // getIdentifier answers 0 when the package has no string of that name, so a misspelt name
        // yields "".
        int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return resId == 0 ? "" : context.getString(resId);
    }

    public static String getTextByResId(int resId) {
        Context context = Q1Sdk.sharedInstance().getContext();
        if (context == null) {
            return "";
        }
        // Turns the id into its entry name, e.g. R.string.google_pay_error into
        // "google_pay_error", so an override stored under that name wins.
        String text = sTexts.get(context.getResources().getResourceEntryName(resId));
        return TextUtils.isEmpty(text) ? context.getString(resId) : text;
    }

    /**
     * The text for a billing response code.
     */
    public static String getTextByGoogleCode(int responseCode) {
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                return getTextByResId(R.string.str_pay_success);
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return getTextByResId(R.string.google_pay_cancel);
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            // Both connection failures share one text.
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                return getTextByResId(R.string.google_pay_service_connect_failed);
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return getTextByResId(R.string.google_pay_billing_unavailable_hint);
            // Every other code, ITEM_ALREADY_OWNED included, falls back to the generic error text.
            default:
                return getTextByResId(R.string.google_pay_error);
        }
    }
}
