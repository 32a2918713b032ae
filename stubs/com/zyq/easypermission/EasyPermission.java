/*
 * Stand-in for EasyPermission (com.zyq.easypermission, not served): checks and asks for permissions.
 */
package com.zyq.easypermission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class EasyPermission {
    public static final int REQUEST_CODE = 0x2c8;

    public static EasyPermission build() {
        return new EasyPermission();
    }

    /** True when the app holds every one of the permissions. */
    public boolean hasPermission(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(EasyPermissionHelper.getInstance().getApplication(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks the current activity to request them; its onRequestPermissionsResult gets the answer. */
    public void requestPermission(String... permissions) {
        Activity activity = EasyPermissionHelper.getInstance().getCurrentActivity();
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        }
    }
}
