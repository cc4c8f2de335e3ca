/*
 * Typed event for the statistics payload, so the presenter's subscriber can match it by class.
 */
package com.cylerel.molinks.ui.drivestatistic.response;

import com.cylerel.molinks.bean.ElectrombileStatitic;
import com.cylerel.molinks.net.BaseResponse;

public class ElectrombileStatiticResponse extends BaseResponse<ElectrombileStatitic> {
}
