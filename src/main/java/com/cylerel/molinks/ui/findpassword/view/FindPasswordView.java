/*
 * Callbacks reporting a password reset: success gets the full reply, failure only its message.
 */
package com.cylerel.molinks.ui.findpassword.view;

import com.cylerel.molinks.ui.BaseView;
import com.cylerel.molinks.ui.findpassword.response.FindPasswordResponse;

public interface FindPasswordView extends BaseView{
    void findPasswordSuccess(FindPasswordResponse response);

    void findPasswordFailed(String message);
}
