/*
 * Requests ride statistics for one vehicle and hands the answer to a view. The request goes out
 * through ElectrombileAPI with no return value, and the result arrives later as an
 * ElectrombileStatiticResponse on the default EventBus. The constructor subscribes this presenter
 * to that bus. The owner must call onDestroy to unregister it, or the bus keeps it registered and
 * can still call the view.
 */
package com.cylerel.molinks.ui.drivestatistic.presenter;

import android.content.Context;

import com.cylerel.molinks.api.ElectrombileAPI;
import com.cylerel.molinks.ui.drivestatistic.response.ElectrombileStatiticResponse;
import com.cylerel.molinks.ui.drivestatistic.view.DriveStatisticView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DriveStatisticPresenter {

    private Context context;

    private DriveStatisticView driveStatisticView;

    public DriveStatisticPresenter(Context context, DriveStatisticView driveStatisticView) {
        this.context = context;
        this.driveStatisticView = driveStatisticView;
        // Any ElectrombileStatiticResponse posted on the default bus reaches this instance,
        // including ones from requests it did not make.
        EventBus.getDefault().register(this);
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }


    /**
     * 获取行驶统计
     */
    public void getDriveStatistics(String token, String electrombileId) {
        Map<String, String> options = new HashMap<>();
        options.put("Token", token);
        options.put("ElectrombileId", electrombileId);
        ElectrombileAPI.getElectrombileStatitics(context, options);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ElectrombileStatiticResponse response) {
        // Success is checked first; a timeout is looked for only on a failed response and goes to
        // its own callback.
        if (response.isReturnSuccess()){
            driveStatisticView.queryDriveStatisticSuccess(response);
        } else {
            if (response.isTimeOut()) {
                driveStatisticView.timeOut();
            } else {
                driveStatisticView.queryDriveStatisticFailed(response.getMessage());
            }
        }
    }
}
