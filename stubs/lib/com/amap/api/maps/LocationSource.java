// Stand-in for the AMap map SDK (not served): what gives the map its location fixes. The map calls
// activate when my-location is turned on and deactivate when it is turned off.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
