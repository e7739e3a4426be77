/*
 * Reads string resources in Chinese by making a context from a copy of the configuration set to
 * Locale.CHINESE; with no SDK context it gives "".
 */
package com.q1.sdk.abroad.util;

import android.content.Context;
import android.content.res.Configuration;

import com.q1.sdk.abroad.core.Q1Sdk;

import java.util.Locale;

public class LanguageUtil {

    /**
     * The Chinese (values-zh) text of a string resource, whatever the device language.
     */
    public static String getStringToZN(int resId) {
        Context context = Q1Sdk.sharedInstance().getContext();
        if (context == null) {
            return "";
        }
        // Copying the configuration keeps setLocale from changing the app's own configuration.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.CHINESE);
        return context.createConfigurationContext(configuration).getResources().getString(resId);
    }
}
