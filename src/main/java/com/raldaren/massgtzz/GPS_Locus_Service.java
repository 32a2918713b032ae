/*
 * Tracks the GPS position while the stored "sign" is "1". The first start command registers a
 * listener for GPS updates at least 5000 ms apart, with no minimum distance, delivered on the main
 * looper. Each update keeps the longitude and latitude in static fields and reverse-geocodes them
 * into address. Once "sign" is no longer "1", the next update removes the listener and stops the
 * service. onBind returns null, so the service can only be started, not bound.
 */
package com.raldaren.massgtzz;

import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import org.raldaren.utils.MMKVUtils;

import java.util.List;

/**
 * The GPS track, started by a page's sign: keeps the latest position and its address while "sign"
 * is "1", and stops its updates and itself at the first update after it turned "0".
 */
public class GPS_Locus_Service extends Service {
    public static double M_LONG, M_LAT;
    /**
     * Holds the last address found; it keeps its old value when geocoding finds nothing or fails.
     */
    public static String address = "";
    private LocationManager locationManager;
    Geocoder geocoder;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Any value other than "1" stops tracking, including a missing key, which reads as the
            // default "0".
            if (!"1".equals(MMKVUtils.getString("sign", "0"))) {
                locationManager.removeUpdates(this);
                stopSelf();
                return;
            }
            M_LONG = location.getLongitude();
            M_LAT = location.getLatitude();
            try {
                // Asks for one result; this runs on the main looper, where the updates are
                // delivered.
                List<Address> found = geocoder.getFromLocation(M_LAT, M_LONG, 1);
                if (found != null && !found.isEmpty()) {
                    address = found.get(0).getAddressLine(0);
                }
            } catch (Exception e) {
                // A geocoder failure is only logged; the coordinates are already updated, but
                // address keeps its earlier value.
                Log.e("GPS_Locus_Service", String.valueOf(e));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        geocoder = new Geocoder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The null check keeps repeated start commands from registering the listener a second
        // time.
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            try {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, listener, Looper.getMainLooper());
            } catch (SecurityException e) {
                Log.e("GPS_Locus_Service", "no location permission", e);
                // Without location permission the request throws and the service stops itself.
                stopSelf();
            }
        }
        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
