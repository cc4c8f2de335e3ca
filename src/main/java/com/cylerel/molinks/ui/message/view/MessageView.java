/*
 * Callbacks for the message screen. MessagePresenter reports timeouts, successes and error texts
 * for both message kinds, and ActivityAdapter reports the activity message that was tapped.
 */
package com.cylerel.molinks.ui.message.view;

import com.cylerel.molinks.bean.MessageInfo;
import com.cylerel.molinks.ui.message.response.ActivityMsgResponse;
import com.cylerel.molinks.ui.message.response.CarMsgResponse;

public interface MessageView {
    void timeOut();
    void getCarMsgSuccess(CarMsgResponse response);
    void getCarMsgError(String msg);
    void getActiviyMsgSuccess(ActivityMsgResponse response);
    void getActiviyMsgError(String msg);
    void onActivityItemClick(MessageInfo info);

}
