package com.tanwan.mobile.permission;

/** Stand-in for the Tanwan overseas SDK permission callback holder (not served here). */
public class PermissionCallBack {

    public interface PermissionCallBackListener {
        void onPCBResult(boolean isOK);
    }
}
