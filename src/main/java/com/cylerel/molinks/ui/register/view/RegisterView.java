/*
 * Callbacks a registration screen implements: success gets the whole response, failure only its
 * message.
 */
package com.cylerel.molinks.ui.register.view;

import com.cylerel.molinks.ui.register.response.RegisterResponse;

public interface RegisterView {
    void registerSuccess(RegisterResponse response);
    void registerFailed(String message);
}
