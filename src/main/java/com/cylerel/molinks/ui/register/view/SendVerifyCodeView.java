/*
 * Callbacks for code-sending results: success gets the whole response, failure only its message.
 */
package com.cylerel.molinks.ui.register.view;

import com.cylerel.molinks.ui.register.response.SendVerifyCodeResponse;

public interface SendVerifyCodeView {
    void sendSuccess(SendVerifyCodeResponse response);
    void sendFailed(String msg);
}
