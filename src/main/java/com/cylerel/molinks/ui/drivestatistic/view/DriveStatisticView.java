/*
 * Callbacks the statistics presenter invokes on the main thread: the whole response on success,
 * the server message on failure.
 */
package com.cylerel.molinks.ui.drivestatistic.view;

import com.cylerel.molinks.ui.BaseView;
import com.cylerel.molinks.ui.drivestatistic.response.ElectrombileStatiticResponse;

public interface DriveStatisticView extends BaseView{
    void queryDriveStatisticSuccess(ElectrombileStatiticResponse statiticResponse);
    void queryDriveStatisticFailed(String str);
}
