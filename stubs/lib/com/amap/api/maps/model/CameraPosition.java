// Stand-in for the AMap map SDK (not served): where the map's camera is (AMap.getCameraPosition, for tests).
package com.amap.api.maps.model;

public class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
