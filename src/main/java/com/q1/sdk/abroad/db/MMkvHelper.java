/*
 * Lazily opens one MMKV store with the ID "purchase", caches it, and hands the same instance to
 * every later caller.
 */
package com.q1.sdk.abroad.db;

import com.tencent.mmkv.MMKV;

public class MMkvHelper {

    private static final String ID_PURCHASE = "purchase";

    private static MMKV purchaseMMkv;

    public static MMKV purchaseInstance() {
        if (purchaseMMkv == null) {
            purchaseMMkv = MMKV.mmkvWithID(ID_PURCHASE);
        }
        return purchaseMMkv;
    }
}
