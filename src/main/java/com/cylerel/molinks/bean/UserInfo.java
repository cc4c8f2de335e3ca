/*
 * Profile and session tokens of the logged-in user, as Gson fills them from the login response;
 * LoginActivity hands this object to MoLinksApplication.setUserInfo. Token, refreshToken, mobile
 * and memberId have getters only. The bound vehicle, avatar, names and push flag have setters, so
 * they can be changed in place without a new login.
 */
package com.cylerel.molinks.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 功能 登录用户的信息类
 */
public class UserInfo implements Serializable {
    /**
     * Session token; FeedBackActivity reads it through application.getToken() for its request.
     */
    @Expose
    private String token;
    @Expose
    private String refreshToken;
    @Expose
    private String mobile;
    @Expose
    private String memberId;
    @Expose
    private long electrombileId;//绑定车辆的id，0为未绑定
    @Expose
    private String electrombileName;
    @Expose
    private String avatar;//头像，完整地址或OSS的key
    @Expose
    private String nickName;
    @Expose
    private String realName;
    @Expose
    private int isPush;//是否接收推送 1为接收

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMemberId() {
        return memberId;
    }

    public long getElectrombileId() {
        return electrombileId;
    }

    /**
     * Setting 0 marks the user as having no bound vehicle.
     */
    public void setElectrombileId(long electrombileId) {
        this.electrombileId = electrombileId;
    }

    public String getElectrombileName() {
        return electrombileName;
    }

    public void setElectrombileName(String electrombileName) {
        this.electrombileName = electrombileName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getIsPush() {
        return isPush;
    }

    public void setIsPush(int isPush) {
        this.isPush = isPush;
    }

    @Override
    public String toString() {
        // Lists every field except token and refreshToken, so logging this object leaves both
        // tokens out of the output.
        return "UserInfo{mobile=" + mobile + ", memberId=" + memberId + ", electrombileId=" + electrombileId
                + ", electrombileName=" + electrombileName + ", nickName=" + nickName + ", realName=" + realName
                + ", avatar=" + avatar + ", isPush=" + isPush + "}";
    }
}
