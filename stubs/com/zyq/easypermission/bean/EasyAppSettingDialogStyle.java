/*
 * Stand-in for EasyPermission (com.zyq.easypermission, not served): the look of the dialog that leads to the app's
 * settings.
 */
package com.zyq.easypermission.bean;

public class EasyAppSettingDialogStyle {
    public enum DialogStyle { STYLE_DEFAULT }

    public EasyAppSettingDialogStyle(DialogStyle style) {
    }
}
