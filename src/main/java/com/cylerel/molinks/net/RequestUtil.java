/*
 * Lazily builds one app-wide Volley RequestQueue and one OkHttpClient with double-checked locking,
 * and puts requests on that queue. A BaseRequest gets its form parameters set just before it is
 * queued.
 */
package com.cylerel.molinks.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Map;

import okhttp3.OkHttpClient;

public class RequestUtil {
    public final static boolean NEED_ENCRYP_HEAD = false;
    public final static boolean NEED_DECRYPT_RESPONSE = false;
    /**
     * The context of the first call decides the cache directory; contexts passed after the queue
     * exists are ignored.
     */
    public volatile static RequestQueue requestQueue = null;
    private static volatile OkHttpClient okHttpClient = null;

    /**
     * 获取请求队列，单例
     */
    public static RequestQueue getRequestQueue(Context context) {

        if (requestQueue == null) {
            synchronized (RequestUtil.class) {
                if (requestQueue == null) {
                    // No stack and false are passed, so requests use a plain HurlStack with the
                    // system's trusted certificates.
                    requestQueue = Volley.newRequestQueue(context, null, false, 0); //  此处根据是否使用证书相关的变量letUserUsePem和localCrt进行设置
                }
            }
        }

        return requestQueue;
    }

    public static OkHttpClient getOkHttpClient(Context context) {

        if (okHttpClient == null) {
            synchronized (RequestUtil.class) {
                if (okHttpClient == null) {
                    okHttpClient = new OkHttpClient();
                }
            }
        }
        return okHttpClient;
    }

    /**
     * 发送请求
     */
    public static Request sendRequest(Context context, Map<String, String> postParams,
                                      BaseRequest request) {
        // Parameters are set before add, since a network thread may call getBody as soon as the
        // request is queued.
        request.setPostParam(postParams);
        return getRequestQueue(context).add(request);
    }

    /**
     * 发送请求
     */
    public static Request sendRequest(Context context,
                                      Request request) {
        // Returns the same request object, which callers can use to cancel it.
        return getRequestQueue(context).add(request);
    }


}
