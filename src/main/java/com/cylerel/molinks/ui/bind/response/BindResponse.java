/*
 * Response type whose payload is the ElectrombileInfo of the bound vehicle.
 */
package com.cylerel.molinks.ui.bind.response;

import com.cylerel.molinks.bean.ElectrombileInfo;
import com.cylerel.molinks.net.BaseResponse;

public class BindResponse extends BaseResponse<ElectrombileInfo> {

}
