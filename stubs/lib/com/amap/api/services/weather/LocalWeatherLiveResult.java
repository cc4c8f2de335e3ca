// Stand-in for the AMap search SDK (not served): the answer of a live weather search.
package com.amap.api.services.weather;

public class LocalWeatherLiveResult {

    private final LocalWeatherLive liveResult;

    LocalWeatherLiveResult(LocalWeatherLive liveResult) {
        this.liveResult = liveResult;
    }

    public LocalWeatherLive getLiveResult() {
        return liveResult;
    }
}
