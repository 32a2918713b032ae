/*
 * Stand-in for Downloader (com.download.library, not served): told of a download's progress.
 */
package com.download.library;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface DownloadingListener {
    /** The method is called on the main thread. */
    @Retention(RetentionPolicy.RUNTIME)
    @interface MainThread {
    }

    void onProgress(String url, long downloaded, long length, long usedTime);
}
