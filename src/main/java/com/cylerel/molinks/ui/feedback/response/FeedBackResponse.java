package com.cylerel.molinks.ui.feedback.response;

import com.cylerel.molinks.net.BaseResponse;

/**
 * 反馈response
 */

public class FeedBackResponse extends BaseResponse<String> {
}
