/*
 * Shows a web page inside a frame view that it creates itself, and hands that page this fragment
 * as the JavaScript object "ab". getInstance attaches the arguments, and onCreateView returns an
 * empty FrameLayout. onViewCreated builds AgentWeb into that frame, loads the URL_KEY argument and
 * then registers the bridge object. onResume, onPause and onDestroyView forward to mAgentWeb, so
 * they rely on onViewCreated having created it first. The bridge methods let the page read the
 * stored token, close the activity or open the login screen.
 */
package com.core.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.common.CommonWebChromeClient;
import com.common.UIController;
import com.just.agentweb.AgentWeb;
import com.raldaren.massgtzz.Login;

import org.raldaren.utils.MMKVUtils;

/**
 * Shows the page of its "url_key" argument and is the page's JavaScript object "ab".
 */
public class AgentWebFragment extends Fragment {
    public static final String URL_KEY = "url_key";
    protected AgentWeb mAgentWeb;

    /**
     * A null bundle leaves the fragment without arguments, so onViewCreated loads a null URL.
     */
    public static AgentWebFragment getInstance(Bundle bundle) {
        AgentWebFragment fragment = new AgentWebFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The frame returned by onCreateView is the parent, and the page fills it through
        // MATCH_PARENT on both sides.
        mAgentWeb = AgentWeb.with(requireActivity())
                .setAgentWebParent((ViewGroup) view, -1, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(-1, 3)
                .setWebChromeClient(new CommonWebChromeClient())
                .setAgentWebUIController(new UIController(requireActivity()))
                .createAgentWeb()
                .ready()
                .go(getArguments() == null ? null : getArguments().getString(URL_KEY));
        // The bridge is registered after go(url), through AgentWeb's JS interface holder; only the
        // @JavascriptInterface methods below are callable from the page.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("ab", this);
    }

    @Override
    public void onResume() {
        // The web view is resumed before the fragment and, in onPause, paused before it.
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The WebView is released together with the fragment's view, so mAgentWeb must not be used
        // after this.
        mAgentWeb.destroy();
        super.onDestroyView();
    }

    @JavascriptInterface
    public String callByToken() {
        // Returns the stored "token", or "" when the key is absent; toString turns the Object
        // result of get into text.
        return MMKVUtils.get("token", "").toString();
    }

    @JavascriptInterface
    public void goBack() {
        // The page can call this while the fragment is detached, when getActivity is null and
        // nothing happens.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @JavascriptInterface
    public void goBackLogin() {
        // Login is started on top of the current activity, which stays open.
        startActivity(new Intent(getContext(), Login.class));
    }
}
