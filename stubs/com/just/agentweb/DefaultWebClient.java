/*
 * Stand-in for AgentWeb (com.just.agentweb, not served): AgentWeb's own client at the head of the chain:
 * it refuses links to other apps and unknown schemes as configured, and shows the error view when
 * the main page fails to load.
 */
package com.just.agentweb;

import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class DefaultWebClient extends WebViewClient {
    public enum OpenOtherPageWays { ASK, DISALLOW }

    private final AgentWeb agentWeb;

    DefaultWebClient(AgentWeb agentWeb) {
        this.agentWeb = agentWeb;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url) || refuse(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return super.shouldOverrideUrlLoading(view, request) || refuse(request.getUrl().toString());
    }

    /** Web schemes load in the page; another scheme would open another app. */
    private boolean refuse(String url) {
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || scheme.matches("(?i)https?|file|about|javascript|data|blob")) {
            return false;
        }
        boolean refused = agentWeb.openOtherPageWays == OpenOtherPageWays.DISALLOW || agentWeb.interceptUnknownUrl;
        if (refused) {
            agentWeb.uiController.onShowMessage("不能打开其他应用：" + url, "shouldOverrideUrlLoading");
        }
        return refused;
    }

    @Override
    public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
        agentWeb.showErrorView(false);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            agentWeb.showErrorView(true);
        }
        super.onReceivedError(view, request, error);
    }
}
