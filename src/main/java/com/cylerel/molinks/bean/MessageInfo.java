/*
 * Read-only message record filled by Gson; createTime in milliseconds can go straight to
 * DateFormatUtil.longToString for display.
 */
package com.cylerel.molinks.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 功能 车辆消息和活动消息
 */
public class MessageInfo implements Serializable {
    @Expose
    private String title;
    @Expose
    private String content;
    @Expose
    private String imgUrl;//活动图片，完整地址或相对路径
    @Expose
    private String url;//活动页面地址
    @Expose
    private String electrombileName;
    @Expose
    private long createTime;//毫秒

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getElectrombileName() {
        return electrombileName;
    }

    public long getCreateTime() {
        return createTime;
    }
}
