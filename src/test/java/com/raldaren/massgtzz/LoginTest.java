/*
 * Drives the login screen against the local test server started by BackendTestBase. It covers what
 * the screen shows at start-up, a successful login and what it stores, the check for empty fields,
 * the server's refusals for password, captcha and role, an unreachable server, and the
 * version-update dialog. Each test starts the launcher activity and waits on the main looper for
 * server traffic, such as captcha, login and version-check counts. It then checks toasts, dialogs,
 * stored values and started activities.
 */
package com.raldaren.massgtzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.config.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.raldaren.utils.MMKVUtils;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends BackendTestBase {

    @Test
    public void appStartsOnLoginWithRolesVersionAndCaptcha() throws Exception {
        // startApp resolves the launcher from the manifest, so this also checks that Login is the
        // declared entry point.
        Activity login = startApp().get();
        assertTrue(login instanceof Login);
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppStart);
        // Three role choices; the role index passed to login selects among them, with 0 used for
        // the grid worker and 2 for the leader in these tests.
        assertEquals(3, ((Spinner) login.findViewById(R.id.sp_role)).getAdapter().getCount());
        assertEquals("v1.0.0", ((TextView) login.findViewById(R.id.version)).getText().toString());
        ImageView captcha = login.findViewById(R.id.image_captcha);
        // The captcha image loads asynchronously; waiting for its drawable makes sure the first
        // captcha request finished before the click asks for another.
        waitFor(() -> captcha.getDrawable() != null);
        String first = server.latestCode();
        captcha.performClick();
        // Clicking the image requests a fresh captcha, so the server has now issued two.
        waitFor(() -> server.captchaCount() == 2);
        assertNotNull(first);
    }

    @Test
    public void successStoresUserAndOpensMainScreen() throws Exception {
        // Role 0 with the grid worker account; loginToMain returns the intent the login screen
        // started.
        Intent main = loginToMain("wgy01", "Wgy@2024", 0);
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("wgy01", main.getStringExtra("username"));
        // The stored ids and role name are those the test server answers for this account.
        assertEquals("1001", MMKVUtils.getString("user_id", ""));
        assertEquals("17", MMKVUtils.getString("deptId", ""));
        assertEquals("3405", MMKVUtils.getString("mapId", ""));
        assertEquals("340501", MMKVUtils.getString("dwId", ""));
        assertEquals("网格员", MMKVUtils.getString("rolename", ""));
        // Only the token's length, 36 characters, is checked, not its value.
        assertEquals(36, MMKVUtils.getString("token", "").length());
        // the name comes back on the next start, the password only when "remember" was ticked
        Activity again = startApp().get();
        // On the next start the stored user name is read back into the form.
        assertEquals("wgy01", ((EditText) again.findViewById(R.id.user_code)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.user_pwd)).getText().toString());
        ((CheckBox) again.findViewById(R.id.remember_pwd)).setChecked(true);
        // The second screen's captcha is the second one issued. Waiting for it makes fill use the
        // current code rather than the one the first screen got, which would already satisfy
        // fill's own wait.
        waitFor(() -> server.captchaCount() == 2);
        login(again, "wgy01", "Wgy@2024", 0);
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        // A third start shows the password, because remember was ticked before this login.
        assertEquals("Wgy@2024", ((EditText) startApp().get().findViewById(R.id.user_pwd)).getText().toString());
    }

    @Test
    public void emptyFieldsShowTheDialog() throws Exception {
        Activity login = startApp().get();
        // Clicked before any field is filled, so the check happens in the app and no login request
        // reaches the server.
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入用户名和密码！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, server.loginCount());
    }

    @Test
    public void wrongPasswordToastsAndReloadsCaptcha() throws Exception {
        Activity login = startApp().get();
        login(login, "wgy01", "wrong", 0);
        // A failed login loads a new captcha, so the count reaching two marks that the answer was
        // handled and its toast shown.
        waitFor(() -> server.captchaCount() == 2);
        assertEquals("用户名或密码错误!", ShadowToast.getTextOfLatestToast());
        // A refused login stores no token.
        assertEquals("", MMKVUtils.getString("token", ""));
    }

    @Test
    public void wrongCaptchaToastsTheServersMessage() throws Exception {
        Activity login = startApp().get();
        fill(login, "wgy01", "Wgy@2024", 0);
        ((EditText) login.findViewById(R.id.user_captcha)).setText(server.latestCode().equals("0000") ? "0001" : "0000");
        login.findViewById(R.id.login).performClick();
        waitFor(() -> server.captchaCount() == 2);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roleOtherThanTheAccountsShowsTheDialog() throws Exception {
        Activity login = startApp().get();
        // The leader account logs in with role 0. The server accepts the credentials, but the app
        // rejects the mismatched role in a dialog and starts no screen.
        login(login, "ld01", "Ld@2024", 0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("所选身份与账号的岗位不符，请重新选择身份！",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        // a grid worker account is refused for the leader role too
        login(login, "wgy01", "Wgy@2024", 2);
        // Waits for the second login request to reach the server before checking that no activity
        // was started for it either.
        waitFor(() -> server.loginCount() == 2);
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void noServerToasts() throws Exception {
        Activity login = startApp().get();
        waitFor(() -> server.latestCode() != null);
        // Stopping the server after the captcha arrived leaves the form usable but makes the login
        // request itself fail.
        server.stop();
        ((EditText) login.findViewById(R.id.user_code)).setText("wgy01");
        ((EditText) login.findViewById(R.id.user_pwd)).setText("Wgy@2024");
        login.findViewById(R.id.login).performClick();
        // Only the failure toast is awaited; its text is what the app shows when the request
        // cannot reach the server.
        waitFor(() -> "请求服务失败！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newerVersionShowsUpdateDialog() throws Exception {
        // The download path is relative, and the test expects the app to join it to Api.baseurl.
        server.setLatestVersion("massgtzzv1.0.10", "app/massgtzz-1.0.10.apk");
        Activity login = startApp().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本，是否更新？", shadowOf(dialog).getMessage().toString());
        // Accepting starts an activity whose data is the full download address.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(Api.baseurl + "app/massgtzz-1.0.10.apk",
                shadowOf(login).getNextStartedActivity().getDataString());
    }

    @Test
    public void sameOrOlderVersionShowsNoDialog() throws Exception {
        // Version 0.9.9 is older than the installed 1.0.0, so no update should be offered.
        server.setLatestVersion("massgtzzv0.9.9", "app/old.apk");
        startApp();
        // The single version check is awaited first, so a missing dialog means none was shown, not
        // one not yet shown.
        waitFor(() -> server.versionChecks() == 1);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // The captcha still loads when no update is offered.
        assertNotEquals(0, server.captchaCount());
    }
}
