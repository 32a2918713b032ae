/*
 * Hosts an AgentWeb WebView that opens the H5 user center page for the signed-in user, built from
 * the user name and id stored in MMKV, and exposes this activity to page script as the JavaScript
 * object "ab". Through it, page script can close the screen, go to the login screen, or fetch the
 * stored token through callByToken. The WebViewClient records the committed page URL in
 * currentPageUrl, and callByToken returns the token only when that URL has the same scheme, host
 * and port as Api.h5Url. Pause, resume, destroy and key events are forwarded to AgentWeb, and a
 * slide-back gesture finishes the activity.
 */
package com.raldaren.massgtzz;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentTransaction;

import com.client.MiddlewareChromeClient;
import com.client.MiddlewareWebViewClient;
import com.common.UIController;
import com.config.Api;
import com.core.webview.AgentWebFragment;
import com.core.webview.WebLayout;
import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.DownloadingListener;
import com.download.library.Extra;
import com.download.library.ResourceRequest;
import com.raldaren.massgtzz.untils.ToastUtils;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.DefaultDownloadImpl;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.IWebLayout;
import com.just.agentweb.MiddlewareWebChromeBase;
import com.just.agentweb.MiddlewareWebClientBase;
import com.just.agentweb.PermissionInterceptor;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebListenerManager;
import com.just.agentweb.WebViewClient;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.widget.slideback.SlideBack;

import java.util.HashMap;

import org.raldaren.utils.MMKVUtils;
import org.raldaren.utils.PermissionUtil;

public class PersonInfoActivity extends AppCompatActivity implements View.OnClickListener {
    View mRootView;
    protected AgentWeb mAgentWeb;
    private PopupMenu mPopupMenu;

    private AgentWebFragment mAgentWebFragment;
    /**
     * Both values are read while the activity object is constructed, before onCreate, so MMKV must
     * already be initialized by then, and later changes to the stored values never reach url. With
     * the empty defaults, loginName is empty and params becomes {"userId":}.
     */
    String userName = MMKVUtils.getString("user_name", "");
    String userId = MMKVUtils.getString("user_id", "");

    /**
     * userId is inserted without quotes. With user name a and id 7 the query is
     * ?loginName=a&pagePath=/userCenter&params={"userId":7}.
     */
    protected String url = Api.h5Url + "?loginName=" + userName + "&pagePath=/userCenter&params={\"userId\":" + userId + "}";

    /**
     * Cleared on the UI thread in onPageStarted, set in doUpdateVisitedHistory once the new page
     * has replaced the old one, and read by callByToken on the JavaScript bridge thread; volatile
     * makes the latest page URL visible there.
     */
    private volatile String currentPageUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        LinearLayout mLinearLayout = this.findViewById(R.id.web_view_base);

        // 启动滑动返回
        SlideBack.with(this)
                .haveScroll(true)
                .callBack(() -> {
                    finish();
                })
                .register();

        // The disk cache is cleared before the load, and toSetting also sets LOAD_NO_CACHE, so the
        // page is fetched fresh each time the screen opens.
        AgentWebConfig.clearDiskCache(this);

        // getSettings, getMiddlewareWebChrome, getMiddlewareWebClient and getWebLayout are called
        // while the chain is built, so a subclass overriding them changes this setup. go(getUrl())
        // starts loading the page right away.
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(mLinearLayout, -1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件 ，如果父控件为 RelativeLayout ， 那么第二参数需要传入 RelativeLayout.LayoutParams ,第一个参数和第二个参数应该对应。
                .useDefaultIndicator(-1, 3)//设置进度条颜色与高度，-1为默认颜色，高度为3，单位为dp。
                .setAgentWebWebSettings(getSettings())//设置 AgentWebSettings。
                .setWebViewClient(mWebViewClient)// WebViewClient ， 与 WebView 使用一致
                .setWebChromeClient(mWebChromeClient) //WebChromeClient
                .useMiddlewareWebChrome(getMiddlewareWebChrome()) //设置WebChromeClient中间件
                .useMiddlewareWebClient(getMiddlewareWebClient()) //设置WebViewClient中间件
                .setPermissionInterceptor(mPermissionInterceptor) //权限拦截
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) //严格模式
                .setAgentWebUIController(new UIController(this)) //自定义UI
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1) //参数1是错误显示的布局，参数2点击刷新控件ID -1表示点击整个布局都刷新
                .setWebLayout(getWebLayout())
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)//禁止打开其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .createAgentWeb()//创建AgentWeb。
                .ready()
                .go(getUrl());

        if (AppStart.isDebug()) {
            AgentWebConfig.debug();
        }

        // The caption and the dark background go into the frame that holds the WebView.
        addBackgroundChild(mAgentWeb.getWebCreator().getWebParentLayout());
        mAgentWeb.getWebCreator().getWebView().setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        // Registers this activity as window.ab. Only the methods annotated with
        // @JavascriptInterface can be called from script, and they run on a WebView background
        // thread, not the UI thread.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("ab", this);

    }


    private void openFragment(String url) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        args.putString("url_key", url);
        mAgentWebFragment = AgentWebFragment.getInstance(args);
        transaction.add(R.id.container_frame_layout, mAgentWebFragment);
        transaction.commit();
    }

    protected IWebLayout getWebLayout() {
        return new WebLayout(this);
    }

    /**
     * Index 0 places the caption beneath views added to this layout earlier. The top margin
     * converts 15 dp to pixels with rounding: density 2.0 gives 30.5, truncated to 30, and density
     * 1.5 gives 23.
     */
    protected void addBackgroundChild(final FrameLayout mFrameLayout) {
        TextView mTextView = new TextView(mFrameLayout.getContext());
        mTextView.setText("技术由云帆提供");
        mTextView.setTextSize(16.0f);
        mTextView.setTextColor(Color.parseColor("#727779"));
        mFrameLayout.setBackgroundColor(Color.parseColor("#272b2d"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = (int) (mFrameLayout.getContext().getResources().getDisplayMetrics().density * 15.0f + 0.5f);
        mFrameLayout.addView(mTextView, 0, params);
    }

    /**
     * AgentWebSettings
     */
    public IAgentWebSettings getSettings() {
        return new AbsAgentWebSettings() {
            private AgentWeb mAgentWeb;

            // setDownloader reads the stored instance to get its permission interceptor, so it
            // relies on this binding having happened first.
            @Override
            protected void bindAgentWebSupport(AgentWeb mAgentWeb) {
                this.mAgentWeb = mAgentWeb;
            }

            /**
             * 使用自定义下载器监听下载
             */
            @Override
            public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
                // The downloadListener argument is not used; a DefaultDownloadImpl is installed in
                // its place.
                return super.setDownloader(webView, new DefaultDownloadImpl(PersonInfoActivity.this, webView, mAgentWeb.getPermissionInterceptor()) {
                    @Override
                    protected ResourceRequest createResourceRequest(String url) {
                        // Each download shows a progress indicator, retries up to 5 times, and
                        // uses 100 * 1000 = 100000 ms, that is 100 seconds, as its block max time.
                        return DownloadImpl.getInstance(getApplicationContext())
                                .url(url)
                                .quickProgress()
                                .addHeader("", "")
                                .setEnableIndicator(true)
                                .autoOpenIgnoreMD5()
                                .setRetry(5)
                                .setBlockMaxTime(100 * 1000);
                    }

                    @Override
                    protected void taskEnqueue(ResourceRequest resourceRequest) {
                        // Every callback only calls the adapter's default, so download events get
                        // the library's standard handling.
                        resourceRequest.enqueue(new DownloadListenerAdapter() {


                            @Override
                            public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {

                                super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra);
                            }


                            @Override
                            @DownloadingListener.MainThread
                            public void onProgress(String url, long downloaded, long length, long usedTime) {
                                super.onProgress(url, downloaded, length, usedTime);
                            }


                            @Override
                            public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
                                return super.onResult(throwable, path, url, extra);
                            }
                        });


                    }
                });
            }

            @Override
            public IAgentWebSettings toSetting(WebView webView) {
                IAgentWebSettings agentWebSettings = super.toSetting(webView);
                // LOAD_NO_CACHE sends every request to the network. JavaScript must stay enabled
                // for the ab bridge to work. The app cache limit is 1024 * 1024 * 32 = 33554432
                // bytes, which is 32 MiB.
                agentWebSettings.getWebSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                agentWebSettings.getWebSettings().setDatabaseEnabled(true);
                agentWebSettings.getWebSettings().setJavaScriptEnabled(true);
                agentWebSettings.getWebSettings().setAppCacheEnabled(true);
                agentWebSettings.getWebSettings().setDatabaseEnabled(true);
                agentWebSettings.getWebSettings().setDomStorageEnabled(true);
                agentWebSettings.getWebSettings().setAppCacheMaxSize(1024 * 1024 * 32);
                return agentWebSettings;
            }
        };
    }

    /**
     * Each call prints the url to standard output, and onPageStarted calls this for every page
     * start, so it prints there too.
     */
    public String getUrl() {
        System.out.println("h5 地址：" + url);
        return url;
    }

    /**
     * 分享网页
     */
    private void shareWebUrl(String share_url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);//设置分享行为
        intent.putExtra(Intent.EXTRA_TEXT, share_url);//分享内容
        intent.setType("text/plain");//分享的是文本

        Intent chooser = Intent.createChooser(intent, "分享到");//目标应用选择对话框的标题
        startActivity(chooser);
    }

    /**
     * 复制url到剪切板
     *
     * @param context 上下文
     * @param content 需要复制的值
     */
    private void toCopy(Context context, String content) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            ClipData mClipData = ClipData.newPlainText(null, content);
            cmb.setPrimaryClip(mClipData);
        } else {
            return;
        }
    }

    @Override
    public void onResume() {
        // AgentWeb's web lifecycle is resumed before the activity's own onResume runs.
        if (mAgentWeb != null)
            mAgentWeb.getWebLifeCycle().onResume();

        super.onResume();

    }

    @Override
    public void onPause() {
        // The WebView is paused before the activity's own onPause runs.
        if (mAgentWeb != null)
            mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both branches hand the key to AgentWeb, which for back can step back through the page
        // history. A key that AgentWeb does not consume returns false without calling
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mAgentWeb != null)
                if (mAgentWeb.handleKeyEvent(keyCode, event))
                    return true;
        } else {
            if (mAgentWeb != null)
                if (mAgentWeb.handleKeyEvent(keyCode, event))
                    return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (mAgentWeb != null) {
            // Tears down the WebView before the activity's own destroy runs.
            mAgentWeb.destroy();
        }
        super.onDestroy();
    }

    /**
     * Returning false means no page permission request is intercepted here; AgentWeb carries on
     * with its own handling.
     */
    protected PermissionInterceptor mPermissionInterceptor = new PermissionInterceptor() {
        @Override
        public boolean intercept(String url, String[] permissions, String action) {

            return false;
        }
    };


    protected MiddlewareWebClientBase getMiddlewareWebClient() {
        return new MiddlewareWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs starting with agentweb are consumed, so the WebView never loads them. Any
                // other URL goes on through the middleware chain and loads unless a later client
                // consumes it.
                if (url.startsWith("agentweb")) {
                    return true;
                }
                if (super.shouldOverrideUrlLoading(view, url)) {
                    return true;
                }

                return false;

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        };
    }

    protected WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    protected WebViewClient mWebViewClient = new WebViewClient() {
        private HashMap<String, Long> timer = new HashMap<>();

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Turns the request into its URL string, so both overloads apply the same rule.
            return shouldOverrideUrlLoading(view, request.getUrl() + "");
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.startsWith("intent://") && url.contains("com.youku.phone")) {
                return true;
            }

            return false;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The old page may still run script until the new one commits, so no page is recorded
            // for callByToken until doUpdateVisitedHistory. timer keeps each page's start time.
            currentPageUrl = null;
            timer.put(url, System.currentTimeMillis());
            if (url.equals(getUrl())) {

            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // This runs once the new URL enters the history, after the old page is replaced, and
            // again on reloads. isReload is ignored, so a reload simply records the same URL
            // again.
            currentPageUrl = url;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (timer.get(url) != null) {
                long overTime = System.currentTimeMillis();
                Long startTime = timer.get(url);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    };

    protected MiddlewareWebChromeBase getMiddlewareWebChrome() {
        return new MiddlewareChromeClient() {

        };
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

    }

    /**
     * Lets page script close this screen.
     */
    @JavascriptInterface
    public void goBack() {
        finish();
    }

    /**
     * 调用获取token
     */
    @JavascriptInterface
    public String callByToken() {
        // Returns "" when no page is recorded, which includes the gap from onPageStarted to
        // doUpdateVisitedHistory, and when the page is on another origin. For example, if
        // Api.h5Url uses https with no explicit port, a page on the same host matches whatever its
        // path. The same host over http does not match, and neither does another host or an
        // explicit :443, because Uri.getPort gives -1 when the port is absent.
        if (!isSameOrigin(currentPageUrl, Api.h5Url)) {
            return "";
        }
        return MMKVUtils.get("token", "").toString();
    }

    /**
     * Compares scheme and host without regard to case, and the port exactly; path, query and user
     * info play no part. A null argument gives false, and so does a page whose scheme or host
     * parses as null.
     */
    private static boolean isSameOrigin(String pageUrl, String baseUrl) {
        if (pageUrl == null || baseUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri base = Uri.parse(baseUrl);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(base.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(base.getHost())
                && page.getPort() == base.getPort();
    }

    /**
     * 返回登录页
     */
    @JavascriptInterface
    public void goBackLogin() {
        // Login is started through this activity with the XUI context. Then the activity held by
        // PermissionUtil is finished, if one is set; this activity finishes here only if it is
        // that one.
        startActivity(new Intent(XUI.getContext(), Login.class));
        if (PermissionUtil.getActivity() != null) {
            PermissionUtil.getActivity().finish();
        }
    }

    /**
     * 账号在其他终端登录，提示后返回登录页
     */
    @JavascriptInterface
    public void exitLogin() {

        // Follows the same steps as goBackLogin, after a toast telling the user the account was
        // signed in on another device.
        ToastUtils.showMessageSuccess(XUI.getContext(), "当前账号已在别的终端登录，请重新登录!");
        Intent intent = new Intent(XUI.getContext(), Login.class);
        startActivity(intent);

        if (PermissionUtil.getActivity() != null) {
            PermissionUtil.getActivity().finish();
        }

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
