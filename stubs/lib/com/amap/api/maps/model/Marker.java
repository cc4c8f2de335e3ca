// Stand-in for the AMap map SDK (not served): a marker on a map.
package com.amap.api.maps.model;

import android.content.res.Resources;

import java.util.List;

public class Marker {

    private final LatLng position;
    private final List<Marker> markers;

    /** Made by the map's addMarker: decodes the icon and joins the map's markers. */
    public Marker(Resources resources, MarkerOptions options, List<Marker> markers) {
        if (options.icon != null) options.icon.decode(resources);
        position = options.position;
        this.markers = markers;
        markers.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    /** Takes the marker off its map. */
    public void remove() {
        markers.remove(this);
    }
}
