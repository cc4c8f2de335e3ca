// Stand-in for the AMap search SDK (not served): a weather query for a city.
package com.amap.api.services.weather;

public class WeatherSearchQuery {

    final String city;

    /** The stand-in service answers live weather, type 1, the type the app asks for. */
    public WeatherSearchQuery(String city, int type) {
        // The type is dropped here; the SDK keeps it, 1 for live and 2 for forecast.
        this.city = city;
    }
}
