/*
 * Holds one private helper that asks PackageManager whether the package named in permissionName
 * holds RECORD_AUDIO, then branches on the answer.
 */
package com.oblenix.app.util.revise;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class CheckPermissionUtil {
    private void CheckCameraPermission(Context context) {
        String permissionName = "packageName";
        PackageManager packageManager = context.getPackageManager();
        // checkPermission takes the permission first and the package name second.
        boolean  permission = (PackageManager.PERMISSION_GRANTED ==
                packageManager.checkPermission(Manifest.permission.RECORD_AUDIO, permissionName));
        if (permission) {

        } else {

        }
    }
}
