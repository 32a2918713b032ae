/*
 * Stand-in for AgentWeb (com.just.agentweb, not served): builds a WebView into the given parent
 * with its settings, the chain of clients (AgentWeb's own, then the middleware, then the page's),
 * an optional progress indicator and error view, and loads the page.
 */
package com.just.agentweb;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public class AgentWeb {
    /** The platform only exposes @JavascriptInterface methods to pages, whichever is chosen. */
    public enum SecurityType { STRICT_CHECK }

    private final Activity activity;
    private ViewGroup parent;
    private int index = -1;
    private ViewGroup.LayoutParams layoutParams;
    private int indicatorHeightDp;
    private IAgentWebSettings settings;
    private android.webkit.WebViewClient webViewClient;
    private android.webkit.WebChromeClient webChromeClient;
    private final List<MiddlewareWebClientBase> middlewareClients = new ArrayList<>();
    private final List<MiddlewareWebChromeBase> middlewareChromes = new ArrayList<>();
    private PermissionInterceptor permissionInterceptor;
    AgentWebUIControllerImplBase uiController = new AgentWebUIControllerImplBase();
    private int errorLayout = -1, errorClickId = -1;
    private IWebLayout webLayout;
    DefaultWebClient.OpenOtherPageWays openOtherPageWays = DefaultWebClient.OpenOtherPageWays.ASK;
    boolean interceptUnknownUrl;

    private FrameLayout parentLayout;
    private WebView webView;
    private ProgressBar indicator;
    private View errorView;

    private AgentWeb(Activity activity) {
        this.activity = activity;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(new AgentWeb(activity));
    }

    public static class AgentBuilder {
        private final AgentWeb web;

        AgentBuilder(AgentWeb web) {
            this.web = web;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams layoutParams) {
            web.parent = parent;
            web.index = index;
            web.layoutParams = layoutParams;
            return this;
        }

        /** A progress bar of the given height in dp over the page's top; color -1 keeps the theme's. */
        public AgentBuilder useDefaultIndicator(int color, int heightDp) {
            // The color argument is ignored here and only the height is kept, while AgentWeb tints
            // its indicator with that color.
            web.indicatorHeightDp = heightDp;
            return this;
        }

        public AgentBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            web.settings = settings;
            return this;
        }

        public AgentBuilder setWebViewClient(android.webkit.WebViewClient client) {
            web.webViewClient = client;
            return this;
        }

        public AgentBuilder setWebChromeClient(android.webkit.WebChromeClient client) {
            web.webChromeClient = client;
            return this;
        }

        public AgentBuilder useMiddlewareWebChrome(MiddlewareWebChromeBase middleware) {
            web.middlewareChromes.add(middleware);
            return this;
        }

        public AgentBuilder useMiddlewareWebClient(MiddlewareWebClientBase middleware) {
            web.middlewareClients.add(middleware);
            return this;
        }

        public AgentBuilder setPermissionInterceptor(PermissionInterceptor interceptor) {
            web.permissionInterceptor = interceptor;
            return this;
        }

        public AgentBuilder setSecurityType(SecurityType type) {
            return this;
        }

        public AgentBuilder setAgentWebUIController(AgentWebUIControllerImplBase controller) {
            web.uiController = controller;
            return this;
        }

        /** The layout shown when the main page fails; a tap on clickId (-1: anywhere) reloads. */
        public AgentBuilder setMainFrameErrorView(int layout, int clickId) {
            web.errorLayout = layout;
            web.errorClickId = clickId;
            return this;
        }

        public AgentBuilder setWebLayout(IWebLayout webLayout) {
            web.webLayout = webLayout;
            return this;
        }

        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            web.openOtherPageWays = ways;
            return this;
        }

        public AgentBuilder interceptUnkownUrl() {
            web.interceptUnknownUrl = true;
            return this;
        }

        public AgentWeb createAgentWeb() {
            web.create();
            return web;
        }
    }

    private void create() {
        ViewGroup content;
        if (webLayout != null) {
            content = webLayout.getLayout();
            webView = webLayout.getWebView();
        } else {
            webView = new WebView(activity);
            content = webView;
        }
        parentLayout = new FrameLayout(activity);
        parentLayout.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (indicatorHeightDp > 0) {
            // A plain platform horizontal ProgressBar is used here, where AgentWeb places its own
            // indicator view.
            indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            int height = (int) (activity.getResources().getDisplayMetrics().density * indicatorHeightDp + 0.5f);
            parentLayout.addView(indicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        }
        parent.addView(parentLayout, index, layoutParams != null ? layoutParams : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (settings == null) {
            settings = new AbsAgentWebSettings() {
                @Override
                protected void bindAgentWebSupport(AgentWeb agentWeb) {
                }
            };
        }
        if (settings instanceof AbsAgentWebSettings) {
            ((AbsAgentWebSettings) settings).bindAgentWebSupport(this);
        }
        settings.toSetting(webView);
        if (settings instanceof WebListenerManager) {
            ((WebListenerManager) settings).setDownloader(webView, new DefaultDownloadImpl(activity, webView, permissionInterceptor));
        }
        uiController.bindWebView(webView);

        WebViewClient client = new DefaultWebClient(this);
        webView.setWebViewClient(client);
        for (MiddlewareWebClientBase middleware : middlewareClients) {
            client.setDelegate(middleware);
            client = middleware;
        }
        client.setDelegate(webViewClient);

        WebChromeClient chrome = new AgentChromeClient();
        webView.setWebChromeClient(chrome);
        for (MiddlewareWebChromeBase middleware : middlewareChromes) {
            chrome.setDelegate(middleware);
            chrome = middleware;
        }
        chrome.setDelegate(webChromeClient);
    }

    public AgentWeb ready() {
        // Nothing happens here because create already built and configured the view; in AgentWeb,
        // createAgentWeb and ready return a separate preparation object, and go is what returns
        // the AgentWeb.
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    void showErrorView(boolean show) {
        if (errorLayout == -1 || (errorView == null && !show)) {
            return;
        }
        if (errorView == null) {
            errorView = LayoutInflater.from(activity).inflate(errorLayout, parentLayout, false);
            View clickable = errorClickId == -1 ? errorView : errorView.findViewById(errorClickId);
            clickable.setOnClickListener(v -> webView.reload());
            parentLayout.addView(errorView);
        }
        errorView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public PermissionInterceptor getPermissionInterceptor() {
        return permissionInterceptor;
    }

    public WebCreator getWebCreator() {
        return new WebCreator();
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder();
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    public class WebCreator {
        /** The frame that AgentWeb put into the given parent, holding the page. */
        public FrameLayout getWebParentLayout() {
            return parentLayout;
        }

        public WebView getWebView() {
            return webView;
        }
    }

    public class JsInterfaceHolder {
        /** Makes the object's @JavascriptInterface methods callable from the page under the name. */
        public JsInterfaceHolder addJavaObject(String name, Object object) {
            webView.addJavascriptInterface(object, name);
            return this;
        }
    }

    public class WebLifeCycle {
        public void onResume() {
            webView.onResume();
            webView.resumeTimers();
        }

        public void onPause() {
            // Only the WebView is paused; AgentWeb's lifecycle also calls pauseTimers here,
            // matching the resumeTimers call in onResume above.
            webView.onPause();
        }
    }

    /** Back goes back in the page's history while it can. */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void destroy() {
        webView.stopLoading();
        if (parentLayout.getParent() != null) {
            ((ViewGroup) parentLayout.getParent()).removeView(parentLayout);
        }
        webView.destroy();
    }

    /** AgentWeb's own chrome client at the head of the chain. */
    private class AgentChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (indicator != null) {
                indicator.setProgress(newProgress);
                indicator.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        /** Unless a later client takes it, the user picks camera or files through the UI controller. */
        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
            if (super.onShowFileChooser(view, callback, params)) {
                return true;
            }
            uiController.onSelectItemsPrompt(view, view.getUrl(), new String[]{"相机", "文件"}, msg -> {
                if (msg.what < 0) {
                    callback.onReceiveValue(null);
                } else {
                    Intent intent = msg.what == 0 ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE) : params.createIntent();
                    ChooserFragment fragment = new ChooserFragment();
                    fragment.start(intent, callback);
                    activity.getFragmentManager().beginTransaction().add(fragment, "agentweb_chooser").commitAllowingStateLoss();
                }
                return true;
            });
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Location is granted unless the interceptor refuses, with no runtime permission
            // check, whereas AgentWeb first asks for the location permission when the app lacks
            // it.
            boolean refused = permissionInterceptor != null && permissionInterceptor.intercept(webView.getUrl(),
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, "location");
            callback.invoke(origin, !refused, false);
        }
    }

    /** Starts the chooser and hands its result to the page. */
    public static class ChooserFragment extends Fragment {
        private Intent intent;
        private ValueCallback<Uri[]> callback;

        void start(Intent intent, ValueCallback<Uri[]> callback) {
            this.intent = intent;
            this.callback = callback;
        }

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (intent == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            startActivityForResult(intent, 1);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            callback.onReceiveValue(android.webkit.WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
