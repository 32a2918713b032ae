/*
 * Activity that loads Api.testUrl in a web view and registers itself under the JavaScript name
 * "ab". The page can read the token, close the current activity, or clear the sign flag and go to
 * Login.
 */
package com.raldaren.massgtzz.modules;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.core.webview.BaseWebViewActivity;
import com.raldaren.massgtzz.Login;
import com.raldaren.massgtzz.R;
import com.xuexiang.xui.XUI;

import org.raldaren.utils.MMKVUtils;
import org.raldaren.utils.PermissionUtil;

public class TestRlsActivity extends BaseWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The url and layout are set before super.onCreate runs, and mAgentWeb is used only after
        // it returns.
        url = com.config.Api.testUrl;
        setContentView(R.layout.activity_web_view);
        super.onCreate(savedInstanceState);
        mAgentWeb.getJsInterfaceHolder().addJavaObject("ab",this);
    }

    @JavascriptInterface
    public String callByToken(){
        return MMKVUtils.get("token","").toString();
    }
    @JavascriptInterface
    public void goBack() {

        // Closes the activity that PermissionUtil returns, which need not be this one.
        if (PermissionUtil.getActivity() != null) {
            PermissionUtil.getActivity().finish();
        }
    }
    @JavascriptInterface
    public void goBackLogin() {
        // The sign flag is reset to "0" before Login opens and the current activity closes.
        MMKVUtils.put("sign","0");
        Intent intent = new Intent(XUI.getContext(), Login.class);
        startActivity(intent);

        if (PermissionUtil.getActivity() != null) {
            PermissionUtil.getActivity().finish();
        }
    }
}
