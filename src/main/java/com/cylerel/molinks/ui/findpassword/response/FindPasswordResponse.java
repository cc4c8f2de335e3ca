/*
 * Reply to a password-reset request: the base response plus a member UserInfo, marked @Expose so
 * Gson maps it.
 */
package com.cylerel.molinks.ui.findpassword.response;

import com.google.gson.annotations.Expose;
import com.cylerel.molinks.bean.UserInfo;
import com.cylerel.molinks.net.BaseResponse;

public class FindPasswordResponse extends BaseResponse<UserInfo> {

    @Expose
    private UserInfo member;

    public UserInfo getMember() {
        return member;
    }

    public void setMember(UserInfo member) {
        this.member = member;
    }
}
