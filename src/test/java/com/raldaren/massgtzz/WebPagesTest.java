/*
 * Tests the web pages the app hosts and the Java objects they reach under the JavaScript name ab.
 * It covers token access, docked pages, return to Login and going back, and the file chooser. It
 * also covers the person centre's origin check on the token, its edge swipe and downloader, and
 * the test page. The static helpers find an activity's WebView, open an event-screen entry as its
 * web activity and fetch the bridge object. MainFlowTest-style taps feed them, and the other test
 * classes reuse them.
 */
package com.raldaren.massgtzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.config.Api;
import com.core.webview.BaseWebActivity;
import com.raldaren.massgtzz.modules.CameraWebViewFragment;
import com.raldaren.massgtzz.modules.CustomWebViewFragment;
import com.raldaren.massgtzz.modules.TestRlsActivity;
import com.raldaren.massgtzz.modules.VideoWebViewFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.raldaren.Activities.EventManagement.EventManageActivity;
import org.raldaren.utils.MMKVUtils;
import org.raldaren.utils.PermissionUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends BackendTestBase {

    /**
     * Depth-first search of the view tree; the first WebView in child order is returned, or null
     * if there is none.
     */
    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the event screen's entry as the user would and returns the page's web activity. */
    static Activity openPage(int position) {
        // The page address embeds user_name, so it is stored before the event screen builds its
        // cells.
        MMKVUtils.put("user_name", "wgy01");
        // create is enough here, since only the tapped cell's intent is needed.
        Activity screen = Robolectric.buildActivity(EventManageActivity.class).create().get();
        return Robolectric.buildActivity(BaseWebActivity.class, MainFlowTest.tap(screen, position)).setup().get();
    }

    static Object bridge(Activity activity) {
        // Bridges are registered under the name ab, and callers cast the result to the class the
        // page uses.
        return shadowOf(webView(activity.getWindow().getDecorView())).getJavascriptInterface("ab");
    }

    static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Some bridge calls start activities through the application context rather than the
        // activity.
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // If nothing was started, this throws and fails the test.
        return intent.getComponent().getClassName();
    }

    @Test
    public void customPageBridge() throws Exception {
        MMKVUtils.put("token", "t-123");
        Activity page = openPage(1);
        WebView web = webView(page.getWindow().getDecorView());
        // Entry 1 loads the assign-task page for the stored login name.
        assertEquals(Api.h5Url + "?loginName=wgy01&pagePath=/wgyAssignTask", shadowOf(web).getLastLoadedUrl());
        CustomWebViewFragment ab = (CustomWebViewFragment) bridge(page);
        assertEquals("t-123", ab.callByToken());

        // The expected address drops the path's leading slash, so no double slash follows
        // baseurl's trailing one.
        ab.loadDock("/h5/detail.html?id=9");
        Intent dock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Api.baseurl + "h5/detail.html?id=9", dock.getStringExtra("url_key"));
        // The literal string null opens nothing.
        ab.loadDock("null");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ab.goBackLogin();
        assertEquals(Login.class.getName(), nextStarted(page));
        ab.exitLogin();
        assertEquals(Login.class.getName(), nextStarted(page));
        // Back is handled through the looper, so the page finishes only after idling.
        ab.onBackPressed();
        shadowOf(page.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void cameraAndVideoPagesBridge() throws Exception {
        MMKVUtils.put("token", "t-9");
        Activity camera = openPage(0);
        CameraWebViewFragment cameraAb = (CameraWebViewFragment) bridge(camera);
        assertEquals("t-9", cameraAb.callByToken());
        cameraAb.exitLogin();
        assertEquals(Login.class.getName(), nextStarted(camera));
        cameraAb.goBack();
        assertTrue(camera.isFinishing());

        // Organisation query cell 0 also opens a page whose bridge is the video fragment.
        Activity query = Robolectric.buildActivity(OrganStruQuery.class).setup().get();
        Activity video = Robolectric.buildActivity(BaseWebActivity.class, MainFlowTest.tap(query, 0)).setup().get();
        VideoWebViewFragment videoAb = (VideoWebViewFragment) bridge(video);
        assertEquals("t-9", videoAb.callByToken());
        videoAb.goBackLogin();
        assertEquals(Login.class.getName(), nextStarted(video));
        videoAb.onBackPressed();
        shadowOf(video.getMainLooper()).idle();
        assertTrue(video.isFinishing());
    }

    @Test
    public void fileChooserAsksThroughUiController() throws Exception {
        Activity page = openPage(2);
        WebView web = webView(page.getWindow().getDecorView());
        AtomicReference<Object> chosen = new AtomicReference<>("none");
        // chosen::set records what the chooser delivers. Its initial value, none, tells "never
        // called" apart from a null result.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, chosen::set, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser dialog offers two choices.
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        dialog.cancel();
        shadowOf(page.getMainLooper()).idle();
        // Cancelling the dialog delivers null to the callback.
        assertNull(chosen.get());
    }

    @Test
    public void personCentreGivesTheTokenToItsOwnOriginOnly() throws Exception {
        MMKVUtils.put("user_name", "wgy01");
        MMKVUtils.put("user_id", "1001");
        MMKVUtils.put("token", "t-77");
        PersonInfoActivity person = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        WebView web = webView(person.getWindow().getDecorView());
        // The params value is a JSON object carrying the stored user id, 1001.
        String url = Api.h5Url + "?loginName=wgy01&pagePath=/userCenter&params={\"userId\":1001}";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The token is withheld until the page has both started and been recorded in history at
        // the expected address.
        assertEquals("", person.callByToken()); // no page started yet
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        assertEquals("", person.callByToken()); // the page before it may still run
        // Recording our address in history is what releases the token; the bridge fetched from the
        // shadow is the same activity.
        shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, url, false);
        assertEquals("t-77", ((PersonInfoActivity) shadowOf(web).getJavascriptInterface("ab")).callByToken());
        // Another host whose URL merely contains the H5 address gets no token, so containing the
        // address is not enough.
        shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, "http://other.example/" + Api.h5Url, false);
        assertEquals("", person.callByToken());
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null); // the other page leaves for ours
        assertEquals("", person.callByToken());
        // Custom-scheme and tel: links are handled by the app, while the H5 address itself loads
        // in the WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "agentweb://x"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:123"));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Api.h5Url));

        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // exitLogin is also expected to finish the activity registered with PermissionUtil, here a
        // plain activity.
        PermissionUtil.setActivity(main);
        person.exitLogin();
        assertEquals(Login.class.getName(), nextStarted(person));
        assertTrue(main.isFinishing());

        // a swipe from the left edge goes back
        ViewGroup content = person.findViewById(android.R.id.content);
        // The edge view is the last child added over the content.
        View edge = content.getChildAt(content.getChildCount() - 1);
        long now = SystemClock.uptimeMillis();
        // A press 2 px from the left edge, released near the right edge 50 ms later, counts as a
        // back swipe.
        edge.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 100, 0));
        edge.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, content.getWidth() - 2, 100, 0));
        assertTrue(person.isFinishing());
    }

    @Test
    public void personCentreDownloadsThroughTheDownloader() throws Exception {
        // Port 0 takes a free port; the handler serves a fixed body and declares its exact length.
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] body = "report body".getBytes(StandardCharsets.UTF_8);
        files.createContext("/files/report.txt", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        files.start();
        try {
            PersonInfoActivity person = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
            WebView web = webView(person.getWindow().getDecorView());
            String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/files/report.txt";
            // The user agent and content disposition are empty. The file is expected to be saved
            // under the URL's last segment, report.txt.
            shadowOf(web).getDownloadListener().onDownloadStart(url, "", "", "text/plain", body.length);
            File file = new File(person.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "report.txt");
            // The download finishes asynchronously, so the file length is polled until it matches
            // the body.
            waitFor(() -> file.length() == body.length);
            assertEquals("report body", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } finally {
            // Stops the file server without waiting, even if the download failed.
            files.stop(0);
        }
    }

    @Test
    public void testPageLoadsWithItsBridge() throws Exception {
        MMKVUtils.put("token", "t-5");
        TestRlsActivity test = Robolectric.buildActivity(TestRlsActivity.class).setup().get();
        WebView web = webView(test.getWindow().getDecorView());
        assertEquals(Api.testUrl, shadowOf(web).getLastLoadedUrl());
        // The test page is loaded over https.
        assertTrue(Api.testUrl.startsWith("https://"));
        TestRlsActivity ab = (TestRlsActivity) shadowOf(web).getJavascriptInterface("ab");
        assertEquals("t-5", ab.callByToken());
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionUtil.setActivity(main);
        // sign is set to 1 so that goBackLogin resetting it to 0 can be seen.
        MMKVUtils.put("sign", "1");
        ab.goBackLogin();
        assertEquals("0", MMKVUtils.getString("sign", ""));
        assertEquals(Login.class.getName(), nextStarted(test));
        // goBackLogin also finishes the activity registered with PermissionUtil.
        assertTrue(main.isFinishing());
    }
}
