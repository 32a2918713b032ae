/*
 * Stand-in for AgentWeb (com.just.agentweb, not served): what AgentWeb shows the user: messages and the
 * choice of a page's file chooser.
 */
package com.just.agentweb;

import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.Toast;

public class AgentWebUIControllerImplBase {
    protected static final String TAG = "AgentWebUIController";
    private WebView webView;

    final void bindWebView(WebView view) {
        webView = view;
    }

    /** Toasts the message; from names the step that sent it. */
    public void onShowMessage(String message, String from) {
        if (webView != null) {
            Toast.makeText(webView.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /** Asks the user to pick one of the items; without a dialog here, nothing is picked (-1). */
    public void onSelectItemsPrompt(WebView view, String url, String[] items, Handler.Callback callback) {
        callback.handleMessage(Message.obtain(null, -1));
    }
}
