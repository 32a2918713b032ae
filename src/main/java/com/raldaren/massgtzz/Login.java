/*
 * The launcher login screen. onCreate sets the layout and then hands the work to LoginActity in a
 * fixed order: find the views, load the saved config, attach the click listeners, then check the
 * version. Dialog ids raised by LoginActity are turned into dialogs in onCreateDialog.
 */
package com.raldaren.massgtzz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import org.Base.Activities.ContextActivity;

/**
 * The launcher: the login screen, whose work LoginActity does.
 */
public class Login extends ContextActivity {
    private LoginActity loginActity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // LoginActity gets this activity; findViews must follow setContentView, or the views are
        // not there yet.
        loginActity = new LoginActity(this);
        loginActity.findViews();
        loginActity.loadConfig();
        setOnClickListener();
        // The version check runs last, once the views and listeners are ready.
        loginActity.checkVersionEx();
    }

    @Override
    protected void setOnClickListener() {
        loginActity.setOnClickListener();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The shared builder's "确定" button only dismisses the dialog; the version case replaces it
        // with "更新".
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("提示").setPositiveButton("确定", null);
        switch (id) {
            case LoginActity.DIALOG_USER_PWD_EMPTY:
                return builder.setMessage("请输入用户名和密码！").create();
            case LoginActity.DIALOG_INDENTFY_ERROR:
                return builder.setMessage("所选身份与账号的岗位不符，请重新选择身份！").create();
            case LoginActity.DIALOG_VERSION_UPDATE:
                // "更新" opens loginActity.data as a URI with ACTION_VIEW; the field is read when
                // the button is tapped.
                return builder.setMessage("发现新版本，是否更新？")
                        .setPositiveButton("更新", (dialog, which) ->
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(loginActity.data))))
                        .setNegativeButton("取消", null).create();
            default:
                // Unknown ids fall through to the platform's handling.
                return super.onCreateDialog(id);
        }
    }
}
