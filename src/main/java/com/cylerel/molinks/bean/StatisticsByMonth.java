/*
 * Holds one month's driving mileage and time for the monthly breakdown, with values stored exactly
 * as parsed by Gson.
 */
package com.cylerel.molinks.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 功能 获取按月统计的数据
 */

public class StatisticsByMonth implements Serializable {
  @Expose
  private String month;
  @Expose
  private float mileage;
  /**
   * Time is split across two strings, and neither is computed from the other here, so a caller
   * changing one must keep the other consistent.
   */
  @Expose
  private String minuteOfTime;
  @Expose
  private String secondsOfTime;

  public String getMonth() {
    return month;
  }

  public void setMonth(String month) {
    this.month = month;
  }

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
}
