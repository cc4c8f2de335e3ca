/*
 * String result from BaseResponse, plus an int type that tells a subscriber which push setting the
 * reply is for.
 */
package com.cylerel.molinks.ui.setting.response;

import com.cylerel.molinks.net.BaseResponse;

/**
 * 推送设置response；type由SettingAPI写入，不从JSON读取
 */
public class PushSettingResponse extends BaseResponse<String> {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
