/*
 * Stand-in for Downloader (com.download.library, not served): one download: fetched over HTTP on a worker
 * thread into the app's download folder, retried on failure, each read limited to the block
 * time.
 */
package com.download.library;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class ResourceRequest {
    private final Context context;
    private final Extra extra = new Extra();
    private final Handler main = new Handler(Looper.getMainLooper());

    ResourceRequest(Context context, String url) {
        this.context = context;
        extra.url = url;
    }

    /** Reports every chunk read, not only whole percents. */
    public ResourceRequest quickProgress() {
        extra.quickProgress = true;
        return this;
    }

    /** A header with an empty name is not sent. */
    public ResourceRequest addHeader(String name, String value) {
        if (name != null && !name.isEmpty()) {
            extra.headers.put(name, value);
        }
        return this;
    }

    /** A notification would show the progress; the stand-in shows none. */
    public ResourceRequest setEnableIndicator(boolean enable) {
        return this;
    }

    /** The file would be opened when done; the stand-in keeps it unopened (no FileProvider). */
    public ResourceRequest autoOpenIgnoreMD5() {
        return this;
    }

    /** How many more tries after a failed one. */
    public ResourceRequest setRetry(int retry) {
        extra.retry = retry;
        return this;
    }

    /** The longest time in ms that one read may block. */
    public ResourceRequest setBlockMaxTime(long blockMaxTime) {
        extra.blockMaxTime = blockMaxTime;
        return this;
    }

    public void enqueue(final DownloadListenerAdapter listener) {
        new Thread(() -> {
            IOException failure = null;
            for (int attempt = 0; attempt <= extra.retry; attempt++) {
                try {
                    File file = fetch(listener);
                    main.post(() -> listener.onResult(null, Uri.fromFile(file), extra.url, extra));
                    return;
                } catch (IOException e) {
                    failure = e;
                }
            }
            final IOException error = failure;
            main.post(() -> listener.onResult(error, null, extra.url, extra));
        }, "download").start();
    }

    /**
     * Each try writes the file again from its first byte with no Range header, unlike Downloader,
     * which resumes a broken download.
     */
    private File fetch(DownloadListenerAdapter listener) throws IOException {
        long started = System.currentTimeMillis();
        HttpURLConnection connection = (HttpURLConnection) new URL(extra.url).openConnection();
        connection.setConnectTimeout((int) extra.blockMaxTime);
        connection.setReadTimeout((int) extra.blockMaxTime);
        for (Map.Entry<String, String> header : extra.headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + extra.url);
            }
            String disposition = connection.getHeaderField("Content-Disposition");
            String mimetype = connection.getContentType();
            long length = connection.getContentLengthLong();
            main.post(() -> listener.onStart(extra.url, "", disposition, mimetype, length, extra));
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            dir.mkdirs();
            File file = new File(dir, URLUtil.guessFileName(extra.url, disposition, mimetype));
            long downloaded = 0;
            int lastPercent = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    downloaded += n;
                    int percent = length > 0 ? (int) (downloaded * 100 / length) : -1;
                    if (extra.quickProgress || percent != lastPercent) {
                        lastPercent = percent;
                        final long done = downloaded;
                        final long used = System.currentTimeMillis() - started;
                        main.post(() -> listener.onProgress(extra.url, done, length, used));
                    }
                }
            }
            return file;
        } finally {
            connection.disconnect();
        }
    }
}
