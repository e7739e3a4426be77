/*
 * Receives the outcome of a permission request as lists of permission names, with one method for
 * each kind of outcome.
 */
package com.q1.sdk.abroad.callback;

import java.util.List;

/**
 * 权限申请结果回调: granted, denied (a rationale may still be shown) or permanently denied.
 */
public interface PermissionCallback {

    void onPermissionsGranted(List<String> list);

    void onPermissionsDenied(List<String> list);

    void onPermissionsPermanentlyDenied(List<String> list);
}
