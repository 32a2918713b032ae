/*
 * Stand-in for Downloader (com.download.library, not served): makes download requests.
 */
package com.download.library;

import android.content.Context;

public class DownloadImpl {
    private final Context context;

    private DownloadImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Each call gives a new instance here; Downloader returns one shared instance.
     */
    public static DownloadImpl getInstance(Context context) {
        return new DownloadImpl(context);
    }

    public ResourceRequest url(String url) {
        return new ResourceRequest(context, url);
    }
}
