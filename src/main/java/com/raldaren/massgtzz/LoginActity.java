/*
 * Drives a login screen inside a host ContextActivity: it fills a role spinner from three built-in
 * entries, shows a captcha image keyed by a random token, restores saved credentials and posts the
 * login form to the server. findViews must run before loadConfig and setOnClickListener, because
 * those read the spinner, the role array and the input views that findViews assigns. A successful
 * reply is stored in MMKV and its deptId is checked against the chosen role. When the check
 * passes, MainTabActivity opens and the host finishes; failures show a toast or dialog and load a
 * fresh captcha. checkVersionEx separately asks the server whether the installed version needs an
 * update.
 */
package com.raldaren.massgtzz;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.config.Api;
import com.config.AppState;
import com.raldaren.massgtzz.untils.ToastUtils;
import com.model.AppLoginDTO;
import com.xuexiang.xui.XUI;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.Base.Activities.ContextActions;
import org.Base.Activities.ContextActivity;
import org.raldaren.utils.MMKVUtils;
import org.raldaren.utils.SMUtil;
import org.raldaren.utils.SecretKey;
import org.raldaren.utils.request.Result;
import org.raldaren.utils.request.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All view lookups, dialogs and navigation go through contextActivity, the ContextActivity given
 * to the constructor. This class shows only DIALOG_VERSION_UPDATE, DIALOG_INDENTFY_ERROR and
 * DIALOG_USER_PWD_EMPTY through showDialog.
 */
public class LoginActity extends ContextActions implements AdapterView.OnItemSelectedListener {
    // 服务端异常错误
    public static final int DIALOG_NoSuchPerson_ERROR = 0;
    // 进度条对话框
    public static final int PROGRESS_DIALOG = 1;
    // 登录失败对话框
    public static final int DIALOG_LOGIN_FAIELD = 2;
    // 无法连接互联网的对话框
    public static final int DIALOG_CONNECT_ERROR = 3;
    // 请输入用户名、密码的对话框
    public static final int DIALOG_USER_PWD_EMPTY = 4;
    // 退出程序的对话框
    public static final int DIALOG_EXIT_PROMPT = 5;
    // 是否更新的提示对话框
    public static final int DIALOG_VERSION_UPDATE = 6;
    // 登录成功对话框
    public static final int DIALOG_LOGIN_SUCCESS = 7;
    //提示用户选择操作员
    public static final int DIALOG_SELECT_OPERATOR = 8;
    // 无效用户名对话框
    public static final int DIALOG_INVALID_ACCOUNT = 9;
    //检验岗位信息
    public static final int DIALOG_INDENTFY_ERROR = 99;

    public static final int DIALOG_ROLE_ERROR = 999;

    public static final int DIALOG_LDTAPP_ERROR = 11;

    public static final int DIALOG_UPDATE_PERSON = 12;

    public static final int DIALOG_SDK_TIP = 12;
    private Button login = null;
    private Spinner operatorSp = null;
    private EditText password = null;
    private CheckBox rememberpwd = null;
    public String result = null;
    public URL url = null;
    private EditText userCode = null;
    private Spinner spRole;
    private ArrayAdapter<String> adapter;
    /**
     * Each entry is a map with rolename and deptid keys, filled by setRoleLocal. Index i here
     * matches arrayRole[i] and spinner position i.
     */
    private List<Map<Object, String>> listRole = new ArrayList<Map<Object, String>>();
    /**
     * Display names copied from listRole for the spinner adapter, in the same order.
     */
    private String[] arrayRole;
    private EditText userCaptcha;
    private ImageView imageCaptcha;
    /**
     * Random UUID that names the current captcha image. loginEx sends it as md5 together with the
     * typed code, and generateCaptchaImage replaces it on each new captcha.
     */
    private String md5 = null;
    public String SDPATH = Environment.getExternalStorageDirectory() + "/";



    private static final String PUBLIC_KEY = "040cf824d4e132b411c0252255655daac816e05131709747e6eeccc7079ae2c5d612d0b1d97e31ca16e275b6ef4b20cd966bfe0ef13396860693d62d4ca631f834";
    /**
     * publicKey and privateKey are the pair that sm2 hands to SMUtil.encodeByPublicKey.
     */
    private static final String publicKey = "04d8f77cbc880967db07ad71b49df59a5eae6cc26d59c6009d11b5f169c21f69b5f06c53d5e3cfd88f6cb032ce585e045545b2f2fdde22444ad7d92b5836517598";
    private static final String privateKey = "YOUR_SM2_PRIVATE_KEY";

    /**
     * Holds the data string of the last version-check reply with code 200.
     */
    public String data ;

    public LoginActity(ContextActivity contextActivity) {
        super(contextActivity);

    }

    /**
     * Sends the installed versionName to versionupdate. It shows DIALOG_VERSION_UPDATE only when
     * the server answers code 200 with data other than notneedupdate. If the package lookup fails,
     * the version parameter is null, and a failed request is ignored.
     */
    protected void checkVersionEx() {
        String versionName = null;
        PackageManager manager = contextActivity.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo("com.raldaren.massgtzz", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info != null) {
            versionName = info.versionName;
        }
        // 实例化存放参数的容器
        Map<String, String> params = new HashMap<>();
        // 在容器中装人参数
        params.put("version", versionName);

        RetrofitClient.getApiService().versionupdate(params).enqueue(new Callback<Result<String>>() {
            // 监听回调
            @Override
            public void onResponse(Call<Result<String>> call, Response<Result<String>> response) {
                // Stays 0 when the body can't be read, so a missing body falls through without
                // showing anything.
                int code = 0;
                try {
                    code = response.body().getCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (code == 200) {
                    data=response.body().getData();
                    if(!data.equals("notneedupdate")){
                        contextActivity.showDialog(DIALOG_VERSION_UPDATE);
                    }
                }
            }

        @Override
        public void onFailure(Call<Result<String>> call, Throwable t) {

                    }


        });



    }
    /**
     * Builds the role list, binds the spinner and input views, loads the first captcha and shows
     * the app version. Each call appends three more roles through setRoleLocal.
     */
    public void findViews() {
        setRoleLocal();
        spRole = contextActivity.findViewById(R.id.sp_role);
        // After setRoleLocal the list holds at least the three built-in roles, so this branch runs
        // and the adapter gets them in listRole order.
        if (listRole.size() > 0) {
            arrayRole = new String[listRole.size()];
            for (int i = 0; i < listRole.size(); i++) {
                arrayRole[i] = listRole.get(i).get("rolename").toString();
            }
            adapter = new ArrayAdapter<>(contextActivity, android.R.layout.simple_spinner_item, arrayRole);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            //设置适配器
            spRole.setAdapter(adapter);
            spRole.setVisibility(View.VISIBLE);
            spRole.setPrompt("请选择身份");
        }
        userCode = contextActivity.findViewById(R.id.user_code);
        password = contextActivity.findViewById(R.id.user_pwd);
        rememberpwd = contextActivity.findViewById(R.id.remember_pwd);
        login = contextActivity.findViewById(R.id.login);
        userCaptcha = contextActivity.findViewById(R.id.user_captcha);
        imageCaptcha = contextActivity.findViewById(R.id.image_captcha);
        // A captcha is fetched up front and again on every tap of the image.
        generateCaptchaImage();
        imageCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generateCaptchaImage();
            }
        });
        PackageInfo packageInfo = null;
        PackageManager packageManager = contextActivity.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo("com.raldaren.massgtzz", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            ((TextView) contextActivity.findViewById(R.id.version)).setText(packageInfo.versionName.replace("massgtzzv", "v"));
        }

        ArrayAdapter.createFromResource(contextActivity, R.array.operator, R.layout.spinner_text_color).setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Picks a new random md5 token and loads the getVerificationCode image for it. This keeps the
     * shown image and the md5 that loginEx later sends paired. Glide replaces whatever the view
     * showed before.
     */
    private void generateCaptchaImage() {
        imageCaptcha = contextActivity.findViewById(R.id.image_captcha);
        md5 = UUID.randomUUID().toString();
        String url = Api.baseurl + "login/sysLogin/getVerificationCode?md5=" + md5;
        Glide.with(this.getContextActivity())
                .load(url)
                .into(imageCaptcha);
    }

    /**
     * Appends the three selectable roles with deptid 17, 12 and 11. The order here sets the
     * spinner order, so position 0 is the first role.
     */
    private void setRoleLocal() {
        HashMap roleMap = new HashMap();
        roleMap.put("rolename", "网格员");
        roleMap.put("deptid", "17");
        listRole.add(roleMap);
        HashMap roleMap1 = new HashMap();
        roleMap1.put("rolename", "村（社区）负责人");
        roleMap1.put("deptid", "12");
        listRole.add(roleMap1);
        HashMap roleMap2 = new HashMap();
        roleMap2.put("rolename", "领导通（市、县（区）及乡镇（街道））");
        roleMap2.put("deptid", "11");
        listRole.add(roleMap2);
    }



    /**
     * Restores the saved user name, password and role. Call it after findViews, because it reads
     * arrayRole, spRole and the input views.
     */
    public void loadConfig() {

        // 取校验数据
        String username = MMKVUtils.getString("user_name", "");
        String pwd = MMKVUtils.getString("pwd", "");
        String roleName = MMKVUtils.getString("rolename", "");
        // Stored values default to an empty string. If the saved role matches no entry, the
        // spinner keeps its current selection.
        if (roleName != null) {
            for (int i = 0; i < arrayRole.length; i++) {
                if (roleName.equals(arrayRole[i])) {
                    spRole.setSelection(i);
                }
            }
        }
        // A non-empty stored pwd means remember was ticked at the last successful login, because
        // loginEx stores an empty string otherwise.
        if (pwd != null && !pwd.equals("")) {
            rememberpwd.setChecked(true);
            password.setText(pwd);
        } else {
            rememberpwd.setChecked(false);
        }
        userCode.setText(username);

    }


    /**
     * Passes data and the publicKey/privateKey pair to SMUtil.encodeByPublicKey and returns its
     * result.
     */
    private String sm2(String data) {
        return SMUtil.encodeByPublicKey(publicKey, privateKey, data);
    }


    /**
     * Posts the form to loginApp asynchronously, and the callback drives all navigation
     * afterwards. The password is sent as Base64 of its UTF-8 bytes with no line breaks, e.g. abc
     * becomes YWJj. A value derived from the password by SecretKey is sent alongside it.
     */
    private void loginEx() {
        // 实例化存放参数的容器
        String encodePwd= Base64.encodeToString(password.getText().toString().getBytes(StandardCharsets.UTF_8),Base64.NO_WRAP);
        // getDeviceId returns an empty string when XUI has no context.
        String deviceId=getDeviceId(XUI.getContext() == null ? null : XUI.getContext().getApplicationContext());
        Map<String, Object> params = new HashMap<>();
        // 在容器中装人参数
        params.put("userName", userCode.getText().toString());
        params.put("passWord", encodePwd);
        params.put("secKeyStr", SecretKey.getSecretKey(password.getText().toString()));
        params.put("deviceId", deviceId);
        params.put("code",userCaptcha.getText().toString());
        params.put("md5",md5);
        Log.v("TAG","设备编号："+deviceId);
        RetrofitClient.getApiService().loginApp(params).enqueue(new Callback<Result<AppLoginDTO>>() {
            // 监听回调
            @Override
            public void onResponse(Call<Result<AppLoginDTO>> call, Response<Result<AppLoginDTO>> response) {
                Result<AppLoginDTO> responseBody = response.body();
                // code stays 0 and msg stays empty if the body is null, so that case lands in the
                // default branch with an empty toast.
                int code = 0;
                String msg="";
                try {
                    code=response.body().getCode();
                    msg=response.body().getMsg();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                switch (code) {
                    case 200:
                        AppLoginDTO dto = responseBody.getData();
                        Log.v("TAG","用户id："+dto);
                        MMKVUtils.put("token", dto.getToken());
                        MMKVUtils.put("user_id", dto.getUserId());
                        MMKVUtils.put("user_name", dto.getUserName());
                        MMKVUtils.put("deptId", dto.getDeptId());
                        MMKVUtils.put("mapId", dto.getMapId());
                        MMKVUtils.put("dwId", dto.getDwId());
                        MMKVUtils.put("departName", dto.getDepartName());
                        //记录密码数据（仅在勾选记住密码时）
                        MMKVUtils.put("pwd" , rememberpwd.isChecked() ? dto.getPwd() : "");

                        // Saves the role name at the spinner position, which loadConfig later
                        // matches against arrayRole.
                        MMKVUtils.put("rolename", listRole.get(spRole.getSelectedItemPosition()).get("rolename"));

                        // All user fields are stored before this check, so a reply without deptId
                        // still leaves the token and user data in MMKV.
                        if(dto.getDeptId()==null){
                            contextActivity.showDialog(DIALOG_INDENTFY_ERROR);
                            break;
                        }
                        ProgressDialog progressDialog = new ProgressDialog(contextActivity);
                        //设置对话框标题
                        progressDialog.setTitle("提示");
                        //设置对话框正文
                        progressDialog.setMessage("登陆成功，正在验证角色信息，请稍候...");
                        //设置进度条类型
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        //设置不可取消
                        progressDialog.setCancelable(false);
                        // The progress dialog is shown only while the host is not finishing. Every
                        // later exit path dismisses it.
                        if(!contextActivity.isFinishing() && !progressDialog.isShowing()){

                            progressDialog.show();
                        }

                        // The third role accepts any returned deptId except 17 and 12. The other
                        // two roles need the returned deptId to equal their own, e.g. choosing the
                        // role with deptid 12 but getting 17 shows DIALOG_INDENTFY_ERROR.
                        if(listRole.get(spRole.getSelectedItemPosition()).get("rolename").equals("领导通（市、县（区）及乡镇（街道））")){
                            if(dto.getDeptId().equals("17")||dto.getDeptId().equals("12")){

                                //提示用户角色错误
                                progressDialog.dismiss();
                                contextActivity.showDialog(DIALOG_INDENTFY_ERROR);
                                return;
                            }
                        }
                        else if (!listRole.get(spRole.getSelectedItemPosition()).get("deptid").equals(dto.getDeptId()) ) {

                            //提示用户角色错误
                            contextActivity.showDialog(DIALOG_INDENTFY_ERROR);
                            progressDialog.dismiss();
                            return;
                        }

                        // Passes the typed user name and the server's isLight value to
                        // MainTabActivity, then finishes the host activity.
                        Intent intent = new Intent(contextActivity, MainTabActivity.class);
                        String light=dto.getIsLight();

                        Bundle bundle= new Bundle();
                        bundle.putString("username",userCode.getText().toString());//往Bundle中存放数据
                        bundle.putString("ISLIGHT", light);
                        intent.putExtras(bundle);// 向下一个 activity 传递数据
                        contextActivity.startActivity(intent);
                        progressDialog.dismiss();
                        if (contextActivity != null) {
                            contextActivity.finish();
                        }
                        //每次登录通话开关默认关闭
                        MMKVUtils.put("video_answer", 0);
                        Log.i("callVideo", "isLoginSuccess");

                        // Set only after the role checks pass, because the error branches return
                        // before reaching it.
                        AppState.isLogin = true;
                        break;
                    // Code 108 gets a fixed wrong-credentials toast, while other codes show the
                    // server's msg. Each failure branch, including onFailure, loads a new captcha
                    // and md5 for the next attempt.
                    case 108:
                        ToastUtils.showMessageError(XUI.getContext(),"用户名或密码错误!");
                        generateCaptchaImage();
                        break;
                    default:
                        ToastUtils.showMessage(XUI.getContext(),msg);
                        generateCaptchaImage();
                }
            }

            @Override
            public void onFailure(Call<Result<AppLoginDTO>> call, Throwable t) {

                ToastUtils.showMessageError(XUI.getContext(),"请求服务失败！");
                generateCaptchaImage();
            }
        });

    }

    /**
     * 用户登录获取设备id
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String deviceId;
        // From Android 10 the ANDROID_ID setting is used. Below that the telephony id is used, and
        // an empty string is returned when READ_PHONE_STATE isn't granted on Android 6 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            final TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(
                        Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return "";
                }
            }
            // Uses getImei from Android 8 and getDeviceId before that. If the telephony id is
            // null, ANDROID_ID is used instead.
            if (mTelephony.getDeviceId() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    deviceId = mTelephony.getImei();
                } else {
                    deviceId = mTelephony.getDeviceId();
                }
            } else {
                deviceId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        }
        return deviceId;
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            default:
                break;
        }

    }

    /**
     * Call after findViews, since it binds the login button. A click checks the two fields, then
     * the role, then calls loginEx; the first failing check shows DIALOG_USER_PWD_EMPTY and stops.
     */
    @Override
    public void setOnClickListener() {

        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!validate(userCode.getText().toString(), password.getText().toString())) {
                    return;
                }

                // 判断选项是否有选择
                if (spRole.getSelectedItem().toString().equals("请选择身份")) {
                    contextActivity.showDialog(DIALOG_USER_PWD_EMPTY);
                    return;
                }

                loginEx();
            }
        });

    }

    /**
     * Whitespace-only values count as empty, e.g. a password of three spaces fails. The dialog is
     * shown here, so callers only need to return.
     */
    private Boolean validate(String userName, String pwd) {
        if (userName == null || userName.trim().equals("") || pwd == null || pwd.trim().equals("")) {
            contextActivity.showDialog(DIALOG_USER_PWD_EMPTY);
            return false;
        }
        return true;
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


}
