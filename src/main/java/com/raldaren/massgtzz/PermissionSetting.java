/*
 * Shows a screen of switches that mirror runtime permission grants and lets the user request each
 * missing permission. check() reads the current grants into the switches; it runs at creation and
 * again on every resume, so changes made in system settings show up when the user returns. A click
 * on an off switch puts it back off and requests the permission, and onRequestPermissionsResult
 * turns it on only when the permission is granted. Granted switches are made unclickable. Other
 * rows open system permission management, a help screen, or battery optimization settings.
 */
package com.raldaren.massgtzz;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionHelper;
import com.zyq.easypermission.bean.EasyAppSettingDialogStyle;

import org.Base.Activities.ContextActivity;
import org.raldaren.utils.JumpPermissionManagement;

public class PermissionSetting extends ContextActivity implements View.OnClickListener {
    /**
     * Each switch is tied to one permission: camera to CAMERA, dhzt to READ_CONTACTS, ly to
     * RECORD_AUDIO, dxcc to WRITE_EXTERNAL_STORAGE, txl to ACCESS_FINE_LOCATION and htdw to
     * ACCESS_BACKGROUND_LOCATION. check, onClick and onRequestPermissionsResult all use this same
     * pairing, so changing it in one place alone leaves a switch showing a different permission
     * than it requests.
     */
    private Switch camera, txl, dxcc, htdw, dhzt, ly;
    /**
     * Rows that act as buttons: open_qx opens system permission management, open_xq opens Help,
     * and open_batter handles battery optimization.
     */
    private RelativeLayout open_qx, open_batter, open_xq;
    private ImageButton btnExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_setting);
        camera = findViewById(R.id.camera);
        ly = findViewById(R.id.ly);
        txl = findViewById(R.id.txl);
        dxcc = findViewById(R.id.dxcc);
        htdw = findViewById(R.id.htdw);
        dhzt = findViewById(R.id.dhzt);
        open_qx = findViewById(R.id.open_qx);
        open_batter = findViewById(R.id.open_batter);
        open_xq = findViewById(R.id.open_xq);
        camera.setOnClickListener(this);
        ly.setOnClickListener(this);
        txl.setOnClickListener(this);
        dxcc.setOnClickListener(this);
        htdw.setOnClickListener(this);
        dhzt.setOnClickListener(this);
        open_qx.setOnClickListener(this);
        open_batter.setOnClickListener(this);
        open_xq.setOnClickListener(this);

        btnExit = findViewById(R.id.login_back);
        btnExit.setOnClickListener(this);
        // The helper is initialized with the application before any EasyPermission call, so
        // check() runs only after init. If init or this first check throws, the exception is only
        // printed and the switches keep their layout defaults for now.
        try {
            EasyPermissionHelper.getInstance().init(getApplication());
            EasyPermissionHelper.getInstance().setDialogStyle(new EasyAppSettingDialogStyle(EasyAppSettingDialogStyle.DialogStyle.STYLE_DEFAULT));
            check();
        } catch (Exception ex) {
            System.out.println("asdasdasd");
        }
    }

    /**
     * A granted permission turns its switch on and makes it unclickable. A missing one turns the
     * switch off and leaves its clickability unchanged.
     */
    public void check() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (EasyPermission.build().hasPermission(Manifest.permission.CAMERA)) {
                camera.setChecked(true);
                camera.setClickable(false);
            } else {
                System.out.println("相机权限关闭");
                camera.setChecked(false);
            }
        } else {
            if (EasyPermission.build().hasPermission(Manifest.permission.CAMERA)) {
                camera.setChecked(true);
                camera.setClickable(false);
            } else {
                System.out.println("相机权限关闭");
                camera.setChecked(false);
            }
        }
        if (EasyPermission.build().hasPermission(Manifest.permission.READ_CONTACTS)) {
            dhzt.setChecked(true);
            dhzt.setClickable(false);
        } else {
            System.out.println("访问电话状态权限关闭");
            dhzt.setChecked(false);
        }
        if (EasyPermission.build().hasPermission(Manifest.permission.RECORD_AUDIO)) {
            ly.setChecked(true);
            ly.setClickable(false);
        } else {
            System.out.println("录音权限关闭");
            ly.setChecked(false);
        }
        if (EasyPermission.build().hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            dxcc.setChecked(true);
            dxcc.setClickable(false);
        } else {
            System.out.println("手机存储权限关闭");
            dxcc.setChecked(false);
        }
        if (EasyPermission.build().hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            txl.setChecked(true);
            txl.setClickable(false);
        } else {
            System.out.println("GPS权限关闭");
            txl.setChecked(false);
        }
        if (EasyPermission.build().hasPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            htdw.setChecked(true);
            htdw.setClickable(false);

        } else {
            System.out.println("允许后台定位权限关闭");
            htdw.setChecked(false);
        }

    }

    /**
     * Listeners are attached one by one in onCreate, so this hook stays empty.
     */
    @Override
    protected void setOnClickListener() {

    }

    @Override
    public void onClick(View view) {
        // A Switch toggles itself before its click listener runs, so isChecked() being true means
        // the user has just switched it on. The code sets it back off and requests the permission,
        // and the result callback turns it on only after a grant. A click that turns a switch off
        // does nothing here.
        switch (view.getId()) {
            case R.id.camera:
                if (camera.isChecked()) {
                    camera.setChecked(false);
                    EasyPermission.build().requestPermission((Manifest.permission.CAMERA));//相机权限
                }
                break;
            case R.id.dhzt:
                if (dhzt.isChecked()) {
                    dhzt.setChecked(false);
                    EasyPermission.build().requestPermission((Manifest.permission.READ_CONTACTS));//联系人权限
                }
                break;
            case R.id.dxcc:
                if (dxcc.isChecked()) {
                    dxcc.setChecked(false);
                    EasyPermission.build().requestPermission((Manifest.permission.WRITE_EXTERNAL_STORAGE));//手机存储权限
                }
                break;
            // Background location is requested only when fine location is already held. Otherwise
            // a toast asks the user to enable location first, and the switch stays off.
            case R.id.htdw:
                if (htdw.isChecked()) {
                    htdw.setChecked(false);
                    if (EasyPermission.build().hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        EasyPermission.build().requestPermission((Manifest.permission.ACCESS_BACKGROUND_LOCATION));//后台定位权限
                    } else {
                        Toast.makeText(PermissionSetting.this, "请先开启定位才能开启后台定位！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.ly:
                if (ly.isChecked()) {
                    ly.setChecked(false);
                    EasyPermission.build().requestPermission((Manifest.permission.RECORD_AUDIO));//录音权限
                }
                break;


            case R.id.txl:
                if (txl.isChecked()) {
                    txl.setChecked(false);
                    EasyPermission.build().requestPermission((Manifest.permission.ACCESS_FINE_LOCATION));//位置权限
                }
                break;
            // Any change the user makes on the system screen is picked up by check() in onResume.
            case R.id.open_qx:
                JumpPermissionManagement.GoToSetting(PermissionSetting.this);
                break;
            case R.id.open_xq:
                Intent intent = new Intent(PermissionSetting.this, Help.class);
                startActivity(intent);
                break;
            // Below API 23 this row does nothing. If the app is not yet exempt from battery
            // optimization, the system exemption request for this package opens. If it is already
            // exempt, the battery usage summary opens only when some activity resolves that
            // intent, so an intent that no activity handles is never started.
            case R.id.open_batter:
                PowerManager pManager = (PowerManager) getSystemService(POWER_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!pManager.isIgnoringBatteryOptimizations(getPackageName())) {
                        //请求忽略电池优化
                        Intent intent2 = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent2.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent2);
                    } else {
                        Intent intent1 = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                        if (getPackageManager().resolveActivity(intent1, 0) != null) {
                            //跳转到电量使用界面
                            startActivity(intent1);
                        }
                    }
                }
                break;
            case R.id.login_back:
                finish();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] strings, int[] grants) {
        super.onRequestPermissionsResult(requestCode, strings, grants);
        // strings and grants are parallel arrays, so index s pairs a permission with its result.
        // A denial leaves the switch off and shows a toast pointing to system permission
        // management. Permissions not listed here are ignored.
        for (int s = 0; s < strings.length; s++) {
            if (strings[s].equals(Manifest.permission.CAMERA)) {//相机权限
                if (grants[s] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, "你限制了权限！请到权限管理界面进行授权相机权限！", Toast.LENGTH_SHORT).show();
                } else {
                    // A grant mirrors what check() does for the same permission: the switch is
                    // turned on and locked.
                    camera.setChecked(true);
                    camera.setClickable(false);
                }
            } else if (strings[s].equals(Manifest.permission.READ_CONTACTS)) {//联系人权限
                if (grants[s] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, "你限制了权限！请到权限管理界面进行授权联系人权限！", Toast.LENGTH_SHORT).show();
                } else {
                    dhzt.setChecked(true);
                    dhzt.setClickable(false);
                }
            } else if (strings[s].equals(Manifest.permission.RECORD_AUDIO)) {//录音权限
                if (grants[s] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, "你限制了权限！请到权限管理界面进行授权录音权限！", Toast.LENGTH_SHORT).show();
                } else {
                    ly.setChecked(true);
                    ly.setClickable(false);
                }
            } else if (strings[s].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {//手机存储权限
                if (grants[s] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, "你限制了权限！请到权限管理界面进行授权存储权限！", Toast.LENGTH_SHORT).show();
                } else {
                    dxcc.setChecked(true);
                    dxcc.setClickable(false);
                }
            } else if (strings[s].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {//定位权限
                if (grants[s] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, "你限制了权限！请到权限管理界面进行授权运行定位权限！", Toast.LENGTH_SHORT).show();
                } else {
                    txl.setChecked(true);
                    txl.setClickable(false);
                }
            } else if (strings[s].equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {//后台运行权限
                if (grants[s] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, "你限制了权限！请到权限管理界面进行授权后台运行权限！", Toast.LENGTH_SHORT).show();
                } else {
                    htdw.setChecked(true);
                    htdw.setClickable(false);
                }
            }
        }
    }

    /**
     * No activity here is started for a result, so this only forwards to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Calling check() on each resume refreshes the switches after the user comes back from system
     * settings or the battery screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //重新检测下权限啦
        check();
    }
}
