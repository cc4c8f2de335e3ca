/*
 * Volley request whose reply is parsed by Gson into the class given to the constructor and then
 * handed to the success listener. Each constructor picks one of BaseRequest's URL forms, then
 * builds its own Gson and stores the target class and listener. parseNetworkResponse runs on a
 * Volley worker thread, where it decodes the body, logs it under methodName and parses it.
 * deliverResponse then passes the parsed object to the listener.
 */
package com.cylerel.molinks.net;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cylerel.molinks.util.gsonadapter.DoubleDefault0Adapter;
import com.cylerel.molinks.util.gsonadapter.IntegerDefault0Adapter;
import com.cylerel.molinks.util.gsonadapter.LongDefault0Adapter;
import com.socks.library.KLog;

import java.io.UnsupportedEncodingException;

/**
 * gson解析的请求
 *
 */
public class GsonRequest<T> extends BaseRequest<T> {
    /**
     * 成功访问后的回调
     */
    private final Response.Listener<T> mListener;

    /**
     * json转换
     */
    private Gson mGson;

    /**
     * 要解析成具体的实体类的反射
     */
    private Class<T> mClass;

    /**
     * Posts to ApiConstant.SERVER with no path appended.
     */
    public GsonRequest(Class<T> clazz, Response.Listener<T> onSuccess,
                       Response.ErrorListener listener) {
        super(listener);

        initGson();

        this.mClass = clazz;
        this.mListener = onSuccess;

    }

    /**
     * Usual form: the path from ApiConstant is appended to SERVER.
     */
    public GsonRequest(String methodName, Class<T> clazz, Response.Listener<T> onSuccess,
                       Response.ErrorListener listener) {
        super(methodName, listener);

        initGson();

        this.mClass = clazz;
        this.mListener = onSuccess;

    }

    public GsonRequest(Class<T> clazz, Response.Listener<T> onSuccess,
                       Response.ErrorListener listener, String url) {
        super(listener, url);

        initGson();

        this.mClass = clazz;
        this.mListener = onSuccess;

    }

    public GsonRequest(String serverUrl, String methodName, Class<T> clazz, Response.Listener<T> onSuccess,
                       Response.ErrorListener listener) {
        super(serverUrl, methodName, listener);

        initGson();

        this.mClass = clazz;
        this.mListener = onSuccess;

    }

    public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> onSuccess,
                       Response.ErrorListener listener) {
        super(method, url, listener);

        initGson();

        this.mClass = clazz;
        this.mListener = onSuccess;

    }

    public GsonRequest(int method, String url, Class<T> clazz, String methodName,
                       Response.Listener<T> onSuccess, Response.ErrorListener listener) {
        super(method, url, methodName, listener);

        initGson();

        this.mClass = clazz;
        this.mListener = onSuccess;

    }

    /**
     * 初始化gson
     */
    private void initGson() {
        // For parsing, the @Expose filter, the version, the date format and the number adapters
        // matter, while pretty printing, null output and complex map keys only change JSON that
        // this Gson writes. Each adapter is registered for both the boxed and the primitive type
        // because Gson looks adapters up by exact type.
        mGson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation() // 不导出实体中没有用@Expose注解的属性
                .enableComplexMapKeySerialization() // 支持Map的key为复杂对象的形式
                .serializeNulls().setDateFormat("yyyy-MM-dd HH:mm:ss:SSS") // 时间转化为特定格式
                .registerTypeAdapter(Integer.class, new IntegerDefault0Adapter())
                .registerTypeAdapter(int.class, new IntegerDefault0Adapter())
                .registerTypeAdapter(Double.class, new DoubleDefault0Adapter())
                .registerTypeAdapter(double.class, new DoubleDefault0Adapter())
                .registerTypeAdapter(Long.class, new LongDefault0Adapter())
                .registerTypeAdapter(long.class, new LongDefault0Adapter())
                .setPrettyPrinting().setVersion(1.0) // 有的字段不是一开始就有的，会随着版本的升级添加进来，那么在进行序列化和返序列化的时候就会根据版本号来选择是否要序列化。
                // @Since(版本号)能完美地实现这个功能。还的字段可能,随着版本的升级而删除，那么
        // @Until(版本号)也能实现这个功能,GsonBuilder.setVersion(double)方法需要调用。
        // version为1.0
        .create();
    }

    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {

        try {
            // The charset comes from the Content-Type header; Volley's HttpHeaderParser falls back
            // to ISO-8859-1 when none is given.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            KLog.i("接口"+methodName+"返回的数据:",jsonString);
            // The reply's cache headers decide the cache entry Volley may keep for this request.
            return Response.success(mGson.fromJson(jsonString, mClass),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Only an unknown charset name is turned into a ParseError for the error listener
            // here; Gson exceptions are not caught in this method.
            Log.e(GsonRequest.class.getSimpleName(), "parseNetworkResponse():" + e.toString());
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public void deliverResponse(T response) {
        // With the queue's default delivery, Volley calls this on the main thread, so the listener
        // may update views.
        mListener.onResponse(response);
    }
}
