/*
 * Shows a map screen with the user's position, a car marker, a collapsible bottom sheet and a
 * header fragment showing weather. Turning on my-location makes the map call activate, which
 * builds the location client. Each fix reaches onLocationChanged, which forwards it to the map,
 * fills the place labels and starts an asynchronous weather search when the district or city
 * changes. The search result goes to TopFragment. On each resume the car marker is rebuilt from
 * the application's stored car info, and buttons refresh the fix, center on the user or the car,
 * or toggle the sheet.
 */
package com.cylerel.molinks.ui.main;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.cylerel.molinks.MoLinksApplication;
import com.cylerel.molinks.R;
import com.cylerel.molinks.ui.bind.BindActivity;
import com.cylerel.molinks.ui.login.LoginActivity;
import com.cylerel.molinks.ui.main.fragment.TopFragment;
import com.cylerel.molinks.widget.MapContainer;
import com.socks.library.KLog;

public class MainActivity extends AppCompatActivity implements AMap.OnMyLocationChangeListener,
        LocationSource, AMapLocationListener, WeatherSearch.OnWeatherSearchListener {

    /**
     * These views are read in initViews and in the callbacks, so they must already be bound by
     * ButterKnife.bind in onCreate.
     */
    protected MapView mapView;
    protected View bottomSheet;
    protected MapContainer mapcontainer;
    protected ViewGroup scrollView;
    protected TextView location;

    private AMap aMap;
    private UiSettings uiSettings;
    /**
     * Listener the map passes to activate. It is nulled in deactivate, and while it is null
     * onLocationChanged ignores every fix.
     */
    private OnLocationChangedListener mListener;
    /**
     * Created in activate and destroyed and nulled in deactivate. startLocation does nothing while
     * it is null.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private BottomSheetBehavior sheetBehavior;
    protected View bottom1;
    protected View bottom2;
    private MoLinksApplication application;
    /**
     * Marker currently on the map, or null when none is shown.
     */
    private Marker carMarker;
    private TopFragment topFragment;
    /**
     * Last live weather result. It stays null until a search succeeds, and while it is null every
     * usable fix starts a new query.
     */
    private LocalWeatherLive weatherlive;
    /**
     * Name used for the last weather query, either a district or a city. A fix with a different
     * name triggers a new query.
     */
    private String cityName;
    protected TextView topLocation;
    protected TextView locationTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        KLog.d("onCreate方法执行了");
        super.onCreate(savedInstanceState);
        application = ((MoLinksApplication) getApplicationContext());
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // initViews reads bound views, so it must come after setContentView and ButterKnife.bind.
        initViews(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();

        // The old marker is removed first, so no stale car stays on the map after logout or after
        // the car info was cleared since the last visit.
        removeCarMark();
        if (application.isLogin() && application.getElectrombileInfo() != null) {
            refreshCarMark();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The location client exists only if activate created it and deactivate has not cleared
        // it, hence the null check.
        mapView.onDestroy();
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    /**
     * Wires the bottom sheet, places TopFragment in the first container and sets up the map. The
     * location steps at the end use aMap, so they must follow mapView.onCreate and getMap.
     */
    private void initViews(Bundle savedInstanceState) {
        //设置BottomSheet状态监听
        sheetBehavior = BottomSheetBehavior.from(bottomSheet);
        if (sheetBehavior != null) {
            sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // Expanded shows bottom2 and hides bottom1, and collapsed does the reverse.
                    // Other states, such as dragging or settling, leave both views as they are.
                    if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        bottom1.setVisibility(View.GONE);
                        bottom2.setVisibility(View.VISIBLE);
                    } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        bottom2.setVisibility(View.GONE);
                        bottom1.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            });
        }
        //添加头部
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        topFragment = new TopFragment();
        // The fragment reference is kept so onWeatherLiveSearched can push weather into it.
        ft.replace(R.id.first, topFragment);
        ft.commit();
        mapcontainer.setScrollView(scrollView);
        // MapView must get onCreate with the saved state before getMap is used. Its other
        // lifecycle calls are forwarded from onResume, onPause, onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        // The map is fetched and configured only once. With this activity set as location source,
        // enabling my-location below leads the map to call activate.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setOnMyLocationChangeListener(this);
            //设置初始化状态
            uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
        }

        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        //设置定位间隔,单位毫秒,默认为2000ms
        myLocationStyle.interval(2000);
        //设置定位的类型为定位模式,可以由定位、跟随或地图根据面向方向旋转几种
        myLocationStyle.myLocationType(6);

        // 设置定位蓝点的Style
        aMap.setMyLocationStyle(myLocationStyle);
        //设置定位资源的方法
        aMap.setLocationSource(this);
        //设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap.setMyLocationEnabled(true);
    }

    @OnClick({R.id.btn_refresh, R.id.btn_car_location, R.id.btn_user_location, R.id.relative_location})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_location:
                if (sheetBehavior != null) {
                    // Toggles only between collapsed and expanded, so a tap while the sheet is
                    // dragging or settling does nothing.
                    if (sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    } else if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }
                break;
            case R.id.btn_refresh:
                startLocation();
                break;
            case R.id.btn_user_location:
                // Centers at zoom 17 on the last fix the map holds. With no fix yet it asks for a
                // new one instead.
                if (aMap != null && aMap.getMyLocation() != null) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(aMap.getMyLocation().getLatitude(), aMap.getMyLocation().getLongitude()), 17));
                } else {
                    startLocation();
                }
                break;
            case R.id.btn_car_location:
                // A user who is not logged in is sent to login with type 1. A logged-in user with
                // no bound car (id 0 or less) is sent to binding. Otherwise the map centers on the
                // marker, or nothing happens if no marker exists.
                if (application.isLogin()) {
                    if (application.getUserInfo().getElectrombileId() <= 0) {
                        Intent intent = new Intent(MainActivity.this, BindActivity.class);
                        startActivity(intent);
                    } else {
                        if (carMarker != null) {
                            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(carMarker.getPosition(), 17));
                        }
                    }
                } else {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }


                break;
            default:
                break;
        }
    }

    /**
     * Replaces the marker with one at the stored car position. The stored latitude and longitude
     * are treated as GPS coordinates and converted into the map's coordinate system before
     * placing. Any exception while parsing or converting is swallowed, and since the old marker
     * was already removed, no marker is shown.
     */
    public void refreshCarMark() {
        removeCarMark();
        if (application.getElectrombileInfo() != null) {
            try {
                CoordinateConverter converter = new CoordinateConverter(MainActivity.this);
// CoordType.GPS 待转换坐标类型
                converter.from(CoordinateConverter.CoordType.GPS);
// sourceLatLng待转换坐标点
                converter.coord(new DPoint(Double.valueOf(application.getElectrombileInfo().getLatitude()), Double.valueOf(application.getElectrombileInfo().getLongitude())));
//执行转换操作
                DPoint desLatLng = converter.convert();
                LatLng latLng = new LatLng(desLatLng.getLatitude(), desLatLng.getLongitude());
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(latLng);
                markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.car_location));
                carMarker = aMap.addMarker(markerOption);
            } catch (Exception e) {
            }
        }
    }

    /**
     * With no marker this does nothing. Otherwise it takes the marker off the map and nulls the
     * field, so the car button and later refreshes see none.
     */
    public void removeCarMark() {
        if (carMarker != null) {
            carMarker.remove();
            carMarker = null;
        }
    }


    /**
     * On Android 6 and later, coarse location permission is checked through Dexter first. If a
     * Dexter request is already running, the call returns at once. Granted starts the client,
     * denied shows the settings dialog, and a needed rationale shows the explanation dialog. Older
     * versions start the client directly. In every case nothing starts while the client is null,
     * that is before activate or after deactivate.
     */
    private void startLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Dexter.isRequestOngoing()) {
                return;
            }
            Dexter.checkPermission(new PermissionListener() {
                @Override
                public void onPermissionGranted(PermissionGrantedResponse response) {
                    if (null != mlocationClient) {
                        mlocationClient.startLocation();
                    }
                }

                @Override
                public void onPermissionDenied(PermissionDeniedResponse response) {
                    showDeniedDialog();
                }

                @Override
                public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
                    showRationaleShouldBeShownDialog(token);
                }
            }, Manifest.permission.ACCESS_COARSE_LOCATION);

        } else {
            //启动定位
            if (null != mlocationClient) {
                mlocationClient.startLocation();
            }
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Fixes reported by the map are only logged here; the labels and weather are driven from
        // onLocationChanged.
        KLog.d("获取到定位信息了");
        KLog.d("------------展示位置信息-----------start");
        KLog.d(location.toString());
        KLog.d("------------展示位置信息-----------end");
    }

    //激活定位
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        KLog.i("activate方法执行了执行了");
        mListener = onLocationChangedListener;
        // The client is built and started only when none exists. It runs in high-accuracy mode
        // with a 5000 ms interval and sends fixes to onLocationChanged. A second activate only
        // swaps the listener.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            //设置定位回调监听
            mlocationClient.setLocationListener(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒,默认为2000ms
            mLocationOption.setInterval(5000);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    //停止定位
    @Override
    public void deactivate() {
        // Clearing both references means any fix arriving afterwards is ignored, and a later
        // activate builds a fresh client.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        KLog.i("onLocationChanged方法执行了");
        // A fix is used only while the map's listener is set and its error code is 0. Any other
        // code is logged with its error info.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                // With no city, the label shows unknown and no weather query starts.
                if (TextUtils.isEmpty(aMapLocation.getCity())) {
                    locationTime.setText(getString(R.string.location_now) + getString(R.string.txt_unknow));
                } else {
                    locationTime.setText(getString(R.string.location_now) + aMapLocation.getCity());
                    //开始查询天气
                    String city;
                    // The district is preferred as the query name. For example, a fix with both
                    // city and district queries by district, while an empty district falls back to
                    // the city.
                    if (TextUtils.isEmpty(aMapLocation.getDistrict())) {
                        city = aMapLocation.getCity();
                    } else {
                        city = aMapLocation.getDistrict();
                    }
                    // A query starts when the name differs from the last one, or while no live
                    // weather is stored. So with a fix every 5000 ms and no result yet, each
                    // usable fix starts another query.
                    if (!city.equals(cityName) || weatherlive == null) {
                        cityName = city;
                        queryWeather(cityName);
                    }
                }
                // Both place labels show the POI name, or unknown when it is empty.
                if (TextUtils.isEmpty(aMapLocation.getPoiName())) {
                    location.setText(R.string.txt_unknow);
                    topLocation.setText(R.string.txt_unknow);
                } else {
                    location.setText(aMapLocation.getPoiName());
                    topLocation.setText(aMapLocation.getPoiName());
                }
            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                KLog.e("AmapErr", errText);
            }
        }
    }


    /**
     * Offers to open this app's system details screen, where the permission can be granted.
     * Refusing only closes the dialog.
     */
    private void showDeniedDialog() {
        new AlertDialog.Builder(MainActivity.this)
                .setTitle(getString(R.string.txt_tips_getlocation_per))
                .setMessage(getString(R.string.error_no_location_per)).setNegativeButton(getString(R.string.txt_refuse), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(getString(R.string.txt_goseting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.putExtra("cmp", "com.android.settings/.applications.InstalledAppDetails");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivity(intent);
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Dexter waits on the token, so each button sends continue or cancel. The dismiss listener
     * also cancels, which covers closing with back or an outside touch, where no button runs.
     */
    private void showRationaleShouldBeShownDialog(final PermissionToken token) {
        new AlertDialog.Builder(MainActivity.this)
                .setTitle(getString(R.string.txt_tips))
                .setMessage(getString(R.string.tips_get_location_per))
                .setNegativeButton(getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.cancelPermissionRequest();
                    }
                })
                .setPositiveButton(getString(R.string.txt_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.continuePermissionRequest();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        token.cancelPermissionRequest();
                    }
                })
                .show();
    }


    /**
     * 查询实时天气
     */
    private void queryWeather(String name) {
        Log.i(MainActivity.class.getSimpleName(), "开始查询天气");
        // The search runs asynchronously, and with this activity as listener its result comes back
        // to onWeatherLiveSearched.
        WeatherSearchQuery query = new WeatherSearchQuery(name, 1);
        WeatherSearch weatherSearch = new WeatherSearch(this);
        weatherSearch.setOnWeatherSearchListener(this);
        weatherSearch.setQuery(query);
        weatherSearch.searchWeatherAsyn(); // 异步搜索
    }


    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode) {
        // Only rCode 1000 counts as success. Any other code is shown in a toast and logged. A
        // success with no live result keeps the stored weather unchanged, so the next fix queries
        // again.
        if (rCode == 1000) {
            if (weatherLiveResult != null && weatherLiveResult.getLiveResult() != null) {
                weatherlive = weatherLiveResult.getLiveResult();
                Log.i(MainActivity.class.getSimpleName(), "天气发布时间:" + weatherlive.getReportTime());
                Log.i(MainActivity.class.getSimpleName(), "天气:" + weatherlive.getWeather());
                Log.i(MainActivity.class.getSimpleName(), "温度:" + weatherlive.getTemperature());
                Log.i(MainActivity.class.getSimpleName(), "风向:" + weatherlive.getWindDirection());
                Log.i(MainActivity.class.getSimpleName(), "风力:" + weatherlive.getWindPower());
                Log.i(MainActivity.class.getSimpleName(), "湿度:" + weatherlive.getHumidity());
                // The result is stored before the header is updated, which stops repeat queries
                // for the same place even if the fragment is missing.
                if (topFragment != null) {
                    topFragment.refreshWeatherInfo(weatherlive);
                }
            } else {
                Log.i(MainActivity.class.getSimpleName(), "没有查询到相关信息");
            }
        } else {
            Toast.makeText(MainActivity.this, getString(R.string.query_weather_error) + rCode, Toast.LENGTH_SHORT).show();
            Log.i(MainActivity.class.getSimpleName(), "天气查询错误:" + rCode);
        }
    }

    /**
     * Forecast results are not handled; only live weather is used.
     */
    @Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int i) {

    }
}
