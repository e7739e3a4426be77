package com.tanwan.mobile.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tanwan overseas SDK permission helper (not served here): checks the
 * permissions the SDK needs to start and asks for the missing ones.
 */
public class PermissionApply {
    private static final PermissionApply INSTANCE = new PermissionApply();
    private static final int REQUEST_CODE = 0x4701;
    private String[] mMust = new String[0];
    private PermissionCallBack.PermissionCallBackListener mPending;

    public static PermissionApply getInstance() {
        return INSTANCE;
    }

    /** The SDK needs network access to start. */
    public void initPermission() {
        mMust = new String[]{Manifest.permission.INTERNET};
    }

    public void checkStartMustPermission(Activity activity, PermissionCallBack.PermissionCallBackListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : mMust) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onPCBResult(true);
            return;
        }
        mPending = listener;
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mPending == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        PermissionCallBack.PermissionCallBackListener listener = mPending;
        mPending = null;
        listener.onPCBResult(granted);
    }
}
