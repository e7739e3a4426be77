/*
 * Routes start and user events to partner reporters chosen afresh on each call from the current
 * SDK config. getInstance gives one shared router, and reporters() rereads the channel every time.
 * Events sent before the config exists, or under another channel, go nowhere. The TwV3Reporter is
 * built on first need and then reused.
 */
package com.q1.sdk.abroad.report;

import com.q1.sdk.abroad.constants.CommConstants;
import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.entity.SdkConfig;
import com.q1.sdk.abroad.report.entity.EventParams;

import java.util.Collections;
import java.util.List;

/**
 * Hands start and user events to the third reporters of the SDK config's channel
 * (channel 7: TwV3Reporter).
 */
public class ThirdSdkReporter {

    /**
     * Volatile so the double-checked getInstance hands other threads a fully built instance.
     */
    private static volatile ThirdSdkReporter sInstance;
    private TwV3Reporter mTwV3Reporter;

    private ThirdSdkReporter() {
    }

    public static ThirdSdkReporter getInstance() {
        if (sInstance == null) {
            synchronized (ThirdSdkReporter.class) {
                if (sInstance == null) {
                    sInstance = new ThirdSdkReporter();
                }
            }
        }
        return sInstance;
    }

    /**
     * Synchronized so two first events cannot each build a TwV3Reporter. The lock is held only
     * while choosing the reporters, not while they report.
     */
    private synchronized List<IThirdReporter> reporters() {
        SdkConfig config = Q1Sdk.sharedInstance().getConfig();
        if (config == null || config.getChannelType() != CommConstants.CHANNEL_TW_V3) {
            return Collections.emptyList();
        }
        if (mTwV3Reporter == null) {
            mTwV3Reporter = new TwV3Reporter();
        }
        // The same TwV3Reporter is returned on every later channel-7 call, so any state it keeps
        // carries across events.
        return Collections.singletonList(mTwV3Reporter);
    }

    public void trackStartEvent(EventParams eventParams) {
        for (IThirdReporter one : reporters()) {
            one.trackStartEvent(eventParams);
        }
    }

    public void trackUserEvent(EventParams eventParams) {
        for (IThirdReporter one : reporters()) {
            one.trackUserEvent(eventParams);
        }
    }
}
