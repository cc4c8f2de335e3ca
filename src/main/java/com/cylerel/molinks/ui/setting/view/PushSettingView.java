package com.cylerel.molinks.ui.setting.view;

import com.cylerel.molinks.ui.BaseView;

/**
 * Callbacks for the push-setting request, always delivered on the main thread by SettingPresenter.
 */
public interface PushSettingView extends BaseView {
    /**
     * 设置成功
     * @param type 设置类型
     */
    void setPushSuccess(int type);

    /**
     * 设置失败
     * @param message 错误信息
     * @param type 设置类型
     */
    void setPushFailed(String message, int type);
}
