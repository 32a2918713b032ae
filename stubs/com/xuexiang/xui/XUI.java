/*
 * Stand-in for XUI's XUI entry class (the XUI library is not served): init keeps the application,
 * getContext hands it out.
 */
package com.xuexiang.xui;

import android.app.Application;
import android.content.Context;

public class XUI {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }
}
