/*
 * Stand-in for AgentWeb (com.just.agentweb, not served): global WebView settings.
 */
package com.just.agentweb;

import android.content.Context;
import android.webkit.WebView;

import java.io.File;

public class AgentWebConfig {
    /** Deletes the WebView's cache files of the app. */
    public static void clearDiskCache(Context context) {
        File[] dirs = {new File(context.getCacheDir(), "WebView"), new File(context.getCacheDir(), "org.chromium.android_webview")};
        for (File dir : dirs) {
            delete(dir);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Lets the pages be inspected from a desktop browser. */
    public static void debug() {
        WebView.setWebContentsDebuggingEnabled(true);
    }
}
