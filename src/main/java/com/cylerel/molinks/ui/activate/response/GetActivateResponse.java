/*
 * Response body for the activation request: the generic base carries an ActivateInfo payload, and
 * this class adds five string fields (mac, salt, did, validation, sign) alongside it, each
 * readable and writable through plain accessors.
 */
package com.cylerel.molinks.ui.activate.response;

import com.google.gson.annotations.Expose;
import com.cylerel.molinks.bean.ActivateInfo;
import com.cylerel.molinks.net.BaseResponse;

public class GetActivateResponse extends BaseResponse<ActivateInfo>{
    @Expose
    private String mac;
    @Expose
    private String salt;
    @Expose
    private String did;
    @Expose
    private String validation;
    @Expose
    private String sign;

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

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

}
