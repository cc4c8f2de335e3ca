/*
 * Callbacks a battery screen implements to receive statistics results; timeOut, which the
 * presenter also calls, comes from BaseView.
 */
package com.cylerel.molinks.ui.battery.view;

import com.cylerel.molinks.ui.BaseView;
import com.cylerel.molinks.ui.battery.response.GetElectircStatisticsResponse;

public interface BatteryView extends BaseView {
    void getElectircStatisticsSuccess(GetElectircStatisticsResponse response);
    void getElectircStatisticsFailed(String msg);
}
