/*
 * Holds the values returned when a vehicle is activated, as a plain Gson-mapped bean whose five
 * string fields are read and written only through getters and setters, with no checks or derived
 * values.
 */
package com.cylerel.molinks.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 功能 激活车辆的信息类
 */

public class ActivateInfo implements Serializable {
    @Expose
    private String sign;
    @Expose
    private String mac;
    @Expose
    private String salt;
    @Expose
    private String did;
    @Expose
    private String validation;//网关验证码，识别成功后push给客户端，用于蓝牙配网

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getValidation() {
        return validation;
    }

    public void setValidation(String validation) {
        this.validation = validation;
    }
}
