/*
 * Holds one day's driving mileage and time for the day-by-day breakdown, as a Gson-mapped bean
 * that only stores values.
 */
package com.cylerel.molinks.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 功能 按日统计的数据
 */

public class StatisticsByDay implements Serializable {
  /**
   * Only an ordering key; dayDate carries the displayed label, and nothing here keeps the two in
   * step.
   */
  @Expose
  private int day;//按照天的顺序排
  @Expose
  private float mileage;//这一天行驶的公里数
  @Expose
  private String dayDate;//这一天所对应的天数  例如：12-2
  /**
   * Not derived from secondsOfTime in this class, so a caller changing one must set the other to
   * match.
   */
  @Expose
  private String minuteOfTime;//此时已经除以60
  @Expose
  private String secondsOfTime;
  /**
   * week and month are plain strings taken from the JSON; no code here computes them from dayDate
   * or day.
   */
  @Expose
  private String week;
  @Expose
  private String month;

  public int getDay() {
    return day;
  }

  public void setDay(int day) {
    this.day = day;
  }

  public float getMileage() {
    return mileage;
  }

  public void setMileage(float mileage) {
    this.mileage = mileage;
  }

  public String getDayDate() {
    return dayDate;
  }

  public void setDayDate(String dayDate) {
    this.dayDate = dayDate;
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

  public String getMonth() {
    return month;
  }

  public void setMonth(String month) {
    this.month = month;
  }
}
