/*
 * Keeps a device's mac and its state, taken from positions 6–7 of the first byte through
 * EVBUtils.binaryToByte. The state is meant to match the STATE_ constants 0 to 3.
 */
package com.elmetra.ble.model;

import com.elmetra.ble.util.EVBUtils;

public class EVBDeviceInfoModel {
    private String mac;
    //设备状态
    private int deviceState;
    /** 状态 初始化 */
    public static final int STATE_INITIA = 0;
    /** 状态 已绑定 */
    public static final int STATE_BINDED = 1;
    /** 状态 绑定中 */
    public static final int STATE_BINDDING = 2;
    /** 状态 可连接绑定 */
    public static final int STATE_CAN_BIND = 3;

    /**
     * Only data[0] is read, so an empty array throws.
     */
    public EVBDeviceInfoModel(String mac, byte[] data) {
        this.mac = mac;
        deviceState = EVBUtils.binaryToByte(data[0], 6, 7);
    }

    public String getMac() {
        return mac;
    }

    public int getDeviceState() {
        return deviceState;
    }

    @Override
    public String toString() {
        return "EVBDeviceInfoModel{" +
                "mac='" + mac + '\'' +
                ", deviceState=" + deviceState +
                '}';
    }
}
