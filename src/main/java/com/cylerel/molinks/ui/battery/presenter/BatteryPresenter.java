/*
 * Requests battery statistics for one vehicle and routes the answer back to a BatteryView.
 * getElectircStatistics hands the request to ElectrombileAPI. The result returns as a
 * GetElectircStatisticsResponse on the default EventBus, and this object receives it only while it
 * is registered.
 */
package com.cylerel.molinks.ui.battery.presenter;

import android.content.Context;

import com.cylerel.molinks.api.ElectrombileAPI;
import com.cylerel.molinks.ui.battery.response.GetElectircStatisticsResponse;
import com.cylerel.molinks.ui.battery.view.BatteryView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BatteryPresenter {
    private Context context;

    private BatteryView batteryView;

    public BatteryPresenter(Context context, BatteryView batteryView) {
        this.context = context;

        this.batteryView = batteryView;

        // Registration happens here, so onDestroy must be called to unregister; until then the bus
        // keeps a reference to this presenter and its view.
        EventBus.getDefault().register(this);
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    public void getElectircStatistics(String token, String electrombileId){
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("Token", token);
        paramsMap.put("ElectrombileId", electrombileId);

        ElectrombileAPI.getElectircStatistics(context, paramsMap);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetElectircStatisticsResponse response){
        // Exactly one view callback runs for each response: success is checked first, then
        // timeout, and otherwise the failure is reported with the server message.
        if(response.isReturnSuccess()){
            batteryView.getElectircStatisticsSuccess(response);
        }else{
            if(response.isTimeOut()){
                batteryView.timeOut();
            }else{
                batteryView.getElectircStatisticsFailed(response.getMessage());
            }
        }
    }

}
