/*
 * Splits the requested permissions into held and missing ones. For missing ones it stores the
 * callback and the held list in static fields until the activity's result is forwarded to
 * onRequestPermissionsResult. Only one request can be pending: a second request before the result
 * replaces the first one's callback. The result handler clears the stored state before calling
 * back, then reports grants, denials that may be asked again, and permanent denials as separate
 * calls.
 */
package com.q1.sdk.abroad.helper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.q1.sdk.abroad.callback.PermissionCallback;
import com.q1.sdk.abroad.constants.CommConstants;
import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限申请: answers at once for permissions already held, otherwise shows the tip and asks the
 * SDK's activity for the rest with {@link CommConstants#REQUEST_CODE_PERMISSION}.
 */
public class PermissionHelper {

    /**
     * Callback of the pending request; non-null only between a request that had to ask the system
     * and its result.
     */
    private static PermissionCallback sCallback;
    /**
     * Permissions already held when the request was made; the result handler adds the newly
     * granted ones to this list.
     */
    private static List<String> sGranted;

    public static void request(String tip, String[] permissions, PermissionCallback callback) {
        Activity activity = Q1Sdk.sharedInstance().getActivity();
        List<String> granted = new ArrayList<>();
        List<String> rest = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                rest.add(permission);
            }
        }
        LogUtils.d("requestPermissions granted: " + granted + ", to ask: " + rest);
        // Nothing to ask: only onPermissionsGranted runs, with every permission, and no tip is
        // shown; an empty array also lands here, with an empty list.
        if (rest.isEmpty()) {
            callback.onPermissionsGranted(granted);
            return;
        }
        sCallback = callback;
        sGranted = granted;
        if (!TextUtils.isEmpty(tip)) {
            Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
        }
        activity.requestPermissions(rest.toArray(new String[0]), CommConstants.REQUEST_CODE_PERMISSION);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes, or results arriving with nothing pending, are ignored.
        if (requestCode != CommConstants.REQUEST_CODE_PERMISSION || sCallback == null) {
            return;
        }
        PermissionCallback callback = sCallback;
        List<String> granted = sGranted;
        // Cleared before the callbacks run, so a callback may start a new request without its
        // state being wiped afterwards.
        sCallback = null;
        sGranted = null;
        Activity activity = Q1Sdk.sharedInstance().getActivity();
        List<String> denied = new ArrayList<>();
        List<String> permanentlyDenied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // The length check counts a missing result as not granted, e.g. when the system
            // returns empty result arrays because the dialog was interrupted.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else if (activity.shouldShowRequestPermissionRationale(permissions[i])) {
                // 用户拒绝但仍可再次申请
                denied.add(permissions[i]);
            } else {
                // 拒绝且不再询问
                permanentlyDenied.add(permissions[i]);
            }
        }
        LogUtils.d("onRequestPermissionsResult " + Arrays.toString(permissions) + " granted: " + granted
                + ", denied: " + denied + ", permanently denied: " + permanentlyDenied);
        // Each non-empty list gets its own call, so a mix such as one grant and one permanent
        // denial yields two callbacks, in this order.
        if (!granted.isEmpty()) {
            callback.onPermissionsGranted(granted);
        }
        if (!denied.isEmpty()) {
            callback.onPermissionsDenied(denied);
        }
        if (!permanentlyDenied.isEmpty()) {
            callback.onPermissionsPermanentlyDenied(permanentlyDenied);
        }
    }
}
