/*
 * Binds the generic base response to Credentials so Gson can parse the token reply.
 */
package com.cylerel.molinks;

import com.cylerel.molinks.bean.Credentials;
import com.cylerel.molinks.net.BaseResponse;

public class GetOssTokenResponse extends BaseResponse<Credentials> {

}
