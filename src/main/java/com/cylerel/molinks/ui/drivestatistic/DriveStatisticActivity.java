/*
 * Shows drive statistics for the user's electrombile as three bar charts (day, week and month),
 * with a tab bar choosing which chart is visible. onCreate binds the views, creates the presenter,
 * sets up the tabs and charts, and then requests the statistics. The result comes back through the
 * DriveStatisticView callbacks. On success the response is stored and turned into chart data, and
 * tapping a bar looks up the same index in the stored response to fill the three detail labels.
 * Switching tabs resets those labels to "-".
 */
package com.cylerel.molinks.ui.drivestatistic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.drarivo.jgraph.graph.NChart;
import com.drarivo.jgraph.models.NExcel;
import com.cylerel.molinks.MoLinksApplication;
import com.cylerel.molinks.R;
import com.cylerel.molinks.bean.ElectrombileStatitic;
import com.cylerel.molinks.bean.StatisticsByDay;
import com.cylerel.molinks.bean.StatisticsByMonth;
import com.cylerel.molinks.bean.StatisticsByWeek;
import com.cylerel.molinks.ui.drivestatistic.presenter.DriveStatisticPresenter;
import com.cylerel.molinks.ui.drivestatistic.response.ElectrombileStatiticResponse;
import com.cylerel.molinks.ui.drivestatistic.view.DriveStatisticView;
import com.cylerel.molinks.ui.login.LoginActivity;
import com.cylerel.molinks.util.DateFormatUtil;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class DriveStatisticActivity extends Activity implements DriveStatisticView {
    /**
     * Set by the view binding. The tab logic keeps exactly one of the three charts visible at a
     * time.
     */
    protected TextView txtDriveDistance;
    protected TextView txtCompanyTime;
    protected TabLayout tabDriveTime;
    protected NChart mDayChart;
    protected NChart mWeekChart;
    protected NChart mMonthChart;
    protected TextView txtDriveToday;
    protected TextView txtDriveTimeToday;
    protected TextView txtDriveSecondToday;
    // 数据列
    private List<NExcel> dayExcelList;
    private List<NExcel> weekExcelList;
    private List<NExcel> monthExcelList;
    /**
     * Last successful response. It is null until queryDriveStatisticSuccess runs, and the bar
     * click listeners read it to map a bar index back to its record.
     */
    private ElectrombileStatiticResponse response;
    private MoLinksApplication application;
    private DriveStatisticPresenter driveStatisticPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive_statistic);
        ButterKnife.bind(this);
        application = (MoLinksApplication) getApplication();
        driveStatisticPresenter = new DriveStatisticPresenter(this, this);
        // initViews runs before the request, so the tabs and listeners exist when results are
        // applied.
        initViews();
        // getUserInfo() is dereferenced here, so missing user info throws. The id is turned into a
        // String for the presenter's string parameters.
        driveStatisticPresenter.getDriveStatistics(application.getToken(), String.valueOf(application.getUserInfo().getElectrombileId()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        driveStatisticPresenter.onDestroy();
    }

    /**
     * Tabs are added in the order day, week, month, so positions 0, 1 and 2 match the switch cases
     * here and in queryDriveStatisticSuccess.
     */
    private void initViews() {
        tabDriveTime.addTab(tabDriveTime.newTab().setText(getString(R.string.day)));
        tabDriveTime.addTab(tabDriveTime.newTab().setText(getString(R.string.week)));
        tabDriveTime.addTab(tabDriveTime.newTab().setText(getString(R.string.moonth)));
        // This listener is added after the tabs, so TabLayout's automatic selection of the first
        // tab added never reaches it.
        tabDriveTime.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                KLog.e("onTabSelected " + tabDriveTime.getSelectedTabPosition());
                // Each case shows one chart and hides the other two. It also clears the detail
                // labels to "-", since they described a bar from the previous chart.
                switch (tabDriveTime.getSelectedTabPosition()) {
                    // Day
                    case 0:
                        mWeekChart.setVisibility(View.GONE);
                        mMonthChart.setVisibility(View.GONE);
                        mDayChart.setVisibility(View.VISIBLE);
                        txtDriveToday.setText("-");
                        txtDriveTimeToday.setText("-");
                        txtDriveSecondToday.setText("-");
                        break;
                    // Week
                    case 1:
                        mMonthChart.setVisibility(View.GONE);
                        mDayChart.setVisibility(View.GONE);
                        mWeekChart.setVisibility(View.VISIBLE);
                        txtDriveToday.setText("-");
                        txtDriveTimeToday.setText("-");
                        txtDriveSecondToday.setText("-");
                        break;
                    // Month
                    case 2:
                        mDayChart.setVisibility(View.GONE);
                        mWeekChart.setVisibility(View.GONE);
                        mMonthChart.setVisibility(View.VISIBLE);
                        txtDriveToday.setText("-");
                        txtDriveTimeToday.setText("-");
                        txtDriveSecondToday.setText("-");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                KLog.e("onTabUnselected");
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                KLog.e("onTabReselected");
            }
        });
        mDayChart.setBarStanded(7);
        mWeekChart.setBarStanded(7);
        mMonthChart.setBarStanded(7);

        // The tapped position is used as an index into the day list. This works because
        // dayExcelList is built from that list in the same order. Before any data arrives,
        // response is null and the lookup throws; that error, or an index past the end of the
        // list, is caught and logged.
        mDayChart.setItemClickListener(new NChart.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position < 0) {
                    return;
                }
                StatisticsByDay day = null;
                try {
                    day = response.getDatas().getStatisticsByDaysList().get(position);
                } catch (Exception ex) {
                    Log.e(DriveStatisticActivity.class.getSimpleName(),ex.getMessage());
                }
                // day is still null when the lookup failed, and the labels then keep their current
                // text.
                if (day != null) {
                    txtDriveToday.setText(String.valueOf(day.getMileage()));
                    txtDriveTimeToday.setText(day.getMinuteOfTime());
                    txtDriveSecondToday.setText(day.getSecondsOfTime());
                }
            }
        });

        // Same lookup as the day chart, but against the week list.
        mWeekChart.setItemClickListener(new NChart.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position < 0) {
                    return;
                }
                StatisticsByWeek week = null;
                try {
                    week = response.getDatas().getStatisticsByWeeksList().get(position);
                } catch (Exception ex) {
                    Log.e(DriveStatisticActivity.class.getSimpleName(),ex.getMessage());
                }
                if (week != null) {
                    txtDriveToday.setText(String.valueOf(week.getMileage()));
                    txtDriveTimeToday.setText(week.getMinuteOfTime());
                    txtDriveSecondToday.setText(week.getSecondsOfTime());
                }
            }
        });

        // Same lookup as the day chart, but against the month list.
        mMonthChart.setItemClickListener(new NChart.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position < 0) {
                    return;
                }
                StatisticsByMonth month = null;
                try {
                    month = response.getDatas().getStatisticsByMonthsList().get(position);
                } catch (Exception ex) {
                    Log.e(DriveStatisticActivity.class.getSimpleName(),ex.getMessage());
                }
                if (month != null) {
                    txtDriveToday.setText(String.valueOf(month.getMileage()));
                    txtDriveTimeToday.setText(month.getMinuteOfTime());
                    txtDriveSecondToday.setText(month.getSecondsOfTime());
                }
            }
        });

        ///////////////////////////////////////////////////////////////////////////
        // 样式 设置                                                              //
        ///////////////////////////////////////////////////////////////////////////

        mDayChart.setNormalColor(Color.parseColor("#f50d39"));
        mWeekChart.setNormalColor(Color.parseColor("#f50d39"));
        mMonthChart.setNormalColor(Color.parseColor("#f50d39"));
    }

    /**
     * Only the back button forwards here; any other id does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void queryDriveStatisticSuccess(ElectrombileStatiticResponse response) {
        // Stored first so the bar click listeners can resolve taps. getDatas() is dereferenced
        // without a null check.
        this.response = response;
        txtCompanyTime.setText(String.valueOf(response.getDatas().getTotalDays()));
        txtDriveDistance.setText(String.valueOf(response.getDatas().getTotalDistance()));
        ///////////////////////////////////////////////////////////////////////////
        // 数据 绑定                                                              //
        ///////////////////////////////////////////////////////////////////////////
        if (response.getDatas().getStatisticsByDaysList() != null) {
            // A null day list gives an empty chart instead of an exception. Otherwise each record
            // becomes one bar of its mileage, labelled with its day date in MM-dd form.
            dayExcelList = new ArrayList<NExcel>(0);
            for (StatisticsByDay day : response.getDatas().getStatisticsByDaysList()) {
                dayExcelList.add(new NExcel(day.getMileage(), DateFormatUtil.formatDate(day.getDayDate(), "MM-dd")));
            }
        } else {
            dayExcelList = new ArrayList<NExcel>(0);
        }
        mDayChart.cmdFill(dayExcelList);

        if (response.getDatas().getStatisticsByWeeksList() != null) {
            weekExcelList = new ArrayList<NExcel>(0);
            for (StatisticsByWeek week : response.getDatas().getStatisticsByWeeksList()) {
                // Week bars use getWeek() as the label, unformatted.
                weekExcelList.add(new NExcel(week.getMileage(), week.getWeek()));
            }
        } else {
            weekExcelList = new ArrayList<NExcel>(0);
        }
        mWeekChart.cmdFill(weekExcelList);

        if (response.getDatas().getStatisticsByMonthsList() != null) {
            monthExcelList = new ArrayList<NExcel>(0);
            for (StatisticsByMonth month : response.getDatas().getStatisticsByMonthsList()) {
                // Month bars use getMonth() as the label, unformatted.
                monthExcelList.add(new NExcel(month.getMileage(), month.getMonth()));
            }
        } else {
            monthExcelList = new ArrayList<NExcel>(0);
        }
        mMonthChart.cmdFill(monthExcelList);
        // Reapplies the visibility for the current tab. Tab 0's automatic selection happened
        // before the tab listener existed, so until the user switches tabs this is the first place
        // the code sets which chart shows. Unlike the tab listener, this leaves the detail labels
        // untouched.
        switch (tabDriveTime.getSelectedTabPosition()) {
            // Day
            case 0:
                mWeekChart.setVisibility(View.GONE);
                mMonthChart.setVisibility(View.GONE);
                mDayChart.setVisibility(View.VISIBLE);
                break;
            // Week
            case 1:
                mMonthChart.setVisibility(View.GONE);
                mDayChart.setVisibility(View.GONE);
                mWeekChart.setVisibility(View.VISIBLE);
                break;
            // Month
            case 2:
                mDayChart.setVisibility(View.GONE);
                mWeekChart.setVisibility(View.GONE);
                mMonthChart.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void queryDriveStatisticFailed(String message) {
        // Only shows a toast; the charts and the stored response keep their earlier state.
        Toast.makeText(DriveStatisticActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void timeOut() {
        // Passes type 1 to LoginActivity and does not finish this screen.
        Toast.makeText(DriveStatisticActivity.this, getString(R.string.time_out), Toast.LENGTH_SHORT).show();
        Intent i = new Intent(DriveStatisticActivity.this,LoginActivity.class);
        i.putExtra("type",1);
        startActivity(i);
    }
}
