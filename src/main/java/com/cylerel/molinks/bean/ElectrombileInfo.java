/*
 * Describes one vehicle's status, location and battery readings as returned by the server, mapped
 * by Gson through @Expose fields and accessed only through plain getters and setters. No method
 * validates or converts anything, so flags such as state and mobileState accept any int and
 * numeric fields read 0 when the JSON omits them. Several values use different types than the
 * matching fields in the statistic beans: remainKm is a double here but a float in
 * ElectircStatistic, createTime is a String here but a long in ElectricChart, and totalDistance is
 * a double here but a String in ElectrombileStatitic, so copying between them needs explicit
 * conversion.
 */
package com.cylerel.molinks.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ElectrombileInfo implements Serializable {
    @Expose
    private long id;
    @Expose
    private String name;
    /**
     * Because an unset int is 0, a response without this field reads as not activated.
     */
    @Expose
    private int state;//是否激活 0为未激活 1为已激活
    /**
     * Here 0 means unbound, the opposite sense from state, and a missing value also reads as 0,
     * that is, unbound.
     */
    @Expose
    private int mobileState;//是否解绑 0为已解绑，1未解绑
    @Expose
    private String currentAddress;
    @Expose
    private String gpstime;//定位时间
    /**
     * Coordinates are kept as text and never parsed here; callers must convert them before any map
     * or distance math and cope with null or malformed values.
     */
    @Expose
    private String longitude;//经度
    @Expose
    private String latitude;//纬度
    @Expose
    private String sn;//车辆型号
    @Expose
    private double centerControlElectric;//中控还可以行驶公里数
    @Expose
    private double totalDistance;//已经行驶的公里数
    @Expose
    private float remainElectric;//车辆的真实电量
    @Expose
    private double remainKm;//剩余公里数
    /**
     * An int, while ElectricChart keeps currentBattery as a float, so a fractional reading cannot
     * be held here.
     */
    @Expose
    private int currBattery;
    @Expose
    private String createTime;
    @Expose
    private int totalDays;//车辆行驶的天数
    /**
     * Independent of remainElectric; setting one leaves the other unchanged.
     */
    @Expose
    private float remainElectric2;//车辆的真实电量
    @Expose
    private float remainKm2;//剩余公里数
    @Expose
    private String temperature;//温度
    @Expose
    private String temperature2;//温度

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }


    public double getCenterControlElectric() {
        return centerControlElectric;
    }

    public void setCenterControlElectric(double centerControlElectric) {
        this.centerControlElectric = centerControlElectric;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public float getRemainElectric() {
        return remainElectric;
    }

    public void setRemainElectric(float remainElectric) {
        this.remainElectric = remainElectric;
    }


    public String getCurrentAddress() {
        return currentAddress;
    }

    public void setCurrentAddress(String currentAddress) {
        this.currentAddress = currentAddress;
    }

    public String getGpstime() {
        return gpstime;
    }

    public void setGpstime(String gpstime) {
        this.gpstime = gpstime;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public double getRemainKm() {
        return remainKm;
    }

    public void setRemainKm(double remainKm) {
        this.remainKm = remainKm;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(int totalDays) {
        this.totalDays = totalDays;
    }

    public int getMobileState() {
        return mobileState;
    }

    public void setMobileState(int mobileState) {
        this.mobileState = mobileState;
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

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getTemperature2() {
        return temperature2;
    }

    public void setTemperature2(String temperature2) {
        this.temperature2 = temperature2;
    }

    public int getCurrBattery() {
        return currBattery;
    }

    public void setCurrBattery(int currBattery) {
        this.currBattery = currBattery;
    }
}
