/*
 * A BaseResponse whose payload is UserInfo, used for registration replies.
 */
package com.cylerel.molinks.ui.register.response;

import com.cylerel.molinks.bean.UserInfo;
import com.cylerel.molinks.net.BaseResponse;

public class RegisterResponse extends BaseResponse<UserInfo> {
}
