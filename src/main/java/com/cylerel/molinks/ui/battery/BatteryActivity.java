/*
 * Screen showing battery statistics for the current user's electric vehicle. onCreate binds the
 * views, seeds the line chart with flat placeholder points and asks the presenter for statistics.
 * The token and vehicle id for that request come from the application object. The presenter
 * answers through the BatteryView callbacks: on success the remaining charge and range for both
 * batteries are copied into the application's shared vehicle info, and then the text fields and
 * the chart are filled. On a timeout the screen opens the login screen.
 */
package com.cylerel.molinks.ui.battery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drarivo.jgraph.graph.JcoolGraph;
import com.drarivo.jgraph.models.Jchart;
import com.cylerel.molinks.MoLinksApplication;
import com.cylerel.molinks.R;
import com.cylerel.molinks.bean.ElectircStatistic;
import com.cylerel.molinks.bean.ElectricChart;
import com.cylerel.molinks.ui.battery.presenter.BatteryPresenter;
import com.cylerel.molinks.ui.battery.response.GetElectircStatisticsResponse;
import com.cylerel.molinks.ui.battery.view.BatteryView;
import com.cylerel.molinks.ui.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class BatteryActivity extends Activity implements BatteryView {
    private BatteryPresenter batteryPresenter;
    private MoLinksApplication application;

    @BindView(R.id.txt_battery_percent)
    protected TextView txtBatteryPercent;
    @BindView(R.id.txt_distance_last)
    protected TextView txtDistanceLast;
    @BindView(R.id.graph_battery)
    protected JcoolGraph mLineChar;
    @BindView(R.id.txt_battery_today)
    protected TextView txtBatteryToday;
    @BindView(R.id.txt_battery_today2)
    protected TextView txtBatteryToday2;
    @BindView(R.id.txt_temperature_state)
    protected TextView txtTemperatureState;
    @BindView(R.id.txt_temperature_state2)
    protected TextView txtTemperatureState2;
    @BindView(R.id.txt_charge_times)
    protected TextView txtChargeTimes;
    @BindView(R.id.txt_charge_times2)
    protected TextView txtChargeTimes2;
    @BindView(R.id.txt_electricity)
    protected TextView txtElectricity;
    @BindView(R.id.txt_chargin_interval)
    protected TextView txtCharginInterval;
    @BindView(R.id.txt_single_charge_distance)
    protected TextView txtSingleChargeDistance;
    @BindView(R.id.txt_forecast_distance)
    protected TextView txtForecastDistance;

    /**
     * Number of zero-valued points drawn when there is no chart data yet, or when the server sends
     * an empty chart list.
     */
    private int chartNum = 7;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery);
        ButterKnife.bind(this);
        application = (MoLinksApplication) getApplication();
        batteryPresenter = new BatteryPresenter(this,this);
        initViews();
        // Requires that the application already holds user info; the vehicle id is sent as a
        // string.
        batteryPresenter.getElectircStatistics(application.getToken(),String.valueOf(application.getUserInfo().getElectrombileId()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the activity's own teardown; the presenter created in onCreate is released
        // exactly once here.
        batteryPresenter.onDestroy();
    }

    /**
     * Gives the graph chartNum flat points at zero so it has something to draw before the
     * statistics arrive.
     */
    private void initViews() {
        List<Jchart> ls = new ArrayList();
        for (int i = 0 ; i<chartNum; i++) {
            ls.add(new Jchart(0f,0f,"", Color.parseColor("#5F77F6")));
        }

        mLineChar.setScrollAble(true);
        mLineChar.setLinePointRadio(0);
        mLineChar.setNormalColor(Color.parseColor("#f50d39"));
        mLineChar.setShaderAreaColors(Color.parseColor("#f50d39"), Color.parseColor("#22f50d39"));
        mLineChar.feedData(ls);

        ((FrameLayout)mLineChar.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLineChar.aniShow_growing();
            }
        });
    }

    @OnClick(R.id.btn_back)
    public void onClick(View view) {
        // The binding wires only btn_back to this method, so finish is the only action.
        if (view.getId() == R.id.btn_back) {
            finish();
        }
    }


    /**
     * The remaining charge and range for both batteries are written into the application-wide
     * vehicle info before anything is shown, so that other screens read the same numbers. Only the
     * battery selected by getCurrBattery is displayed: a value of 2 shows the second set, and any
     * other value (0, 1, 3…) shows the first.
     */
    @Override
    public void getElectircStatisticsSuccess(GetElectircStatisticsResponse response) {
        ElectircStatistic statistic = response.getDatas();
        application.getElectrombileInfo().setRemainElectric(statistic.getRemainElectric());
        application.getElectrombileInfo().setRemainElectric2(statistic.getRemainElectric2());
        application.getElectrombileInfo().setRemainKm(statistic.getRemainKm());
        application.getElectrombileInfo().setRemainKm2(statistic.getRemainKm2());
        if (application.getElectrombileInfo().getCurrBattery() == 2) {
            txtBatteryPercent.setText(String.valueOf(statistic.getRemainElectric2()));
            txtDistanceLast.setText(String.valueOf(statistic.getRemainKm2()));
        } else {
            txtBatteryPercent.setText(String.valueOf(statistic.getRemainElectric()));
            txtDistanceLast.setText(String.valueOf(statistic.getRemainKm()));
        }
        // TextUtils.isEmpty is true for both null and "", so each statistic below shows "0"
        // whenever the server leaves it out or sends it blank.
        if (!TextUtils.isEmpty(statistic.getPowerConsumption())) {
            txtBatteryToday.setText(statistic.getPowerConsumption());
        } else {
            txtBatteryToday.setText("0");
        }

        if (!TextUtils.isEmpty(statistic.getPowerConsumption2())) {
            txtBatteryToday2.setText(statistic.getPowerConsumption2());
        } else {
            txtBatteryToday2.setText("0");
        }

        if (!TextUtils.isEmpty(statistic.getTemperature())) {
            txtTemperatureState.setText(statistic.getTemperature());
        } else {
            txtTemperatureState.setText("0");
        }
        if (!TextUtils.isEmpty(statistic.getTemperature2())) {
            txtTemperatureState2.setText(statistic.getTemperature2());
        } else {
            txtTemperatureState2.setText("0");
        }
        if (!TextUtils.isEmpty(statistic.getChargeTimes())) {
            txtChargeTimes.setText(statistic.getChargeTimes());
        } else {
            txtChargeTimes.setText("0");
        }
        if (!TextUtils.isEmpty(statistic.getChargeTimes2())) {
            txtChargeTimes2.setText(statistic.getChargeTimes2());
        } else {
            txtChargeTimes2.setText("0");
        }
        if (!TextUtils.isEmpty(statistic.getCenterElectricPower())) {
            txtElectricity.setText(statistic.getCenterElectricPower());
        } else {
            txtElectricity.setText("0");
        }
        if (!TextUtils.isEmpty(statistic.getPerDayAverage())) {
            txtCharginInterval.setText(statistic.getPerDayAverage());
        } else {
            txtCharginInterval.setText("0");
        }
        if (!TextUtils.isEmpty(statistic.getMileagePerCharge())) {
            txtSingleChargeDistance.setText(statistic.getMileagePerCharge());
        } else {
            txtSingleChargeDistance.setText("0");
        }
        if (!TextUtils.isEmpty(statistic.getMileageOfFullElectric())) {
            txtForecastDistance.setText(statistic.getMileageOfFullElectric());
        } else {
            txtForecastDistance.setText("0");
        }
        // A null chart list leaves whatever the graph already shows, whether that is the
        // placeholders or earlier data.
        if (response.getDatas().getElectricCharts() != null) {
            List<Jchart> ls = new ArrayList();
            for (ElectricChart elecrtircChart : response.getDatas().getElectricCharts()) {
                // Each point's value is scaled by 100: a getCurrentBattery of 0.45 plots at 45,
                // and the label comes from getxName.
                ls.add(new Jchart(0f, elecrtircChart.getCurrentBattery()*100f, elecrtircChart.getxName(), Color.parseColor("#5F77F6")));
            }
            // An empty list falls back to chartNum zero points, matching initViews, so the graph
            // is never fed an empty list.
            if (ls.size() == 0) {
                for (int i = 0 ; i<chartNum; i++) {
                    ls.add(new Jchart(0f,0f,"", Color.parseColor("#5F77F6")));
                }
            }
            mLineChar.feedData(ls);
        }
    }

    @Override
    public void getElectircStatisticsFailed(String errorMessage) {
        Toast.makeText(this,errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * The battery screen is not finished here, so it stays on the back stack beneath the login
     * screen that opens. That login screen gets the extra "type" = 1.
     */
    @Override
    public void timeOut() {
        Toast.makeText(this,getString(R.string.time_out), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }
}
