/*
 * Envelope for server JSON replies. GsonRequest's Gson fills only @Expose fields, so all three
 * fields carry it, and callers test isSuccess through the two helpers below.
 */
package com.cylerel.molinks.net;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BaseResponse<T> implements Serializable {


    @Expose
    private T datas;
    @Expose
    private String isSuccess;



    public T getDatas() {
        return datas;
    }

    public void setDatas(T datas) {
        this.datas = datas;
    }

    public String getMessage() {
        return message;
    }


    public String getIsSuccess() {
        return isSuccess;
    }

    public void setMessage(String message) {
        this.message = message;
    }
    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }
    @Expose
    private String message;

    /**
     * True only for the exact string "1"; null, empty or any other code counts as failure.
     */
    public boolean isReturnSuccess() {
        return !TextUtils.isEmpty(isSuccess) && "1".equals(isSuccess);
    }

    /**
     * True only for the exact code "400".
     */
    public boolean isTimeOut() {
        return !TextUtils.isEmpty(isSuccess) && "400".equals(isSuccess);
    }
}
