/*
 * Keeps one shared cache of the device location, fed by GPS and network updates and read back with
 * a last-known-location fallback. Callers register to start updates and unregister to stop them.
 * Both steps are skipped silently when neither fine nor coarse location permission is granted. The
 * inner listener writes each new fix into the shared field that getLocation returns first.
 */
package com.alnenia.thirder.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.alnenia.thirder.ThirderApp;

public class LocalLocationManager {
    private static LocalLocationManager instance;

    private boolean isRegistered = false;
    /**
     * Resolved from the app context on first getInstance, so that context must already be
     * available then.
     */
    private LocationManager locationManager = (LocationManager) ThirderApp.getContext().getSystemService(Context.LOCATION_SERVICE);
    private LocalLocationListener locationListener = new LocalLocationListener();
    private Location location;

    public static LocalLocationManager getInstance() {
        if (instance == null) {
            instance = new LocalLocationManager();
        }
        return instance;
    }

    public void registerLocationUpdate() {
        // Returns only when both permissions are missing; either fine or coarse alone is enough to
        // go on.
        if (ActivityCompat.checkSelfPermission(ThirderApp.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(ThirderApp.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (!isRegistered) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // 3600000 ms is a minimum of one hour between updates, and 1000.0f is a minimum
                // move of 1000 metres.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3600000, 1000.0f, locationListener);
            }
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3600000, 1000.0f, locationListener);
            }
            // Set even when neither provider is enabled, so a provider enabled later gets no
            // updates until unregister and register run again.
            isRegistered = true;
        }
    }

    public void unregisterLocationUpdate() {
        if (isRegistered) {
            locationManager.removeUpdates(locationListener);
            isRegistered = false;
        }
    }

    public Location getLocation() {
        if (ActivityCompat.checkSelfPermission(ThirderApp.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(ThirderApp.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        // A cached fix wins. A GPS last-known fix is stored in the cache, but a network fix is
        // returned without caching, so it is looked up again on each call.
        if (location != null) {
            return location;
        }
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                return location;
            }
        }
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return null;
    }

    private class LocalLocationListener implements LocationListener {
        LocalLocationListener() {
        }

        public void onLocationChanged(Location location) {
            Log.i("LocationService", "New location: " + location.getLatitude() + ", " + location.getLongitude());
            // Replaces the outer cached fix, which getLocation then returns without asking the
            // providers.
            LocalLocationManager.this.location = location;
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    }
}
