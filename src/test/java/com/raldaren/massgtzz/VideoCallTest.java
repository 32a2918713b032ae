/*
 * Exercises the organisation page's video bridge. Without a socket, a call leads through a dialog
 * to the answer switch screen, which opens and closes the socket. With a connection, the call gets
 * a channel from the server and opens the call screen. The server's refusals either toast or
 * return to Login, and the phone helper checks the permission and the number. Socket and call
 * state are static, so each test resets them afterwards.
 */
package com.raldaren.massgtzz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Switch;

import com.config.AppState;
import com.raldaren.massgtzz.modules.VideoWebViewFragment;
import com.raldaren.massgtzz.socket.AppSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.raldaren.utils.MMKVUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoCallTest extends BackendTestBase {

    @After
    public void closeSocket() {
        // AppSocket and AppState are static. Without this reset, a connection or call flag would
        // carry into the next test.
        AppSocket.disconnect();
        AppState.isVideo = false;
    }

    /** The organisation page's bridge after a grid worker's login. */
    private VideoWebViewFragment page() throws Exception {
        // Logging in first stores the user id and token of this account, which the call requests
        // rely on.
        loginToMain("wgy01", "Wgy@2024", 0);
        Activity query = Robolectric.buildActivity(OrganStruQuery.class).setup().get();
        // Organisation query cell 1 opens the page whose bridge is a VideoWebViewFragment.
        return (VideoWebViewFragment) WebPagesTest.bridge(
                Robolectric.buildActivity(com.core.webview.BaseWebActivity.class, MainFlowTest.tap(query, 1)).setup().get());
    }

    @Test
    public void withoutSocketTheDialogLeadsToTheAnswerSwitch() throws Exception {
        VideoWebViewFragment ab = page();
        // With no socket connected, no call is placed and a dialog appears instead.
        ab.callVideo("1003");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认关闭视频通话发起？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets any work queued by the button run before the started activity is read.
        shadowOf(ab.requireActivity().getMainLooper()).idle();
        Intent open = shadowOf(ab.requireActivity()).getNextStartedActivity();
        assertEquals(OpenVideoActivity.class.getName(), open.getComponent().getClassName());

        Activity answer = Robolectric.buildActivity(OpenVideoActivity.class, open).setup().get();
        Switch on = answer.findViewById(R.id.video_answer);
        assertFalse(on.isChecked()); // login turned it off
        // Turning the switch on connects the socket and stores answer 1; turning it off
        // disconnects and stores 0.
        on.performClick();
        assertNotNull(AppSocket.getSocket());
        assertEquals(1, AppState.answer);
        assertEquals("1", MMKVUtils.getString("video_answer", ""));
        on.performClick();
        assertNull(AppSocket.getSocket());
        assertEquals("0", MMKVUtils.getString("video_answer", ""));
    }

    @Test
    public void withSocketTheCallOpensOnTheServersChannel() throws Exception {
        VideoWebViewFragment ab = page();
        AppSocket.connect();
        ab.callVideo("1003");
        // The call flag is set at once, before the server's channel answer arrives.
        assertTrue(AppState.isVideo);
        waitFor(() -> shadowOf(ab.requireActivity()).peekNextStartedActivity() != null);
        Intent call = shadowOf(ab.requireActivity()).getNextStartedActivity();
        assertEquals(VideoChatViewLDActivity.class.getName(), call.getComponent().getClassName());
        // The channel comes from the server's answer, while the callee id is passed on unchanged.
        assertEquals("ch_1001_1", call.getStringExtra("Channel"));
        assertEquals("1003", call.getStringExtra("USERID"));

        Activity screen = Robolectric.buildActivity(VideoChatViewLDActivity.class, call).setup().get();
        screen.findViewById(R.id.hang_up).performClick();
        // Hanging up clears the call flag and finishes the call screen.
        assertFalse(AppState.isVideo);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedCallsGoBackToLoginOrToast() throws Exception {
        VideoWebViewFragment ab = page();
        AppSocket.connect();
        // A stored user id that differs from the logged-in account makes the server refuse the
        // caller, and its message is toasted.
        MMKVUtils.put("user_id", "1002");
        ab.callVideo("1003");
        waitFor(() -> "发起人与登录账号不符".equals(ShadowToast.getTextOfLatestToast()));

        // A token the server never issued sends the page's activity back to Login instead.
        MMKVUtils.put("token", "replaced-by-another-login");
        ab.callVideo("1003");
        waitFor(() -> ab.requireActivity().isFinishing());
        assertEquals(Login.class.getName(), shadowOf(ab.requireActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void callPhoneChecksPermissionAndNumber() throws Exception {
        VideoWebViewFragment ab = page();
        Activity activity = ab.requireActivity();
        ab.callPhone("110");
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission request as a started activity with this action.
        // Taking it off the queue lets the next read see the call intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ab.callPhone("110");
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:110", call.getDataString());
        // An empty number toasts instead of dialling.
        ab.callPhone("");
        assertEquals("没有联系电话！", ShadowToast.getTextOfLatestToast());
    }
}
