/*
 * Decodes one status notification from a device into read-only fields, all parsed once in the
 * constructor, tagged with the device's mac. The first byte packs the lock, acc, ride and voice
 * settings. Later offsets hold mileage, speed, battery, power, rpm, torque, temperature and the
 * part-change flag. Getters return the stored values, and callers compare them against the
 * constants below.
 */
package com.elmetra.ble.model;

import com.elmetra.ble.util.EVBUtils;

public class EVBCarModel {
    //锁车状态
    private int lockState;
    //accOpen
    private int accState;
    //骑行状态
    private int rideState;
    //语音提示模式
    private int voiceModel;
    //语音包类型
    private int voiceType;
    //总里程
    private int totalMileage;
    //累计里程
    private int addupMileage;
    //剩余里程
    private int surplusMileage;
    //车速
    private int speed;
    //电池电量
    private int battery;
    //功率
    private int power;
    //转速
    private int rpm;
    //力矩
    private int torque;
    //电池温度
    private int batteryTemp;
    //本次里程
    private int thisRideMileage;
    //部件是否变动
    private boolean partChange;
    //设备mac地址
    private String mac;


    /** acc状态 关 */
    public static final int ACC_CLOSE = 0;
    /** acc状态 开 */
    public static final int ACC_OPENED = 1;

    /** 锁车状态 撤防 */
    public static final int SECURITY_DISARM = 0;
    /** 锁车状态 一般设防 */
    public static final int SECURITY_DEFENCE = 1;
    /** 锁车状态 静音设防 */
    public static final int SECURITY_MUTE_DEFENCE = 2;


    /** 骑行状态 未骑行 */
    public static final int RIDING_NO = 0;
    /** 骑行状态 骑行中 */
    public static final int RIDING_YES = 1;

    /** 语音提示模式 详细 */
    public static final int VOICE_MODEL_DETAIL = 0;
    /** 语音提示模式 简洁 */
    public static final int VOICE_MODEL_SIMPLE = 1;
    /** 语音提示模式 静默 */
    public static final int VOICE_MODEL_MUTE = 2;


    /** 语音包类型 男声 */
    public static final int VOICE_PACKAGE_MAN = 1;
    /** 语音包类型 女声 */
    public static final int VOICE_PACKAGE_WOMAN = 0;
    /** 语音包类型 无预置 */
    public static final int VOICE_PACKAGE_NON_PRESET = 2;


    /**
     * The array must have at least 19 bytes, because data[18] is read. A shorter array throws
     * ArrayIndexOutOfBoundsException, and a null one throws NullPointerException.
     */
    public EVBCarModel(String mac, byte[] data) {
        this.mac = mac;
        // Byte 0 is passed to EVBUtils.binaryToByte five times with different positions: 6–7 lock,
        // 5 acc, 4 ride, 2–3 voice mode and 0–1 voice type. The results are meant to match the
        // ACC_, SECURITY_, RIDING_, VOICE_MODEL_ and VOICE_PACKAGE_ constants.
        lockState = EVBUtils.binaryToByte(data[0], 6, 7);
        accState = EVBUtils.binaryToByte(data[0], 5);
        rideState = EVBUtils.binaryToByte(data[0], 4);
        voiceModel = EVBUtils.binaryToByte(data[0], 2, 3);
        voiceType = EVBUtils.binaryToByte(data[0], 0, 1);

        // Offsets 1, 4, 9, 11, 13 and 16 are handed to the EVBUtils multi-byte readers. Changing
        // one offset shifts the meaning of the fields that follow it.
        totalMileage = EVBUtils.bytes3ToInt(data, 1);
        addupMileage = EVBUtils.bytesToShort(data, 4);
        // Masking with 0xff reads single bytes as unsigned 0–255, so the raw byte -56 becomes 200
        // rather than a negative value.
        surplusMileage = data[6] & 0xff;
        speed = data[7] & 0xff;
        battery = data[8] & 0xff;
        power = EVBUtils.bytesToShort(data, 9);
        rpm = EVBUtils.bytesToShort(data, 11);
        torque = EVBUtils.bytesToShort(data, 13);
        batteryTemp = (data[15]&0xff);
        thisRideMileage = EVBUtils.bytesToShort(data, 16);
        // Only position 7 of byte 18 is used. The flag is true only when that result equals 1.
        partChange = EVBUtils.binaryToByte(data[18], 7) == 1;
    }


    public String getMac() {
        return mac;
    }

    public int getLockState() {
        return lockState;
    }

    /**
     * This is true only when accState is exactly 1. getAcc returns the raw value.
     */
    public boolean isAccOpened() {
        return accState == ACC_OPENED;
    }

    public int getRideState() {
        return rideState;
    }

    public int getVoiceModel() {
        return voiceModel;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public int getTotalMileage() {
        return totalMileage;
    }

    public int getAddupMileage() {
        return addupMileage;
    }

    public int getSurplusMileage() {
        return surplusMileage;
    }

    public int getSpeed() {
        return speed;
    }

    public int getBattery() {
        return battery;
    }

    public int getPower() {
        return power;
    }

    public int getRpm() {
        return rpm;
    }

    public int getTorque() {
        return torque;
    }

    public int getBatteryTemp() {
        return batteryTemp;
    }

    public int getThisRideMileage() {
        return thisRideMileage;
    }

    public int getAcc() {
        return accState;
    }

    public boolean hasPartChange() {
        return partChange;
    }

}
