/*
 * Stand-in for Downloader (com.download.library, not served): told of a download's start, progress and result,
 * each on the main thread; it does nothing itself.
 */
package com.download.library;

import android.net.Uri;

public class DownloadListenerAdapter implements DownloadingListener {
    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
    }

    @Override
    @MainThread
    public void onProgress(String url, long downloaded, long length, long usedTime) {
    }

    /** throwable is null on success, path the saved file. Returns whether it was handled. */
    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
        return false;
    }
}
