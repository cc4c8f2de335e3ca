// Stand-in for the AMap map SDK (not served): how the map follows my location.
package com.amap.api.maps.model;

public class MyLocationStyle {

    private int myLocationType = 4;

    /** The map's own locating interval; the map here takes its fixes from the LocationSource, which has its own. */
    public MyLocationStyle interval(long interval) {
        return this;
    }

    /** 0 show, 1 locate, 2 follow, 3 map rotate, 4 location rotate (the default), 5-7 those without centring. */
    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }
}
