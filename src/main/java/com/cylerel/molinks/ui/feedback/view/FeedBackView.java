/*
 * Callbacks that tell a screen whether a feedback submission succeeded or failed.
 */
package com.cylerel.molinks.ui.feedback.view;

import com.cylerel.molinks.ui.BaseView;

/**
 * 反馈
 */

public interface FeedBackView extends BaseView {

    void feedBackSuccess();

    void feedBackFailed(String errorMsg);

}
