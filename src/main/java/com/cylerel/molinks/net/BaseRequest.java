/*
 * Base for Volley requests that post form-encoded parameters. The constructors fix the URL, the
 * HTTP method (POST unless one is given) and a retry policy. Callers store a parameter map with
 * setPostParam, and getBody turns that map into the request body through getBodyString. Subclasses
 * such as GsonRequest supply the parsing and delivery, and log methodName.
 */
package com.cylerel.molinks.net;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.cylerel.molinks.common.ApiConstant;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 网络请求基类
 *
 */
public abstract class BaseRequest<T> extends Request<T> {

    /**
     * Endpoint path. It is empty when the constructor takes a full URL, and only the (methodName,
     * listener) constructor appends it to ApiConstant.SERVER.
     */
    protected String methodName = null;
    protected String timeStamp;
    /**
     * 上传的参数.
     */
    private Map<String, String> postParam = null;

    /**
     * Posts to ApiConstant.SERVER with no path. Every constructor sets the same policy, and with a
     * backoff multiplier of 1 Volley adds the current timeout to itself on each retry, so the up
     * to four attempts wait 5, 10, 20 and 40 seconds.
     */
    public BaseRequest(Response.ErrorListener errorListener) {
        super(Method.POST, ApiConstant.SERVER, errorListener);
        methodName = "";
        // 连接超时，5秒
        // 重连次数，3次
        setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 3, 1f));
    }

    public BaseRequest(Response.ErrorListener errorListener, String url) {
        super(Method.POST, url, errorListener);
        this.methodName = "";
        // 连接超时，5秒
        // 重连次数，3次
        setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 3, 1f));
    }

    /**
     * Example: passing ApiConstant.LOGIN posts to SERVER + "/User/Login" and keeps that path for
     * logging.
     */
    public BaseRequest(String methodName, Response.ErrorListener errorListener) {
        super(Method.POST, ApiConstant.SERVER + methodName, errorListener);
        this.methodName = methodName;
        // 连接超时，5秒
        // 重连次数，3次
        setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 3, 1f));
    }

    /**
     * serverUrl is used whole; methodName is only stored, not appended.
     */
    public BaseRequest(String serverUrl, String methodName, Response.ErrorListener errorListener) {
        super(Method.POST, serverUrl, errorListener);
        this.methodName = methodName;
        // 连接超时，5秒
        // 重连次数，3次
        setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 3, 1f));
    }

    public BaseRequest(int method, String url, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.methodName = "";
        // 连接超时，5秒
        // 重连次数，3次
        setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 3, 1f));
    }

    public BaseRequest(int method, String url, String methodName, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.methodName = methodName;
        // 连接超时，5秒
        // 重连次数，3次
        setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 3, 1f));
    }

    /**
     * Returns the map given to setPostParam, or null. getBody reaches it through Volley's
     * getPostParams, which defers to getParams.
     */
    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        return postParam;
    }

    /**
     * 获取上传的参数.
     */
    public Map<String, String> getPostParam() {
        return postParam;
    }

    public void setPostParam(Map<String, String> postParam) {
        this.postParam = postParam;
    }

    /**
     * A null map gives a null body, so the POST carries no content. Otherwise the string is
     * encoded with getParamsEncoding, which is UTF-8 by default in Volley, and an unsupported
     * charset becomes an unchecked exception.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getPostParams();
        if (params != null) {
            String encodeString = getBodyString(params);
            try {
                return encodeString.getBytes(getParamsEncoding());
            } catch (UnsupportedEncodingException uee) {
                throw new RuntimeException(
                        "Encoding not supported: " + getParamsEncoding(), uee);
            }
        } else {
            return null;
        }
    }

    /**
     * 拼接参数串; values are percent-encoded (UTF-8) as a form body needs.
     */
    public static String getBodyString(Map<String, String> param) {
        // Keys are appended unencoded and in the map's iteration order, entries with null or empty
        // values are dropped, and a trailing '&' stays. Example: {phone:"1 2", code:""} yields
        // "phone=1%202&", and a null or empty map yields "".
        StringBuffer paramStr = new StringBuffer();
        if (param != null) {
            Set<String> keys = param.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String key = it.next();
                String value = param.get(key);
                if (!TextUtils.isEmpty(value)) {
                    paramStr.append(key);
                    paramStr.append("=");
                    paramStr.append(Uri.encode(value));
                    paramStr.append("&");
                }
            }
        }
        return paramStr.toString();
    }

}
