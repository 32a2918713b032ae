/*
 * Stand-in for EasyPermission (com.zyq.easypermission, not served): follows the app's current activity, through
 * which permissions are asked, and takes the results the activities hand on.
 */
package com.zyq.easypermission;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.zyq.easypermission.bean.EasyAppSettingDialogStyle;

public class EasyPermissionHelper {
    private static final EasyPermissionHelper INSTANCE = new EasyPermissionHelper();
    private Application application;
    private Activity currentActivity;

    public static EasyPermissionHelper getInstance() {
        return INSTANCE;
    }

    /** Starts following the application's activities; a second init of the same one does nothing. */
    public void init(Application app) {
        if (application == app) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    Application getApplication() {
        return application;
    }

    Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setDialogStyle(EasyAppSettingDialogStyle style) {
    }

    /** Nothing waits on a result here: the activity itself reacts to its results. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        currentActivity = activity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
