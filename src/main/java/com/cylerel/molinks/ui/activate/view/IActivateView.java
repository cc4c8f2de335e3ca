/*
 * Callbacks a presenter uses to report activation results, token-refresh outcomes and timeouts to
 * the screen.
 */
package com.cylerel.molinks.ui.activate.view;

import com.cylerel.molinks.ui.activate.response.GetActivateResponse;

public interface IActivateView {
    void getActivateSuccess(GetActivateResponse response);
    void getActivateFailed(String errorMessage);
    void refreshTokenSuccess();
    void refreshTokenFailed();
    void timeOut();
}
