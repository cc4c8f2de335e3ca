/*
 * Result of a change-mobile request, with a String payload from BaseResponse.
 */
package com.cylerel.molinks.ui.changemobile.response;

import com.cylerel.molinks.net.BaseResponse;

public class ChangeMobileResponse extends BaseResponse<String> {
}
