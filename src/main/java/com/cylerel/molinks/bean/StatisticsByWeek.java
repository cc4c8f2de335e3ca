/*
 * Holds one week's driving mileage and time for the weekly breakdown, storing Gson-parsed values
 * without any processing.
 */
package com.cylerel.molinks.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 功能 获取按周统计的数据
 */

public class StatisticsByWeek implements Serializable {
  /**
   * Reads 0 when the JSON omits it, the same as a week with no driving.
   */
  @Expose
  private float mileage;//这一周行驶的公里数
  @Expose
  private String minuteOfTime;//这一周所使用的时间 分钟
  @Expose
  private String secondsOfTime;//秒
  /**
   * A label string only; nothing here ties it to StatisticsByDay entries of the same week.
   */
  @Expose
  private String week;//这一周所对应的天数

  public float getMileage() {
    return mileage;
  }

  public void setMileage(float mileage) {
    this.mileage = mileage;
  }

  public String getMinuteOfTime() {
    return minuteOfTime;
  }

  public void setMinuteOfTime(String minuteOfTime) {
    this.minuteOfTime = minuteOfTime;
  }

  public String getSecondsOfTime() {
    return secondsOfTime;
  }

  public void setSecondsOfTime(String secondsOfTime) {
    this.secondsOfTime = secondsOfTime;
  }

  public String getWeek() {
    return week;
  }

  public void setWeek(String week) {
    this.week = week;
  }
}
