// Stand-in for the AMap map SDK (not served: its jars carry Android-only native code and need vendor
// servers): a view holding one AMap, with the zoom buttons the map shows until they are turned off.
// Nothing is drawn, so there is no rendering to pause or resume.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

public class MapView extends FrameLayout {

    private final AMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ZoomControls zoomControls = new ZoomControls(context);
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
        map = new AMap(context, zoomControls);
        zoomControls.setOnZoomInClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.zoomBy(1);
            }
        });
        zoomControls.setOnZoomOutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.zoomBy(-1);
            }
        });
    }

    public AMap getMap() {
        return map;
    }

    /** Restores the camera that onSaveInstanceState saved. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) map.restoreCamera(savedInstanceState);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        map.saveCamera(outState);
    }

    /** Ends locating: the location source is deactivated. */
    public void onDestroy() {
        map.setMyLocationEnabled(false);
    }
}
