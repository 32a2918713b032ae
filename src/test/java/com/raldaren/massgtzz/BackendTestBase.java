package com.raldaren.massgtzz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.config.Api;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** Starts the backend stand-in on a free port and points the app at it. */
public abstract class BackendTestBase {
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer(Paths.get("stubs/server/backend.json"), 0);
        Api.baseurl = "http://127.0.0.1:" + server.getPort() + "/";
        Api.h5Url = Api.baseurl + "h5/index.html";
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The launcher activity as Android finds it in the manifest. */
    public static ActivityController<Activity> startApp() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<Activity> launcher = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, launch).setup();
    }

    /** Fills the login form with the captcha the server issued and taps login. */
    public void login(Activity login, String user, String password, int role) throws Exception {
        fill(login, user, password, role);
        login.findViewById(R.id.login).performClick();
    }

    public void fill(Activity login, String user, String password, int role) throws Exception {
        waitFor(() -> server.latestCode() != null);
        ((Spinner) login.findViewById(R.id.sp_role)).setSelection(role);
        ((EditText) login.findViewById(R.id.user_code)).setText(user);
        ((EditText) login.findViewById(R.id.user_pwd)).setText(password);
        ((EditText) login.findViewById(R.id.user_captcha)).setText(server.latestCode());
    }

    /** Logs in from the app's start and returns the main screen's intent. */
    public Intent loginToMain(String user, String password, int role) throws Exception {
        Activity login = startApp().get();
        login(login, user, password, role);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }
}
