// Stand-in for the AMap map SDK (not served): makes marker icons. The resource is decoded when the
// marker is added to a map, which has the app's resources.
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
