/*
 * Callbacks that a screen implements to learn the result of a profile change or an icon change,
 * and to supply an OSS client.
 */
package com.cylerel.molinks.ui.edituserinfo.view;

import com.alibaba.sdk.android.oss.OSS;
import com.cylerel.molinks.ui.BaseView;
import com.cylerel.molinks.ui.edituserinfo.response.ChangeProfileResponse;

/**
 * 修改个人信息
 */

public interface ChangeProfileView extends BaseView {

    void changeProfileSuccess(ChangeProfileResponse response);

    void changeProfileFailed(String errorMsg);

    /**
     * The view, not the caller, provides the OSS instance.
     */
    OSS getOss();

    void modifyUserIcoSuccess();

    void modifyUserIcoFailed(String errorMsg);

}
