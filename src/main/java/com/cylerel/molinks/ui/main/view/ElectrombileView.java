/*
 * Callbacks for bike info query results; the timeOut the presenter calls comes from BaseView.
 */
package com.cylerel.molinks.ui.main.view;

import com.cylerel.molinks.ui.BaseView;
import com.cylerel.molinks.ui.main.response.GetElectrombileInfoResponse;

public interface ElectrombileView extends BaseView{

    void queryInfoSuccess(GetElectrombileInfoResponse getElectrombileInfoResponse);

    void queryInfoFailed(String msg);
}
