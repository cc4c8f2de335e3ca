package com.cylerel.molinks.ui.main.response;

import com.cylerel.molinks.bean.ElectrombileInfo;
import com.cylerel.molinks.net.BaseResponse;

/**
 * 电动车信息查询返回
 */
public class GetElectrombileInfoResponse extends BaseResponse<ElectrombileInfo> {

}
