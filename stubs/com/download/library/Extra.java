/*
 * Stand-in for Downloader (com.download.library, not served): a download's settings.
 */
package com.download.library;

import java.util.LinkedHashMap;
import java.util.Map;

public class Extra {
    String url;
    final Map<String, String> headers = new LinkedHashMap<>();
    int retry = 3;
    long blockMaxTime = 10 * 60 * 1000;
    boolean quickProgress;
}
