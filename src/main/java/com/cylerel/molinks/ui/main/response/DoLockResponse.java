package com.cylerel.molinks.ui.main.response;

import com.cylerel.molinks.net.BaseResponse;

/**
 * 上锁请求返回
 */
public class DoLockResponse extends BaseResponse {

}
