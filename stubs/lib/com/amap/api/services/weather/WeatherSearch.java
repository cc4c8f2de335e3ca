// Stand-in for the AMap search SDK (not served): asks the weather service at the "amap.server"
// system property, GET <server>/Weather/Live?city=<city>, on a background thread and answers the
// listener on the main looper.
package com.amap.api.services.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WeatherSearch {

    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode);
    }

    // Codes of the search SDK's published table.
    private static final int SUCCESS = 1000;
    /** The request was refused: the service answered other than 200, e.g. 404 for a city it does not know. */
    private static final int INVALID_PARAMETER = 1200;
    /** http or socket connection failed, or no service is set. */
    private static final int CONNECTION_FAILED = 1806;

    private OnWeatherSearchListener listener;
    private WeatherSearchQuery query;

    /**
     * The context is not kept here, unlike the SDK, which uses it.
     */
    public WeatherSearch(Context context) {
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    /**
     * This stub always answers onWeatherLiveSearched, whatever the query asks; the SDK answers a
     * forecast query through onWeatherForecastSearched.
     */
    public void searchWeatherAsyn() {
        final String city = query.city;
        final OnWeatherSearchListener answerTo = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                LocalWeatherLive live = null;
                int code;
                try {
                    String server = System.getProperty("amap.server");
                    if (server == null) throw new IOException("amap.server is not set");
                    HttpURLConnection connection = (HttpURLConnection) new URL(server + "/Weather/Live?city="
                            + URLEncoder.encode(city, "UTF-8")).openConnection();
                    try {
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            try (Reader body = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                                live = new Gson().fromJson(body, LocalWeatherLive.class);
                            }
                            code = SUCCESS;
                        } else {
                            code = INVALID_PARAMETER;
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    code = CONNECTION_FAILED;
                }
                final LocalWeatherLiveResult result = live == null ? null : new LocalWeatherLiveResult(live);
                final int rCode = code;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (answerTo != null) answerTo.onWeatherLiveSearched(result, rCode);
                    }
                });
            }
        }).start();
    }
}
