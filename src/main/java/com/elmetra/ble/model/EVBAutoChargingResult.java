/*
 * Wraps the smart-charging setting as a byte array. Index 1 is the on flag (1 means on), and index
 * 2 is the delay in minutes before charging stops after the battery reaches 100%.
 * getAutoChargingDesc turns these into a Chinese description.
 */
package com.elmetra.ble.model;

import java.io.Serializable;

public class EVBAutoChargingResult implements Serializable {
    private byte[] mData;


    public EVBAutoChargingResult(int autoChargingOn, int delay) {
        // Index 0 is left zero, so built and received arrays share the same layout.
        this.mData = new byte[3];
        mData[1] = (byte) autoChargingOn;
        mData[2] = (byte) delay;
    }

    public EVBAutoChargingResult(byte[] data) {
        mData = data;
    }

    public byte getAutoChargingDelay() {
        // Returns -1 when the array is null or too short.
        return mData != null && mData.length > 2 ? mData[2] : -1;
    }

    public byte getAutoChargingOpen() {
        return mData != null && mData.length > 1 ? mData[1] : 0;
    }

    public boolean isAutoChargingOpened() {
        return mData != null && mData.length > 1 && mData[1] == 1;
    }

    public String getAutoChargingDesc() {
        if (!isAutoChargingOpened()) return "智能断充电未开启"; //未开启
        byte delay = getAutoChargingDelay();
        if (delay <= 0) return "充电时，当电量达到100%时立刻关闭充电功能。"; //立即关闭
        // The delay is a signed byte, so raw values above 127 read as negative and fall into the
        // immediate branch above.
        if (delay <= 60) return String.format("充电时，当电量达到100%%时%d分钟后关闭充电功能。", delay);
        // For example, 90 gives 1小时30分钟, and 120 gives 2小时.
        int surPlus = delay % 60;
        return String.format("充电时，当电量达到100%%时%s后关闭充电功能。", surPlus == 0 ? delay / 60 + "小时" : delay / 60 + "小时" + surPlus + "分钟");
    }
}
