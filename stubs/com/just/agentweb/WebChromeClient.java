/*
 * Stand-in for AgentWeb (com.just.agentweb, not served): a WebChromeClient that hands each call on to the
 * next client of AgentWeb's chain, or does the platform's default at the end of it.
 */
package com.just.agentweb;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public class WebChromeClient extends android.webkit.WebChromeClient {
    private android.webkit.WebChromeClient delegate;

    final void setDelegate(android.webkit.WebChromeClient next) {
        delegate = next;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (delegate != null) delegate.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (delegate != null) delegate.onReceivedTitle(view, title);
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        return delegate != null && delegate.onShowFileChooser(view, filePathCallback, params);
    }
}
