/*
 * Runs MainActivity.generatePath only once external-storage write permission is held, and requests
 * the permission first when needed. The activity must forward its permission result here: request
 * code 0 with all grants verified triggers generatePath, while a denial or any other code does
 * nothing.
 */
package com.allavan.rtyy;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
    private static final int REQUEST_GENERATEPATH = 0;
    private static final String[] PERMISSION_GENERATEPATH = new String[]{
        "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    private MainActivityPermissionsDispatcher() {
    }

    static void generatePathWithPermissionCheck(MainActivity target){
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GENERATEPATH)){
            // When the permission is already granted, generatePath runs at once and no request is
            // shown.
            target.generatePath();
        }else {
            ActivityCompat.requestPermissions(target, PERMISSION_GENERATEPATH, REQUEST_GENERATEPATH);
        }
    }

    static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults){
        switch (requestCode) {
            case REQUEST_GENERATEPATH:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.generatePath();
                }
                break;
            default:
                break;
        }
    }
}
