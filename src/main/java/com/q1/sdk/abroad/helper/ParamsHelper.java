/*
 * A fluent builder puts key-value pairs into one map and hands out that same map; build makes no
 * copy.
 */
package com.q1.sdk.abroad.helper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds parameter maps (kept in insertion order) for requests and tracked events.
 */
public class ParamsHelper {

    public static Builder createParams() {
        return new Builder();
    }

    public static Map<String, Object> createParams(String key, Object value) {
        return createParams().put(key, value).build();
    }

    public static class Builder {
        private final Map<String, Object> mParams = new LinkedHashMap<>();

        /**
         * A repeated key replaces the earlier value but keeps its first position in the order.
         */
        public Builder put(String key, Object value) {
            mParams.put(key, value);
            return this;
        }

        /**
         * Returns the live map, so later puts on this builder, or callers such as HttpHelper.sign,
         * change it in place.
         */
        public Map<String, Object> build() {
            return mParams;
        }
    }
}
