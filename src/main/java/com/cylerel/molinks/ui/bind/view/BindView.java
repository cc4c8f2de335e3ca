/*
 * Callbacks the bind screen implements; timeOut is inherited from BaseView.
 */
package com.cylerel.molinks.ui.bind.view;

import com.cylerel.molinks.ui.BaseView;
import com.cylerel.molinks.ui.bind.response.BindResponse;

public interface BindView extends BaseView {
    void bindSuccess(BindResponse response);
    void bindFailed(String msg);
}
