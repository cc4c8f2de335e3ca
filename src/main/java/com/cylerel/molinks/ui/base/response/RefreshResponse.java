/*
 * Token-refresh reply whose payload is the renewed UserInfo.
 */
package com.cylerel.molinks.ui.base.response;

import com.cylerel.molinks.bean.UserInfo;
import com.cylerel.molinks.net.BaseResponse;

public class RefreshResponse extends BaseResponse<UserInfo>{
}
