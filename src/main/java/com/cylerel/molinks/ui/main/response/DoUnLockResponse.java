package com.cylerel.molinks.ui.main.response;

import com.cylerel.molinks.net.BaseResponse;

/**
 * 解锁请求返回
 */
public class DoUnLockResponse extends BaseResponse {

}
