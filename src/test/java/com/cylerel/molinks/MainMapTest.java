/*
 * Tests the main map screen's location flow under Robolectric. A geocoder shadow answers with
 * places the test stores per latitude, and fix() pushes GPS fixes through the shadowed
 * LocationManager. Taps on the location buttons go through Dexter's permission screen, whose
 * prompt the test answers by hand. Assertions read the AMap's my-location, camera and markers, the
 * place labels, MainActivity's logged weather messages and the permission dialogs. create() and
 * start() split the lifecycle so a fix can arrive before the fragments have views.
 */
package com.cylerel.molinks;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.cylerel.molinks.ui.bind.BindActivity;
import com.cylerel.molinks.ui.login.LoginActivity;
import com.cylerel.molinks.ui.main.MainActivity;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Config(shadows = MainMapTest.ShadowPlaces.class)
public class MainMapTest extends AppTestBase {

    /** The phone's geocoder: names the places the test put at a GPS latitude. */
    @Implements(Geocoder.class)
    public static class ShadowPlaces {
        /**
         * Static and keyed by latitude alone, so entries stay for every test of the class, and a
         * later address stored for the same latitude replaces the earlier one.
         */
        static final Map<Double, Address> places = new ConcurrentHashMap<>();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Longitude and maxResults are ignored; an address stored with null fields is returned
            // as it is, which is how the 39.95 fix gets the fallback labels.
            Address place = places.get(latitude);
            return place == null ? Collections.<Address>emptyList() : Collections.singletonList(place);
        }
    }

    /**
     * Set by create(); JUnit makes a new instance per test, so fixTime restarts at 0 in each test.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private AMap map;
    private long fixTime;

    private void create() {
        // Only onCreate runs here, so fragments have no views until start() or the test moves the
        // controller on.
        controller = Robolectric.buildActivity(MainActivity.class).create();
        main = controller.get();
        map = ((MapView) main.findViewById(R.id.map)).getMap();
    }

    private void start() {
        create();
        controller.start().postCreate(null).resume().visible();
    }

    private void grant() {
        // Both permissions go to the application, so any later permission check finds them
        // granted.
        shadowOf(app()).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
    }

    /** Taps the button; Android then opens the Dexter screen that Dexter asked for. */
    private DexterActivity tap(int button) {
        click(main, button);
        // Dexter's screen is opened from the started intent so its permission request can be
        // answered or inspected.
        return openNext(main, DexterActivity.class);
    }

    /** The phone's GPS gets a fix at the place. */
    private void fix(double latitude, double longitude, String city, String district, String poi) {
        Address place = new Address(Locale.CHINA);
        place.setLocality(city);
        place.setSubLocality(district);
        place.setFeatureName(poi);
        // The address is stored before the fix is sent, so it is in place whenever the app asks
        // the geocoder about that latitude.
        ShadowPlaces.places.put(latitude, place);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Each fix is one minute newer than the one before (60000, 120000 ms, ...), and the
        // elapsed-realtime nanos follow it, e.g. 60000 ms gives 60000000000 ns.
        fix.setTime(fixTime += 60000);
        fix.setElapsedRealtimeNanos(fixTime * 1000000);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** How often MainActivity logged the message. */
    private static long logged(String message) {
        // Counts exact matches among entries with tag MainActivity that ShadowLog has kept during
        // the test.
        return ShadowLog.getLogsForTag("MainActivity").stream().filter(l -> l.msg.equals(message)).count();
    }

    private static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Lets the click's effects, such as another dialog or a started activity, run before the
        // test checks them.
        idle();
    }

    /** The user answers the system's permission prompt that Dexter's screen asked for. */
    private static void answer(DexterActivity dexter, int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        // One result is passed, matching the single permission Dexter asks for (see the
        // refused-permission test).
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void fixReachesTheMapAndThePlaceLabels() {
        grant();
        start();
        tap(R.id.btn_refresh);
        // No fix yet: the failure is only logged.
        idle();
        assertNull(map.getMyLocation());
        assertEquals("", text(main, R.id.txt_time));
        assertNull(ShadowToast.getLatestToast());

        // No district is given, so the time label falls back to the city and the POI fills both
        // location labels.
        fix(39.9163, 116.3972, "北京市", null, "故宫博物院");
        waitFor(() -> map.getMyLocation() != null);
        // The map shows a point that differs from the raw fix 39.9163, 116.3972; the expected
        // values are the map's, within 1e-5.
        assertEquals(39.917704, map.getMyLocation().getLatitude(), 1e-5);
        assertEquals(116.403444, map.getMyLocation().getLongitude(), 1e-5);
        assertEquals("当前位置：北京市", text(main, R.id.txt_time));
        assertEquals("故宫博物院", text(main, R.id.location));
        assertEquals("故宫博物院", text(main, R.id.txt_location));

        // The address at this latitude has no city, district or POI, and all three labels then
        // show the same fallback text.
        fix(39.95, 116.3972, null, null, null);
        waitFor(() -> text(main, R.id.location).equals("未知"));
        assertEquals("未知", text(main, R.id.txt_location));
        assertEquals("当前位置：未知", text(main, R.id.txt_time));
    }

    @Test
    public void mapStartsLocatingWhenItOpens() {
        grant();
        // The fix is stored before start(), so locating that begins when the map opens finds it
        // without any tap.
        fix(39.9163, 116.3972, "北京市", null, "故宫博物院");
        start();
        waitFor(() -> "故宫博物院".equals(text(main, R.id.location)));
        assertEquals(39.917704, map.getMyLocation().getLatitude(), 1e-5);
    }

    @Test
    public void weatherOfANewDistrictIsQueriedOnceAndShownOnTop() {
        grant();
        create();
        // Weather for the first fix arrives while TopFragment has no views yet.
        tap(R.id.btn_refresh);
        fix(39.9163, 116.3972, "北京市", null, "故宫博物院");
        waitFor(() -> logged("天气:晴") == 1);
        // Bringing the fragments up now must show the weather that arrived before they had views.
        controller.start().postCreate(null).resume().visible();
        assertEquals("26°", text(main, R.id.txt_temperature));
        assertEquals("晴", text(main, R.id.txt_weather));

        fix(39.9, 116.40, "北京市", null, "天安门");
        waitFor(() -> text(main, R.id.location).equals("天安门"));
        // Same city and still no district: the second fix queries no weather.
        assertEquals(1, logged("开始查询天气"));

        fix(31.2304, 121.4737, "上海市", null, "外滩");
        // A new city starts a second query, whose result replaces the shown weather.
        waitFor(() -> text(main, R.id.txt_temperature).equals("24°"));
        assertEquals("多云", text(main, R.id.txt_weather));

        // Same city but now with a district counts as a new place: a third query, answered with an
        // error shown as a toast.
        fix(31.24, 121.4737, "上海市", "黄浦区", "南京路");
        waitFor(() -> "天气查询失败：1200".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, logged("开始查询天气"));
    }

    @Test
    public void locateMeStartsLocatingThenMovesTheCameraToMe() {
        grant();
        start();
        fix(39.9163, 116.3972, "北京市", null, "故宫博物院");
        tap(R.id.btn_user_location);
        waitFor(() -> map.getMyLocation() != null);

        // Permission is handled and a location is known, so this tap starts no activity and only
        // moves the camera.
        click(main, R.id.btn_user_location);
        assertNull(shadowOf(app()).getNextStartedActivity());
        CameraPosition camera = map.getCameraPosition();
        assertEquals(17, camera.zoom, 0);
        assertEquals(map.getMyLocation().getLatitude(), camera.target.latitude, 0);
        assertEquals(map.getMyLocation().getLongitude(), camera.target.longitude, 0);
    }

    @Test
    public void refusedPermissionOffersSettingsAndTheRationaleContinuesOrCancels() {
        start();
        DexterActivity dexter = tap(R.id.btn_refresh);
        // Only the coarse permission is requested, though grant() gives fine location as well.
        assertArrayEquals(new String[]{ACCESS_COARSE_LOCATION},
                shadowOf(dexter).getLastRequestedPermission().requestedPermissions);
        // A denial without rationale leads to the dialog pointing the user to settings.
        answer(dexter, PackageManager.PERMISSION_DENIED);
        assertEquals("没有定位权限，请在设置中开启", dialogMessage());
        button(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.cylerel.molinks", settings.getDataString());

        // With the rationale flag on, the next tap shows the rationale dialog first.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_COARSE_LOCATION, true);
        tap(R.id.btn_refresh);
        assertEquals("需要定位权限来显示您的位置", dialogMessage());
        // Cancelling the rationale ends in the same settings dialog as a denial.
        button(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("没有定位权限，请在设置中开启", dialogMessage());

        dexter = tap(R.id.btn_refresh);
        // Continuing the rationale lets the request go on; permission and a stored fix are in
        // place before the prompt is answered, so locating succeeds.
        button(DialogInterface.BUTTON_POSITIVE);
        grant();
        fix(39.9163, 116.3972, "北京市", null, "故宫博物院");
        answer(dexter, PackageManager.PERMISSION_GRANTED);
        waitFor(() -> map.getMyLocation() != null);
    }

    @Test
    public void locationBarExpandsAndCollapsesTheSheet() {
        start();
        View shortView = main.findViewById(R.id.bottom1), longView = main.findViewById(R.id.bottom2);
        click(main, R.id.relative_location);
        // Idles 1000 ms so the sheet's change has finished before visibility is read.
        idle(1000);
        assertEquals(View.GONE, shortView.getVisibility());
        assertEquals(View.VISIBLE, longView.getVisibility());
        click(main, R.id.relative_location);
        idle(1000);
        assertEquals(View.VISIBLE, shortView.getVisibility());
        assertEquals(View.GONE, longView.getVisibility());
    }

    @Test
    public void boundBikeStandsOnTheMapAndTheCarButtonMovesToIt() {
        signIn("13800138000");
        start();
        // This account has a bound bike, which the map shows as its first marker.
        waitFor(() -> !map.getMapScreenMarkers().isEmpty());
        LatLng car = map.getMapScreenMarkers().get(0).getPosition();
        assertEquals(39.917931, car.latitude, 1e-5);
        assertEquals(116.403372, car.longitude, 1e-5);
        click(main, R.id.btn_car_location);
        // The car button moves the camera to the marker itself at zoom 17.
        assertEquals(17, map.getCameraPosition().zoom, 0);
        assertEquals(car.latitude, map.getCameraPosition().target.latitude, 0);
        assertEquals(car.longitude, map.getCameraPosition().target.longitude, 0);
    }

    @Test
    public void carButtonAsksToLogInThenToBindABike() {
        start();
        click(main, R.id.btn_car_location);
        // Logged out, the car button opens LoginActivity with type 1.
        assertEquals(1, started(main, LoginActivity.class).getIntExtra("type", 0));

        signIn(freshUser("123456").getMobile());
        click(main, R.id.btn_car_location);
        // Signed in without a bike, it opens BindActivity instead.
        started(main, BindActivity.class);
    }
}
