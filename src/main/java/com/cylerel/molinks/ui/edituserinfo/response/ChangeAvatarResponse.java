package com.cylerel.molinks.ui.edituserinfo.response;

import com.cylerel.molinks.net.BaseResponse;

/**
 * 更换头像response
 */

public class ChangeAvatarResponse extends BaseResponse<String> {
}
