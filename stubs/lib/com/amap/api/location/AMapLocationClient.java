// Stand-in for the AMap location SDK (not served): takes fixes from Android's LocationManager (GPS
// and network), converts them to GCJ-02, names the place with android.location.Geocoder and hands
// them to the listener on the main looper.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AMapLocationClient {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Geocoder lookups block, so they run off the main thread, one after another.
    private final ExecutorService namer = Executors.newSingleThreadExecutor();
    private AMapLocationListener listener;
    private long interval = 2000;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            deliver(fix);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        interval = option.interval;
    }

    /**
     * Hands over the newest fix the enabled providers already have, then every new fix at most
     * once per interval. With no fix yet, or no location permission, it hands over an error.
     */
    public void startLocation() {
        Location newest = null;
        try {
            for (String provider : PROVIDERS) {
                if (!locationManager.isProviderEnabled(provider)) continue;
                Location fix = locationManager.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) newest = fix;
                locationManager.requestLocationUpdates(provider, interval, 0, updates, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "no location permission");
            return;
        }
        if (newest != null) deliver(newest);
        else fail(AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP, "no fix: GPS and network locating have none");
    }

    public void stopLocation() {
        locationManager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
        namer.shutdown();
    }

    private void deliver(final Location fix) {
        namer.execute(new Runnable() {
            @Override
            public void run() {
                AMapLocation location = new AMapLocation(fix.getProvider());
                location.set(fix);
                DPoint gcj = CoordinateConverter.wgsToGcj(fix.getLatitude(), fix.getLongitude());
                location.setLatitude(gcj.getLatitude());
                location.setLongitude(gcj.getLongitude());
                // Geocoder works on the GPS coordinates. Without one, or when it fails, names stay empty.
                if (Geocoder.isPresent()) {
                    try {
                        List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                        if (found != null && !found.isEmpty()) {
                            location.city = found.get(0).getLocality();
                            location.district = found.get(0).getSubLocality();
                            location.poiName = found.get(0).getFeatureName();
                        }
                    } catch (IOException e) {
                        // names stay empty
                    }
                }
                post(location);
            }
        });
    }

    private void fail(int errorCode, String errorInfo) {
        AMapLocation location = new AMapLocation("lbs");
        location.errorCode = errorCode;
        location.errorInfo = errorInfo;
        post(location);
    }

    private void post(final AMapLocation location) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onLocationChanged(location);
            }
        });
    }
}
