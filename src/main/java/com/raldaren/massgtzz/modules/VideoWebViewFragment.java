/*
 * Web page fragment whose JavaScript bridge starts video and phone calls, besides the usual
 * location, token, close and login calls. callVideo needs an AppSocket connection: it emits a
 * "videoMusic" event, sets AppState.isVideo, then asks the server through Retrofit for a channel.
 * The reply code decides between opening VideoChatViewLDActivity with that channel, returning to
 * Login, or showing a toast. callPhone dials only when CALL_PHONE is already granted; otherwise it
 * raises the system permission request.
 */
package com.raldaren.massgtzz.modules;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.config.AppState;
import com.core.webview.AgentWebFragment;
import com.raldaren.massgtzz.GPS_Locus_Service;
import com.raldaren.massgtzz.Login;
import com.raldaren.massgtzz.OpenVideoActivity;
import com.raldaren.massgtzz.VideoChatViewLDActivity;
import com.raldaren.massgtzz.socket.AppSocket;
import com.raldaren.massgtzz.untils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import io.socket.client.Ack;

import org.raldaren.utils.MMKVUtils;
import org.raldaren.utils.request.Result;
import org.raldaren.utils.request.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoWebViewFragment extends AgentWebFragment {

    /**
     * Request code passed to requestPermissions when asking for CALL_PHONE.
     */
    private static final int PERMISSION_REQ_ID = 22;

    /**
     * callPhone checks index 0, and checkSelfPermission requests the whole array.
     */
    private static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.CALL_PHONE,
    };

    public static final VideoWebViewFragment getInstance(Bundle bundle) {
        VideoWebViewFragment fragment = new VideoWebViewFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    //JS调用，发起视频通话
    @JavascriptInterface
    public void callVideo(final String qtUserId) {
        Log.v("VideoWebViewFragment","1111111");

        // Without a socket no call can be signalled. Confirm opens OpenVideoActivity, and cancel
        // only closes the dialog.
        if (AppSocket.getSocket() == null){
            new AlertDialog.Builder(getContext()).setTitle("视频通话状态已关闭").setMessage("确认关闭视频通话发起？")
                    .setCancelable(false).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getContext(),OpenVideoActivity.class);
                    startActivity(intent);
                    dialog.cancel();
                }
            }).show();
        }else{
            // Sends the socket id, the stored user_id, the target id and AppState.answer; the ack
            // only prints whatever the server returns.
            AppSocket.getSocket().emit("videoMusic",AppSocket.OAuth(AppSocket.getSocket().id(), MMKVUtils.getString("user_id",""), qtUserId, AppState.answer,""), new Ack() {
                @Override
                public void call(Object... args) {
                    if (args != null) {
                        for (Object data : args) {
                            System.out.println(data);
                        }
                    }
                }
            });
            // isVideo is set as soon as the event is sent; only a network failure below sets it
            // back to false.
            AppState.isVideo = true;
            final String openId = MMKVUtils.getString("user_id","");
            // When the caller targets their own id, the event is still sent but no channel is
            // requested, so no chat screen opens.
            if (!openId.equals(qtUserId)){


                Map<String, String> params = new HashMap<>();
                // Fixed values sent with every channel lookup; sendId is the caller's stored id.
                params.put("mapId", "3405");
                params.put("sendId", openId);
                params.put("type", "1");

                Log.v("VideoWebViewFragment","22222222");

                RetrofitClient.getApiService()
                        .getChannel(params)
                        .enqueue(new Callback<Result<JSONArray>>() {
                            @Override
                            public void onResponse(Call<Result<JSONArray>> call, Response<Result<JSONArray>> response) {
                                // code stays 0 when the body is null or unreadable. That leads to
                                // the else branch, where reading the message throws and the outer
                                // catch logs it.
                                int code = 0;
                                try {
                                    code = response.body().getCode();
                                } catch (Exception e) {
                                    Log.e("error", String.valueOf(e));
                                }

                                try {
                                    if (code == 200) {
                                        // Uses the channel of the first array element. An empty
                                        // array throws, the exception is logged, and no screen
                                        // opens.
                                        String channel = response.body().getData().getJSONObject(0).get("channel").toString();
                                        Intent intent = new Intent(getContext(),VideoChatViewLDActivity.class);
                                        intent.putExtra("Channel",channel);
                                        intent.putExtra("USERID",qtUserId);
                                        startActivity(intent);
                                    } else if (code == 28){
                                        ToastUtils.showMessageSuccess(getContext(),"当前账号已在别的终端登录，请重新登录!");

                                        Intent intent = new Intent(getContext(), Login.class);
                                        startActivity(intent);
                                        if (getActivity() != null) {
                                            getActivity().finish();
                                        }
                                    } else {
                                        String msg = response.body().getMsg();
                                        ToastUtils.showMessageSuccess(getContext(), msg);
                                    }
                                } catch (Exception e) {
                                    Log.e("error", String.valueOf(e));
                                }
                            }

                            @Override
                            public void onFailure(Call<Result<JSONArray>> call, Throwable t) {
                                // No call will start, so the video flag is cleared.
                                AppState.isVideo = false;
                                ToastUtils.showMessageError(getContext(), "请求服务失败！");
                            }
                        });
            }
        }
    }
    //JS获取GPS
    @JavascriptInterface
    public String locationForH5(){
        return GPS_Locus_Service.M_LONG+","+GPS_Locus_Service.M_LAT;
    }

    //JS获取进行拨号
    @JavascriptInterface
    public void callPhone(String phone){
        // A null or empty number shows a toast instead of dialling.
        if (phone != null && !phone.isEmpty()){
            boolean callPhonePermission = checkSelfPermission(REQUESTED_PERMISSIONS[0],
                    PERMISSION_REQ_ID);
            // When the permission was only just requested, nothing is dialled; the page has to
            // call again once it is granted.
            if (callPhonePermission) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        }else{
            Toast.makeText(getContext(), "没有联系电话！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it starts the
     * asynchronous request and returns false at once. Only the permission argument is checked,
     * while the request covers the whole REQUESTED_PERMISSIONS array.
     */
    private boolean checkSelfPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(getContext(),
                permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), REQUESTED_PERMISSIONS, requestCode);
            return false;
        }
        return true;
    }

    //JS调用，APP退出
    @Override
    @JavascriptInterface
    public void goBack() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @JavascriptInterface
    public void onBackPressed() {
        if (getActivity() != null) {
            // Bridge methods run on a background thread, so the activity's back handling is posted
            // to the UI thread.
            getActivity().runOnUiThread(getActivity()::onBackPressed);
        }
    }

    //JS获取token
    @Override
    @JavascriptInterface
    public String callByToken(){
        // Passes an empty string as the default when asking MMKV for the token.
        return MMKVUtils.get("token","").toString();
    }

    //JS调用，APP重新登录
    @Override
    @JavascriptInterface
    public void goBackLogin() {
        // Shows the "logged in elsewhere" toast before opening Login, and leaves the host activity
        // open.
        ToastUtils.showMessageSuccess(getContext(),"当前账号已在别的终端登录，请重新登录!");

        Intent intent = new Intent(getContext(), Login.class);
        startActivity(intent);
    }

    //JS调用，退回登录页面
    @JavascriptInterface
    public void exitLogin() {
        // Opens Login with no toast and without closing the host activity.
        Intent intent = new Intent(getContext(), Login.class);
        startActivity(intent);
    }
}
