package com.q1.sdk.abroad.report;

import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.entity.SdkConfig;
import com.q1.sdk.abroad.report.entity.EventParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hands start and user events to the third reporters registered for the channel
 * (channel 7: TwV3Reporter). The list is built on the first event after the SDK config is set, and
 * again when the config's channel changes.
 */
public class ThirdSdkReporter {

    private static volatile ThirdSdkReporter sInstance;
    private List<IThirdReporter> mReporters;
    private int mChannelType;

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

    private synchronized List<IThirdReporter> reporters() {
        SdkConfig config = Q1Sdk.sharedInstance().getConfig();
        if (config == null) {
            return Collections.emptyList();
        }
        if (mReporters == null || mChannelType != config.getChannelType()) {
            mChannelType = config.getChannelType();
            mReporters = new ArrayList<>();
            if (mChannelType == 7) {
                mReporters.add(new TwV3Reporter());
            }
        }
        return mReporters;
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
