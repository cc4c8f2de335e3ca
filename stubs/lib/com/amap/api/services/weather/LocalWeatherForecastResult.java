// Stand-in for the AMap search SDK (not served): the answer type of a forecast search, which the
// stand-in service does not make (the app only asks for live weather).
package com.amap.api.services.weather;

public class LocalWeatherForecastResult {
}
