/*
 * Login reply: the base response typed for UserInfo, adding nothing.
 */
package com.cylerel.molinks.ui.login;

import com.cylerel.molinks.bean.UserInfo;
import com.cylerel.molinks.net.BaseResponse;

public class LoginResponse extends BaseResponse<UserInfo> {
}
