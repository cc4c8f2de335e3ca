// Stand-in for the AMap map SDK (not served): a marker icon from a bitmap resource.
package com.amap.api.maps.model;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

public class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Throws if the resource is missing or is no bitmap. */
    void decode(Resources resources) {
        if (BitmapFactory.decodeResource(resources, resourceId) == null) {
            throw new IllegalArgumentException("not a bitmap resource: " + resourceId);
        }
    }
}
