/*
 * Callbacks ChangePassPresenter uses to report results; timeOut comes from BaseView.
 */
package com.cylerel.molinks.ui.changepassword.view;

import com.cylerel.molinks.ui.BaseView;

public interface ChangePassView extends BaseView {
    void changePassSuccess();
    void changePassFailed(String message);
}
