package com.happyhour.mobilesdk.permission;

/** Stand-in for the HappyHour (Tanwan V3) SDK permission callback holder (not served here). */
public class PermissionCallBack {

    public interface PermissionCallBackListener {
        void onPCBResult(boolean isOK);
    }
}
