/*
 * Loads the page at url into the view R.id.web_view_base, with the app's chrome client and UI
 * controller. A subclass must set url and call setContentView with a layout that contains
 * R.id.web_view_base before it calls super.onCreate. Key events go to the page first, and
 * onDestroy releases the web view.
 */
package com.core.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.common.CommonWebChromeClient;
import com.common.UIController;
import com.just.agentweb.AgentWeb;
import com.raldaren.massgtzz.R;

/**
 * Shows the page at url in R.id.web_view_base; a subclass sets url and its content view before
 * calling onCreate.
 */
public class BaseWebViewActivity extends Activity {
    protected String url;
    protected AgentWeb mAgentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById finds the parent only if the subclass has already set its content view;
        // otherwise the parent is null.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(findViewById(R.id.web_view_base), -1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(-1, 3)
                .setWebChromeClient(new CommonWebChromeClient())
                .setAgentWebUIController(new UIController(this))
                .createAgentWeb()
                .ready()
                .go(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When AgentWeb consumes the key, for example back while the page has history, the
        // activity never sees it.
        return mAgentWeb.handleKeyEvent(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        mAgentWeb.destroy();
        super.onDestroy();
    }
}
