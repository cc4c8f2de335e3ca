/*
 * Bundles a vehicle's overall distance and day count with three breakdowns of driving data by day,
 * week and month, as a Gson-mapped bean with no logic. The three lists are independent; nothing
 * here checks that their totals agree or match totalDistance.
 */
package com.cylerel.molinks.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 功能 车辆统计信息
 */

public class ElectrombileStatitic implements Serializable {
    /**
     * Kept as text, unlike the double totalDistance in ElectrombileInfo, so parse it before doing
     * arithmetic.
     */
    @Expose
    private String totalDistance;//车辆行驶的公里数
    @Expose
    private String totalDays;//车辆行驶天数
    /**
     * Each list is stored and returned by reference and is null rather than empty when the JSON
     * lacks it, so check before iterating.
     */
    @Expose
    private List<StatisticsByDay> statisticsByDaysList;
    @Expose
    private List<StatisticsByWeek> statisticsByWeeksList;
    @Expose
    private List<StatisticsByMonth> statisticsByMonthsList;

    public String getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(String totalDistance) {
        this.totalDistance = totalDistance;
    }

    public String getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(String totalDays) {
        this.totalDays = totalDays;
    }

    public List<StatisticsByDay> getStatisticsByDaysList() {
        return statisticsByDaysList;
    }

    public void setStatisticsByDaysList(List<StatisticsByDay> statisticsByDaysList) {
        this.statisticsByDaysList = statisticsByDaysList;
    }

    public List<StatisticsByWeek> getStatisticsByWeeksList() {
        return statisticsByWeeksList;
    }

    public void setStatisticsByWeeksList(List<StatisticsByWeek> statisticsByWeeksList) {
        this.statisticsByWeeksList = statisticsByWeeksList;
    }

    public List<StatisticsByMonth> getStatisticsByMonthsList() {
        return statisticsByMonthsList;
    }

    public void setStatisticsByMonthsList(List<StatisticsByMonth> statisticsByMonthsList) {
        this.statisticsByMonthsList = statisticsByMonthsList;
    }
}
