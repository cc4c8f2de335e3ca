// Stand-in for the AMap location SDK (not served): the client's locating settings.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    long interval = 2000;

    /** Hight_Accuracy, the only mode, takes both GPS and network fixes, which is what the client does. */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    /** Least time between fixes, in ms. */
    public AMapLocationClientOption setInterval(long interval) {
        // Any value is kept here, while the AMap SDK raises intervals under 1000 ms to 1000.
        this.interval = interval;
        return this;
    }
}
