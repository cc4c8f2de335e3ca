/*
 * Splits a raw notification into command, payload and result. The first byte is the command, the
 * last byte is the result code, and the bytes in between are the data. The full array is also kept
 * so that getDataAndResult can return the payload together with the result.
 */
package com.elmetra.ble.model;

import com.elmetra.ble.util.EVBLog;

import java.util.Arrays;

/** 通知的消息 */
public class EVBNotifyModel {
    private static final String TAG = EVBNotifyModel.class.getSimpleName();
    /** 设备地址 */
    private String mac;
    /** 命令 */
    private byte cmd;
    /** 结果码 0成功 其他失败 */
    private byte result;
    /** 返回的数据 */
    private byte[] data;
    /** 全部通知字节 */
    private byte[] allData;

    public EVBNotifyModel(String mac, byte[] data) {
        // An empty array throws at data[0] just after this log call.
        EVBLog.d(TAG, mac + " " + Arrays.toString(data));
        this.mac = mac;
        this.allData = data;
        cmd = data[0];
        // For a one-byte array, cmd and result are the same byte.
        result = data[data.length - 1];
        int length = data.length;
        // data stays null unless there are at least 3 bytes. For example, [5, 16, 32, 0] gives cmd
        // 5, data [16, 32] and result 0.
        if (length > 2) {
            this.data = new byte[length - 2];
            System.arraycopy(data, 1, this.data, 0, this.data.length);
        }
    }

    /**
     * Drops only the command byte. It returns null for a one-byte notification.
     */
    public byte[] getDataAndResult() {
        int length = allData.length;
        byte[] dataAndResult = null;
        if (length > 1) {
            dataAndResult = new byte[length - 1];
            System.arraycopy(allData, 1, dataAndResult, 0, dataAndResult.length);
        }
        return dataAndResult;
    }

    public String getMac() {
        return mac;
    }

    public byte getCmd() {
        return cmd;
    }

    public byte[] getData() {
        return data;
    }

    public int getResultCode() {
        // The byte is sign-extended, so a result byte of 0xFF reads as -1.
        return result;
    }

    public boolean success() {
        return result == 0;
    }

    @Override
    public String toString() {
        return "EVBNotifyModel{" +
                "mac='" + mac + '\'' +
                ", cmd=" + cmd +
                ", result=" + result +
                ", data=" + Arrays.toString(data) +
                '}';
    }
}
