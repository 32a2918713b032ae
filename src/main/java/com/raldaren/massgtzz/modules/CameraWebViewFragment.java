/*
 * Hosts a web page in a fragment and answers its JavaScript calls. The page can read the last
 * position and address kept in static fields of GPS_Locus_Service, and the token stored in MMKV.
 * It can also close the host activity or open Login. The fragment keeps no state, so every answer
 * is read at call time.
 */
package com.raldaren.massgtzz.modules;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.core.webview.AgentWebFragment;
import com.raldaren.massgtzz.GPS_Locus_Service;
import com.raldaren.massgtzz.Login;
import com.raldaren.massgtzz.untils.ToastUtils;

import org.raldaren.utils.MMKVUtils;

public class CameraWebViewFragment extends AgentWebFragment {

    /**
     * A null bundle leaves the arguments unset.
     */
    public static final CameraWebViewFragment getInstance(Bundle bundle) {
        CameraWebViewFragment fragment = new CameraWebViewFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @JavascriptInterface
    public String locationForH5(){
        // Longitude comes first, then latitude, joined by a comma, e.g. "120.15,30.28".
        return GPS_Locus_Service.M_LONG+","+GPS_Locus_Service.M_LAT;
    }

    @JavascriptInterface
    public String getAddress(){
        return GPS_Locus_Service.address;
    }
    //JS获取token
    @Override
    @JavascriptInterface
    public String callByToken(){
        // Passes an empty string as the default when asking MMKV for the token.
        return MMKVUtils.get("token","").toString();
    }

    //JS调用，APP退出
    @Override
    @JavascriptInterface
    public void goBack() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
    //JS调用，APP重新登录
    @JavascriptInterface
    public void exitLogin() {
        ToastUtils.showMessageSuccess(getContext(),"当前账号已在别的终端登录，请重新登录!");
        Intent intent = new Intent(getContext(),Login.class);
        startActivity(intent);
    }

    //JS调用，退回登录页面
    @Override
    @JavascriptInterface
    public void goBackLogin() {
        Intent intent = new Intent(getContext(), Login.class);
        startActivity(intent);
    }
}
