/*
 * Stand-in for XXPermissions' permission callback (not served): onGranted(granted, all) when
 * permissions were granted, onDenied(denied, doNotAskAgain) when some were refused.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean doNotAskAgain);
}
