/** Stand-in for MMKV (com.tencent:mmkv holds only native libraries, which cannot load here): a
 * key-value store kept in the app's SharedPreferences file named by the mmkv id (Q1Sdk's context). */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import com.q1.sdk.abroad.core.Q1Sdk;

import java.util.Set;

public class MMKV {
    private final String mmapID;

    private MMKV(String mmapID) {
        this.mmapID = mmapID;
    }

    public static MMKV mmkvWithID(String mmapID) {
        return new MMKV(mmapID);
    }

    /**
     * Unlike MMKV, this needs no initialize; instead each read or write throws while Q1Sdk's
     * context is null.
     */
    private SharedPreferences sp() {
        Context context = Q1Sdk.sharedInstance().getContext();
        if (context == null) {
            throw new IllegalStateException("MMKV used before the SDK has a context");
        }
        return context.getSharedPreferences(mmapID, Context.MODE_PRIVATE);
    }

    public boolean putString(String key, String value) {
        return sp().edit().putString(key, value).commit();
    }

    public String getString(String key, String defaultValue) {
        return sp().getString(key, defaultValue);
    }

    public void removeValueForKey(String key) {
        sp().edit().remove(key).commit();
    }

    public String[] allKeys() {
        Set<String> keys = sp().getAll().keySet();
        return keys.toArray(new String[0]);
    }
}
