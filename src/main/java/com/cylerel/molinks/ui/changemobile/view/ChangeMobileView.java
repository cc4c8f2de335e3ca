/*
 * Callbacks for change-mobile results: success gets the whole response, failure only its message,
 * and timeOut comes from BaseView.
 */
package com.cylerel.molinks.ui.changemobile.view;

import com.cylerel.molinks.ui.BaseView;
import com.cylerel.molinks.ui.changemobile.response.ChangeMobileResponse;

public interface ChangeMobileView extends BaseView {
    void changeMobileSuccess(ChangeMobileResponse response);
    void changeMobileFailed(String message);
}
