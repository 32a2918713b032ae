package org.raldaren.utils;

import android.app.Activity;

/**
 * Holds the main screen, so that a page that sends the user back to login can finish it.
 */
public class PermissionUtil {
    private static Activity activity;

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity mainActivity) {
        activity = mainActivity;
    }
}
