/*
 * Web page fragment whose JavaScript bridge also sets a stored sign flag and opens further pages.
 * sign writes "1" under the "sign" key and starts GPS_Locus_Service, and getOffWork writes "0".
 * loadDock opens another page of the same kind for a path relative to Api.baseurl. The location,
 * token, close and login calls read static or stored values at call time.
 */
package com.raldaren.massgtzz.modules;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.config.Api;
import com.core.webview.AgentWebFragment;
import com.core.webview.BaseWebActivity;
import com.raldaren.massgtzz.GPS_Locus_Service;
import com.raldaren.massgtzz.Login;
import com.raldaren.massgtzz.untils.ToastUtils;

import org.raldaren.utils.MMKVUtils;

public class CustomWebViewFragment extends AgentWebFragment {

    public static final CustomWebViewFragment getInstance(Bundle bundle) {
        CustomWebViewFragment fragment = new CustomWebViewFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @JavascriptInterface
    public void sign(){
        Intent intent = new Intent(getContext(), GPS_Locus_Service.class);
        // The flag is written before the service starts, so it stays "1" even when the start fails
        // and the error is only logged.
        MMKVUtils.put("sign","1");
        try{
            getContext().startService(intent);
        }catch (Exception e){
            Log.e("error", String.valueOf(e));
        }
    }
    @JavascriptInterface
    public void getOffWork(){
        MMKVUtils.put("sign","0");
    }

    //JS获取GPS
    @JavascriptInterface
    public String locationForH5(){
        return GPS_Locus_Service.M_LONG+","+GPS_Locus_Service.M_LAT;
    }

    //JS调用，打开新页面
    @JavascriptInterface
    public void loadDock(String url) {
        // The page may pass the literal text "null"; that value opens nothing.
        if (!url.equals("null")){
            // Drops the last character of baseurl before appending the path: with baseurl "base/"
            // and url "/a" the result is "base/a".
            String cUrl = Api.baseurl.substring(0,Api.baseurl.length() - 1) + url;
            try{
                // Each opened page gets its own new CustomWebViewFragment, so it has the same
                // bridge methods as this one.
                BaseWebActivity.goWeb(getContext(),cUrl,CustomWebViewFragment.getInstance(new Bundle()));
            }catch (Exception e){
                Log.e("error", String.valueOf(e));
            }
        }
    }

    //JS获取token
    @Override
    @JavascriptInterface
    public String callByToken(){
        return MMKVUtils.get("token","").toString();
    }

    //JS调用，APP重新登录
    @JavascriptInterface
    public void exitLogin() {
        ToastUtils.showMessageSuccess(getContext(),"当前账号已在别的终端登录，请重新登录!");
        Intent intent = new Intent(getContext(),Login.class);
        startActivity(intent);
    }

    //JS调用，APP退出
    @Override
    @JavascriptInterface
    public void goBack() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    //JS调用，退回登录页面
    @Override
    @JavascriptInterface
    public void goBackLogin() {
        Intent intent = new Intent(getContext(), Login.class);
        startActivity(intent);
    }

    @JavascriptInterface
    public void onBackPressed() {
        if (getActivity() != null) {
            // Bridge methods run on a background thread, so the activity's back handling is posted
            // to the UI thread.
            getActivity().runOnUiThread(getActivity()::onBackPressed);
        }
    }
}
