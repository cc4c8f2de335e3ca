// Stand-in for the AMap location SDK (not served): a fix in GCJ-02 with the place's names, or an
// error code (0 is success) and its text.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /** Codes of the location SDK's published table. */
    static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    static final int ERROR_CODE_FAILURE_NOWIFIANDAP = 13;

    int errorCode;
    String errorInfo = "";
    String city = "";
    String district = "";
    String poiName = "";

    AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getPoiName() {
        return poiName;
    }
}
