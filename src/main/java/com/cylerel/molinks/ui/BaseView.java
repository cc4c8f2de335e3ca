/*
 * Declares the callback token-dependent screens get when a request times out.
 */
package com.cylerel.molinks.ui;

/**
 * 需要token的接口基接口
 * 如果返回的时候是超时就会抛出该方法，通知UI做相应的提示，并且跳转到登录界面，重新登录获取token
 */
public interface BaseView {

    void timeOut();
}
