/*
 * Response to a profile change request that carries a String payload and, besides it, the member's
 * updated UserInfo.
 */
package com.cylerel.molinks.ui.edituserinfo.response;

import com.google.gson.annotations.Expose;
import com.cylerel.molinks.bean.UserInfo;
import com.cylerel.molinks.net.BaseResponse;

/**
 * 修改个人资料返回
 */

public class ChangeProfileResponse extends BaseResponse<String> {

    @Expose
    private UserInfo member;

    public UserInfo getMember() {
        return member;
    }

    public void setMember(UserInfo member) {
        this.member = member;
    }
}
