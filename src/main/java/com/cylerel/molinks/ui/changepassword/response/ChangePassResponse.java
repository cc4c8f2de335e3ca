/*
 * Result of a change-password request, with a String payload from BaseResponse.
 */
package com.cylerel.molinks.ui.changepassword.response;

import com.cylerel.molinks.net.BaseResponse;

public class ChangePassResponse extends BaseResponse<String> {

}
