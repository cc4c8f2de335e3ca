/*
 * Callbacks for a login: full reply on success, message on failure.
 */
package com.cylerel.molinks.ui.login;

public interface LoginView {
    void loginSuccess(LoginResponse response);

    void loginFailed(String msg);
}
