/*
 * Response type for logout requests, carrying a String payload.
 */
package com.cylerel.molinks.ui.setting.response;

import com.cylerel.molinks.net.BaseResponse;

public class LogoutResponse extends BaseResponse<String> {
}
