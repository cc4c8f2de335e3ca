/*
 * Response type whose payload, reached through BaseResponse, is an ElectircStatistic.
 */
package com.cylerel.molinks.ui.battery.response;

import com.cylerel.molinks.bean.ElectircStatistic;
import com.cylerel.molinks.net.BaseResponse;

public class GetElectircStatisticsResponse extends BaseResponse<ElectircStatistic> {

}
