/*
 * Exercises the app's utility classes under Robolectric: the progress-dialog task wrapper, the
 * signed HTTP helper against a throwaway local server, property-file merging, the digest and SM2
 * helpers, and the list and grid adapters. Asynchronous results land in AtomicReference holders
 * and are polled with BackendTestBase.waitFor before asserting, so each check runs only after a
 * callback has fired. The HTTP test relies on shared state: the token stored through MMKVUtils and
 * the OkHttpUtil singleton, which is also reused for the final refused-connection call.
 */
package org.raldaren.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldaren.massgtzz.BackendTestBase;
import com.raldaren.massgtzz.R;
import com.sun.net.httpserver.HttpServer;

import org.Base.Container.IconsMenuAdapter;
import org.Base.Container.ImageAdapter;
import org.Base.Container.TableAdapter;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import AsycTask.WSAsycTask;
import cn.hutool.crypto.SmUtil;
import cn.hutool.crypto.asymmetric.KeyType;
import cn.hutool.crypto.asymmetric.SM2;
import cn.hutool.core.util.HexUtil;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void asyncTaskShowsDialogProgressAndResult() throws Exception {
        // setup() drives the activity to the resumed state, so the task has a live window to show
        // its ProgressDialog on.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Object> done = new AtomicReference<>();
        // The worker reports 40 and returns the first parameter plus "!", so execute("ok") should
        // yield "ok!"; both callbacks write into done, which leaves the value itself to tell which
        // path ran.
        new WSAsycTask<String, Integer, String>(activity, "上传", "正在上传", ProgressDialog.STYLE_HORIZONTAL,
                (progress, params) -> {
                    progress.onProgressChanged(40);
                    return params[0] + "!";
                }, done::set, done::set).execute("ok");
        // The dialog is fetched right after execute, so the test expects it to be shown before the
        // work completes.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("上传", shadowOf(dialog).getTitle().toString());
        assertEquals("正在上传", shadowOf(dialog).getMessage().toString());
        BackendTestBase.waitFor(() -> done.get() != null);
        assertEquals("ok!", done.get());
        // The 40 pushed through progress.onProgressChanged must have reached the dialog, and the
        // dialog must be dismissed once the result is delivered.
        assertEquals(40, dialog.getProgress());
        assertTrue(!dialog.isShowing());

        AtomicReference<Object> failed = new AtomicReference<>();
        // execute() with no parameters and a worker that throws; the exception itself should reach
        // a callback, hence the cast and message check below.
        new WSAsycTask<String, Integer, String>(activity, "t", "m", ProgressDialog.STYLE_SPINNER,
                (progress, params) -> {
                    throw new IllegalStateException("boom");
                }, failed::set, failed::set).execute();
        BackendTestBase.waitFor(() -> failed.get() != null);
        assertEquals("boom", ((Exception) failed.get()).getMessage());

        // Shorter constructor with no title, message or style; the asserts below pin the default
        // title and message it shows.
        new WSAsycTask<String, Integer, String>(activity, (progress, params) -> null, r -> { }).execute();
        assertEquals("提示：", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        assertEquals("正在获取数据，请稍侯！", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void okHttpSendsSignedRequests() throws Exception {
        // The token stored here is what the helper is expected to send as the Authorization
        // header, checked against "tok-1" below.
        MMKVUtils.put("token", "tok-1");
        Map<String, String> seen = new ConcurrentHashMap<>();
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The server recomputes the signature as the MD5 of Authorization, random and
            // timestamp headers plus the fixed secret string, and records whether it equals the
            // secretKey header.
            String h = exchange.getRequestHeaders().getFirst("Authorization") + exchange.getRequestHeaders().getFirst("random")
                    + exchange.getRequestHeaders().getFirst("timestamp") + "YOUR_APP_SECRET";
            seen.put("signed", String.valueOf(MD5.getMD5(h).equals(exchange.getRequestHeaders().getFirst("secretKey"))));
            seen.put("auth", exchange.getRequestHeaders().getFirst("Authorization"));
            // The response echoes method, URI and body, so each assertion can see exactly what the
            // helper sent.
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
        try {
            OkHttpUtil http = OkHttpUtil.getInstance();
            AtomicReference<String> answer = new AtomicReference<>();
            OnFunHttpCallBack callback = new OnFunHttpCallBack() {
                public void onSuccess(String result) {
                    answer.set(result);
                }

                public void onFailure(String error) {
                    answer.set("failed");
                }
            };
            // The map is expected to be turned into a query string: {a=1} gives "/api?a=1", and
            // the trailing space comes from the empty GET body.
            http.get(url, Collections.singletonMap("a", "1"), callback);
            BackendTestBase.waitFor(() -> answer.get() != null);
            assertEquals("GET /api?a=1 ", answer.get());
            assertEquals("true", seen.get("signed"));
            assertEquals("tok-1", seen.get("auth"));

            answer.set(null);
            // The JSONObject is expected to be sent as the raw request body, echoed back as
            // {"k":"v"}.
            http.post(url, new JSONObject().put("k", "v"), callback);
            BackendTestBase.waitFor(() -> answer.get() != null);
            assertEquals("POST /api {\"k\":\"v\"}", answer.get());

            // Synchronous overloads return the body directly; a Map posted becomes a JSON object,
            // and a null map still posts "{}".
            assertEquals("GET /api?b=2 ", http.get(url, Collections.<String, Object>singletonMap("b", 2)));
            assertEquals("POST /api {\"c\":3}", http.post(url, Collections.<String, Object>singletonMap("c", 3)));
            assertEquals("POST /api {}", http.post(url, (Map<String, Object>) null));
            // seen holds only the latest request's check, so this confirms the last synchronous
            // POST was signed too.
            assertEquals("true", seen.get("signed"));
        } finally {
            server.stop(0);
        }
        // The server is stopped by now, so the connection is refused and only onFailure should
        // run.
        AtomicReference<String> refused = new AtomicReference<>();
        OkHttpUtil.getInstance().get(url, null, new OnFunHttpCallBack() {
            public void onSuccess(String result) {
                refused.set("answered");
            }

            public void onFailure(String error) {
                refused.set("failure");
            }
        });
        BackendTestBase.waitFor(() -> refused.get() != null);
        assertEquals("failure", refused.get());
    }

    @Test
    public void propertiesLoadSaveAndMerge() throws Exception {
        File file = File.createTempFile("config", ".properties");
        // Deleting the fresh temp file leaves a path to a missing file, for which loadConfig must
        // return empty Properties rather than fail.
        file.delete();
        assertTrue(PropertyUtil.loadConfig(file.getPath()).isEmpty());
        Properties first = new Properties();
        first.setProperty("a", "1");
        first.setProperty("b", "2");
        PropertyUtil.saveConfig(file.getPath(), first);
        Properties second = new Properties();
        second.setProperty("b", "3");
        // The second save holds only b; the later load shows saving merges with what is on disk:
        // a=1 survives and b becomes 3.
        PropertyUtil.saveConfig(file.getPath(), second);
        Properties loaded = PropertyUtil.loadConfig(file.getPath());
        assertEquals("1", loaded.getProperty("a"));
        assertEquals("3", loaded.getProperty("b"));
    }

    @Test
    public void digestsAndSm2() {
        // Standard MD5 test vector for "abc", so getMD5 must return lowercase hex of all 32
        // digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5("abc"));
        // getSecretKey is expected to append the salt string to its input and MD5 the result.
        assertEquals(MD5.getMD5("pwdYOUR_SECRET_SALT"), SecretKey.getSecretKey("pwd"));
        SM2 pair = SmUtil.sm2();
        // getEncoded(false) gives the uncompressed EC point, 04 followed by X and Y, as a hex
        // string for encodeByPublicKey.
        String point = HexUtil.encodeHexStr(((org.bouncycastle.jce.interfaces.ECPublicKey) pair.getPublicKey()).getQ().getEncoded(false));
        String cipher = SMUtil.encodeByPublicKey(point, "YOUR_SM2_PRIVATE_KEY", "密码123");
        // Decrypting with the freshly generated private key proves the text was encrypted with
        // that pair's public point.
        assertEquals("密码123", pair.decryptStr(cipher, KeyType.PrivateKey));
    }

    @Test
    public void adaptersBuildTheirViews() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Integer[] icons = new Integer[9];
        // Nine identical icons with nine labels fill a three-column grid in exactly three rows.
        Arrays.fill(icons, R.drawable.wgy);
        String[] texts = {"一", "二", "三", "四", "五", "六", "七", "八", "九"};
        IconsMenuAdapter icons9 = new IconsMenuAdapter(activity, icons, texts);
        // Each cell is a group whose child 0 is the image and child 1 the label; position 2 must
        // show the third label.
        ViewGroup cell = (ViewGroup) icons9.getView(2, null, null);
        assertEquals("三", ((TextView) cell.getChildAt(1)).getText().toString());
        assertNotNull(((ImageView) cell.getChildAt(0)).getDrawable());

        MyGridView grid = new MyGridView(activity);
        grid.setNumColumns(3);
        grid.setAdapter(icons9);
        // The width is fixed at 300 while the height is only AT_MOST 100, so a height above 100
        // means MyGridView ignored that limit.
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        assertTrue(grid.getMeasuredHeight() >= 3 * 85); // all three rows, past the parent's 100

        File png = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real decodable 16x16 PNG is written so ImageAdapter has a bitmap to load; the
            // second list entry points at a file that does not exist.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageAdapter images = new ImageAdapter(activity);
        assertEquals(0, images.getCount());
        images.setImageList(new ArrayList<>(Arrays.asList(png.getPath(), "/sdcard/missing.png")));
        ViewGroup image = (ViewGroup) images.getView(0, null, null);
        // The label is expected to be the file name only, without its directory.
        assertEquals("photo.png", ((TextView) image.getChildAt(1)).getText().toString());
        Bitmap first = ((BitmapDrawable) ((ImageView) image.getChildAt(0)).getDrawable()).getBitmap();
        assertTrue(image == images.getView(1, image, null)); // a recycled view shows the new item
        assertEquals("missing.png", ((TextView) image.getChildAt(1)).getText().toString());
        // A different bitmap after reuse shows the adapter replaces the image instead of keeping
        // the previous item's picture.
        assertTrue(first != ((BitmapDrawable) ((ImageView) image.getChildAt(0)).getDrawable()).getBitmap());

        // Row 0 is the header, so getView(1) builds the data row and child 1 is its second column.
        List<List<String>> rows = Arrays.asList(Arrays.asList("姓名", "电话"), Arrays.asList("张三", "110"));
        TableAdapter table = new TableAdapter(activity, rows);
        ViewGroup row = (ViewGroup) table.getView(1, null, null);
        assertEquals("110", ((TextView) row.getChildAt(1)).getText().toString());
        table.setColumnWidths(Arrays.asList(120, 200));
        // A new view is built after setColumnWidths, whose second width, 200, must become that
        // column's maximum width.
        row = (ViewGroup) table.getView(1, null, null);
        assertEquals(200, ((TextView) row.getChildAt(1)).getMaxWidth());
    }
}
