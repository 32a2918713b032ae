/*
 * At process start it initialises XUI and then the key-value store, so every later MMKVUtils read
 * finds the store ready.
 */
package com.raldaren.massgtzz;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.xuexiang.xui.XUI;

import org.raldaren.utils.MMKVUtils;

public class AppStart extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        XUI.init(this);
        MMKVUtils.init(this);
    }

    /** True for a debuggable build. */
    public static boolean isDebug() {
        // Before XUI.init has run, the context is null and this reports false.
        return XUI.getContext() != null
                && (XUI.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
