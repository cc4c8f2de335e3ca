/*
 * Represents one reading in a battery chart series, as a Gson-mapped bean that only stores and
 * returns its values. Every field except xName carries @Expose, so a Gson built to exclude
 * unannotated fields leaves xName out of both parsing and output, and code must fill it after
 * parsing.
 */
package com.cylerel.molinks.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ElectricChart implements Serializable {
  @Expose
  private long electricId;
  @Expose
  private long electrombileId;
  @Expose
  private double batteryChange;
  /**
   * Any int is accepted here; no code restricts it to the listed values, and an unset field reads
   * as 0.
   */
  @Expose
  private int chargeType;//1慢充，2快充
  @Expose
  private long createTime;
  @Expose
  private float currentBattery;//当前的电量
  @Expose
  private double temperature;
  @Expose
  private double centerControlElectric;

  /**
   * Not exposed to Gson, so it has no JSON source and stays null until setxName is called.
   */
  private String xName;

  public long getElectricId() {
    return electricId;
  }

  public void setElectricId(long electricId) {
    this.electricId = electricId;
  }

  public long getElectrombileId() {
    return electrombileId;
  }

  public void setElectrombileId(long electrombileId) {
    this.electrombileId = electrombileId;
  }

  public double getBatteryChange() {
    return batteryChange;
  }

  public void setBatteryChange(double batteryChange) {
    this.batteryChange = batteryChange;
  }

  public int getChargeType() {
    return chargeType;
  }

  public void setChargeType(int chargeType) {
    this.chargeType = chargeType;
  }

  public long getCreateTime() {
    return createTime;
  }

  public void setCreateTime(long createTime) {
    this.createTime = createTime;
  }

  public float getCurrentBattery() {
    return currentBattery;
  }

  public void setCurrentBattery(float currentBattery) {
    this.currentBattery = currentBattery;
  }

  public double getTemperature() {
    return temperature;
  }

  public void setTemperature(double temperature) {
    this.temperature = temperature;
  }

  public double getCenterControlElectric() {
    return centerControlElectric;
  }

  public void setCenterControlElectric(double centerControlElectric) {
    this.centerControlElectric = centerControlElectric;
  }

  public String getxName() {
    return xName;
  }

  public void setxName(String xName) {
    this.xName = xName;
  }
}
