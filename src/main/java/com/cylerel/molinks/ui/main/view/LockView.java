/*
 * Callbacks for lock and unlock results; failures carry the server message.
 */
package com.cylerel.molinks.ui.main.view;

import com.cylerel.molinks.ui.BaseView;

public interface LockView extends BaseView{
    void lockSuccess();
    void lockFailed(String msg);

    void unLockSuccess();
    void unLockFailed(String msg);
}
