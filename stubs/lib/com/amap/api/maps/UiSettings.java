// Stand-in for the AMap map SDK (not served): the map's controls the app sets.
package com.amap.api.maps;

import android.view.View;

public class UiSettings {

    private final View zoomControls;

    UiSettings(View zoomControls) {
        this.zoomControls = zoomControls;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}
