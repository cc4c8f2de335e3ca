// Stand-in for the AMap map SDK (not served): the map's state (camera, markers, my location) and
// the LocationSource contract; setMyLocationEnabled(true) activates the source, whose fixes become
// "my location" and go to the OnMyLocationChangeListener.
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AMap {

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final Context context;
    private final UiSettings uiSettings;
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 3);
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private Location myLocation;
    private OnMyLocationChangeListener onMyLocationChangeListener;

    private final LocationSource.OnLocationChangedListener fixes = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!myLocationEnabled) return;
            // Types 2-4 (follow, map rotate, location rotate) centre the camera on every fix, 1
            // (locate) on the first; 0 (show) and the "no centre" types 5-7 leave it.
            int type = myLocationStyle.getMyLocationType();
            if ((type >= 2 && type <= 4) || (type == 1 && myLocation == null)) {
                cameraPosition = new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()),
                        cameraPosition.zoom);
            }
            myLocation = location;
            if (onMyLocationChangeListener != null) onMyLocationChangeListener.onMyLocationChange(location);
        }
    };

    AMap(Context context, View zoomControls) {
        this.context = context;
        uiSettings = new UiSettings(zoomControls);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** true activates the location source, false deactivates it and forgets my location. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        if (!enabled) myLocation = null;
        // With no source set, nothing locates here, while the AMap SDK then locates by itself.
        if (locationSource == null) return;
        if (enabled) locationSource.activate(fixes);
        else locationSource.deactivate();
    }

    /** The last fix of the location source, null while there is none or locating is off. */
    public Location getMyLocation() {
        return myLocation;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.target, update.zoom);
    }

    /** Adds a marker; its icon is decoded here, so an icon that is no bitmap throws. */
    public Marker addMarker(MarkerOptions options) {
        return new Marker(context.getResources(), options, markers);
    }

    /** For tests: where the camera is. */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** For tests: the markers on the map. */
    public List<Marker> getMapScreenMarkers() {
        // Gives every marker added, not only those in view as the AMap SDK does.
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    void zoomBy(float amount) {
        // Zoom is not bounded here, while the AMap SDK keeps it within the map's least and
        // greatest levels.
        cameraPosition = new CameraPosition(cameraPosition.target, cameraPosition.zoom + amount);
    }

    void saveCamera(Bundle outState) {
        outState.putDouble("amap.camera.latitude", cameraPosition.target.latitude);
        outState.putDouble("amap.camera.longitude", cameraPosition.target.longitude);
        outState.putFloat("amap.camera.zoom", cameraPosition.zoom);
    }

    void restoreCamera(Bundle savedState) {
        if (!savedState.containsKey("amap.camera.zoom")) return;
        cameraPosition = new CameraPosition(new LatLng(savedState.getDouble("amap.camera.latitude"),
                savedState.getDouble("amap.camera.longitude")), savedState.getFloat("amap.camera.zoom"));
    }
}
