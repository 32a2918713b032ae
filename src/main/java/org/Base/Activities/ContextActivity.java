/*
 * Base Activity that also listens for view clicks, hands permission-request results and activity
 * results on to the EasyPermissionHelper singleton, and makes each subclass supply its own
 * click-listener wiring.
 */
package org.Base.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.zyq.easypermission.EasyPermissionHelper;

public abstract class ContextActivity extends Activity implements View.OnClickListener {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    //权限请求结果回调
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        //将结果转发给EasyPermissionHelper
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after the framework call, so the platform's handling runs first and the helper
        // can then report the grant outcome for this activity.
        EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to the helper, whatever the request code.
        EasyPermissionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Nothing here calls this, so each subclass must call it itself.
     */
    abstract protected void setOnClickListener();
}
