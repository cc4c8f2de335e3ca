/*
 * Carries a vehicle's battery and mileage summary plus a list of ElectricChart points for a
 * battery chart, as a Gson-mapped bean with no logic of its own. Each getter returns its field as
 * stored and each setter overwrites it, so nothing is validated, rounded or recomputed. Fields
 * with a 2 suffix are separate values and are never synced with their unsuffixed counterparts.
 */
package com.cylerel.molinks.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * Several numeric-looking figures are kept as String, so callers must parse them and handle null
 * or non-numeric text themselves; the float fields instead default to 0 when not set, which cannot
 * be told apart from a real zero.
 */
public class ElectircStatistic implements Serializable {
  @Expose
  private String chargeTimes;//充电次数
  @Expose
  private String mileagePerCharge;//单次充电平均里程数
  @Expose
  private String powerConsumption;//百公里平均电耗
  @Expose
  private String temperature;//电池温度
  @Expose
  private float remainElectric;//剩余电量
  @Expose
  private float remainKm;//剩余公里数
  /**
   * Stored as text, unlike remainElectric which is a float, so any arithmetic on it needs parsing
   * first.
   */
  @Expose
  private String centerElectricPower;//中控电量
  @Expose
  private String mileageOfFullElectric;//满电里程
  @Expose
  private String perDayAverage;//全周里程平均
  /**
   * The list reference is kept as given, and getElectricCharts hands back that same object, so
   * edits to the returned list change this bean; it is null, not empty, until set.
   */
  @Expose
  private List<ElectricChart> electricCharts;//电池电量表数据
  /**
   * Set independently of remainElectric; updating one never changes the other.
   */
  @Expose
  private float remainElectric2;//剩余电量
  @Expose
  private float remainKm2;//剩余公里数
  @Expose
  private String temperature2;//电池温度
  @Expose
  private String chargeTimes2;//充电次数
  @Expose
  private String powerConsumption2;//百公里平均电耗


  public String getChargeTimes() {
    return chargeTimes;
  }

  public void setChargeTimes(String chargeTimes) {
    this.chargeTimes = chargeTimes;
  }

  public String getCenterElectricPower() {
    return centerElectricPower;
  }

  public void setCenterElectricPower(String centerElectricPower) {
    this.centerElectricPower = centerElectricPower;
  }

  public String getMileagePerCharge() {
    return mileagePerCharge;
  }

  public void setMileagePerCharge(String mileagePerCharge) {
    this.mileagePerCharge = mileagePerCharge;
  }

  public List<ElectricChart> getElectricCharts() {
    return electricCharts;
  }

  public void setElectricCharts(List<ElectricChart> electricCharts) {
    this.electricCharts = electricCharts;
  }

  public String getMileageOfFullElectric() {
    return mileageOfFullElectric;
  }

  public void setMileageOfFullElectric(String mileageOfFullElectric) {
    this.mileageOfFullElectric = mileageOfFullElectric;
  }

  public float getRemainElectric() {
    return remainElectric;
  }

  public void setRemainElectric(float remainElectric) {
    this.remainElectric = remainElectric;
  }

  public float getRemainKm() {
    return remainKm;
  }

  public void setRemainKm(float remainKm) {
    this.remainKm = remainKm;
  }

  public String getPowerConsumption() {
    return powerConsumption;
  }

  public void setPowerConsumption(String powerConsumption) {
    this.powerConsumption = powerConsumption;
  }

  public String getTemperature() {
    return temperature;
  }

  public void setTemperature(String temperature) {
    this.temperature = temperature;
  }

  public String getPerDayAverage() {
    return perDayAverage;
  }

  public void setPerDayAverage(String perDayAverage) {
    this.perDayAverage = perDayAverage;
  }

  public String getChargeTimes2() {
    return chargeTimes2;
  }

  public void setChargeTimes2(String chargeTimes2) {
    this.chargeTimes2 = chargeTimes2;
  }

  public String getPowerConsumption2() {
    return powerConsumption2;
  }

  public void setPowerConsumption2(String powerConsumption2) {
    this.powerConsumption2 = powerConsumption2;
  }

  public String getTemperature2() {
    return temperature2;
  }

  public void setTemperature2(String temperature2) {
    this.temperature2 = temperature2;
  }

  public float getRemainElectric2() {
    return remainElectric2;
  }

  public void setRemainElectric2(float remainElectric2) {
    this.remainElectric2 = remainElectric2;
  }

  public float getRemainKm2() {
    return remainKm2;
  }

  public void setRemainKm2(float remainKm2) {
    this.remainKm2 = remainKm2;
  }
}
