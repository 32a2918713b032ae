/*
 * Checks the permission settings screen and location tracking. Each switch reflects a granted
 * permission, asks for a missing one and updates from the result. Background location waits on
 * fine location, and rows open system settings, help and battery settings. The last test starts
 * tracking from a web page's sign call and feeds locations into the started service. It then
 * checks that position and address reach the H5 bridges until off-work stops the service.
 */
package com.raldaren.massgtzz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.Switch;

import com.raldaren.massgtzz.modules.CameraWebViewFragment;
import com.raldaren.massgtzz.modules.CustomWebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.raldaren.utils.MMKVUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PermissionGpsTest extends BackendTestBase {

    /**
     * Reaches the settings screen the way a user does, through the main screen's permission tab.
     */
    private PermissionSetting openFromMainScreen() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, loginToMain("wgy01", "Wgy@2024", 0)).setup().get();
        main.getTabHost().setCurrentTabByTag("permission");
        shadowOf(main).getNextStartedActivity(); // the home page
        // The first started activity was the home page and has been discarded, so this intent is
        // the permission page's.
        return Robolectric.buildActivity(PermissionSetting.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Only the most recent request's permissions are returned; earlier requests are not checked.
     */
    private static String[] requested(Activity activity) {
        return shadowOf(activity).getLastRequestedPermission().requestedPermissions;
    }

    @Test
    public void switchesShowRequestAndTakeResults() throws Exception {
        // Granted before the screen opens, so the contacts switch starts checked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        PermissionSetting setting = openFromMainScreen();
        Switch contacts = setting.findViewById(R.id.dhzt);
        assertTrue(contacts.isChecked());
        // A switch for a granted permission is locked, so it cannot be turned off from this
        // screen.
        assertFalse(contacts.isClickable());

        Switch audio = setting.findViewById(R.id.ly);
        assertFalse(audio.isChecked());
        audio.performClick();
        // The click only asks for the permission; the switch stays off until a result arrives.
        assertFalse(audio.isChecked());
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, requested(setting));
        // Robolectric does not answer the request, so the result is delivered by hand: request
        // code 1 and 0, PERMISSION_GRANTED.
        setting.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        assertTrue(audio.isChecked());
        assertFalse(audio.isClickable());

        setting.findViewById(R.id.dxcc).performClick();
        // -1 is PERMISSION_DENIED. The storage switch stays off and a toast points the user to the
        // permission settings.
        setting.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertFalse(((Switch) setting.findViewById(R.id.dxcc)).isChecked());
        assertEquals("你限制了权限！请到权限管理界面进行授权存储权限！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backgroundLocationNeedsFineLocationFirst() throws Exception {
        // Opened directly, without login and with no permissions granted.
        PermissionSetting setting = Robolectric.buildActivity(PermissionSetting.class).setup().get();
        setting.findViewById(R.id.htdw).performClick();
        assertEquals("请先开启定位才能开启后台定位！", ShadowToast.getTextOfLatestToast());
        // Without fine location, no request is made at all.
        assertEquals(null, shadowOf(setting).getLastRequestedPermission());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setting.findViewById(R.id.htdw).performClick();
        // Once fine location is granted, only background location is requested.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, requested(setting));
    }

    @Test
    public void cameraIsRequestedWithLocationOff() throws Exception {
        PermissionSetting setting = Robolectric.buildActivity(PermissionSetting.class).setup().get();
        LocationManager manager = (LocationManager) setting.getSystemService(Context.LOCATION_SERVICE);
        // Even with location services turned off, the camera switch asks for the camera permission
        // alone.
        shadowOf(manager).setLocationEnabled(false);
        setting.findViewById(R.id.camera).performClick();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, requested(setting));
    }

    @Test
    public void rowsOpenSettingsHelpAndBattery() throws Exception {
        PermissionSetting setting = Robolectric.buildActivity(PermissionSetting.class).setup().get();
        setting.findViewById(R.id.open_qx).performClick();
        Intent settings = shadowOf(setting).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's own package.
        assertEquals("package:com.raldaren.massgtzz", settings.getDataString());
        setting.findViewById(R.id.open_xq).performClick();
        Intent help = shadowOf(setting).getNextStartedActivity();
        assertEquals(Help.class.getName(), help.getComponent().getClassName());
        Activity helpScreen = Robolectric.buildActivity(Help.class, help).setup().get();
        helpScreen.findViewById(R.id.login_back).performClick();
        assertTrue(helpScreen.isFinishing());
        setting.findViewById(R.id.open_batter).performClick();
        // The battery row asks to be exempted from battery optimisation.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(setting).getNextStartedActivity().getAction());
        setting.findViewById(R.id.login_back).performClick();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void signTracksUntilOffWork() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Entry 1 of the event screen carries a CustomWebViewFragment bridge; sign is expected to
        // start the tracking service.
        CustomWebViewFragment ab = (CustomWebViewFragment) WebPagesTest.bridge(WebPagesTest.openPage(1));
        ab.sign();
        // The service start is read from the application's queue, and the service is then run by
        // hand.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // startCommand(0, 1) passes no flags and start id 1.
        GPS_Locus_Service service = Robolectric.buildService(GPS_Locus_Service.class, start).create().startCommand(0, 1).get();
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "城关街道 1 号");
        // The geocoder shadow returns this address for any lookup, so the address the camera page
        // reports is known in advance.
        shadowOf(service.geocoder).setFromLocation(Collections.singletonList(address));
        LocationManager manager = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(117.25);
        location.setLatitude(31.5);
        // Idling the service's looper delivers the simulated fix to its listener.
        shadowOf(manager).simulateLocation(location);
        shadowOf(service.getMainLooper()).idle();
        // The bridge reports longitude then latitude, joined by a comma.
        assertEquals("117.25,31.5", ab.locationForH5());
        // The camera page, entry 0, reads the same position and address. They are therefore shared
        // between pages, not held by one bridge.
        CameraWebViewFragment camera = (CameraWebViewFragment) WebPagesTest.bridge(WebPagesTest.openPage(0));
        assertEquals("城关街道 1 号", camera.getAddress());
        assertEquals("117.25,31.5", camera.locationForH5());

        ab.getOffWork();
        assertEquals("0", MMKVUtils.getString("sign", ""));
        shadowOf(service.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6)); // past the update interval
        location = new Location(LocationManager.GPS_PROVIDER);
        // The second fix is stamped with the current elapsed realtime, after the clock was
        // advanced.
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        location.setLongitude(118.0);
        shadowOf(manager).simulateLocation(location);
        shadowOf(service.getMainLooper()).idle();
        // After off-work stores sign 0, the next fix makes the service stop itself without
        // recording that fix.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals("117.25,31.5", ab.locationForH5());
        // Stopping also removes the location listener.
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }
}
