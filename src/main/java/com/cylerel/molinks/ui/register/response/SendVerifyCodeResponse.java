/*
 * A BaseResponse with a String payload, used for code-send replies.
 */
package com.cylerel.molinks.ui.register.response;

import com.cylerel.molinks.net.BaseResponse;

public class SendVerifyCodeResponse extends BaseResponse<String> {
}
