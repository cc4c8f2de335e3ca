/*
 * Fetches temporary object-storage credentials from the app server with a blocking HTTP call. The
 * presenter keeps the view only to get a Context for the project's OkHttp client. getOssToken
 * posts the user's token, parses the JSON reply into GetOssTokenResponse with a Gson that has the
 * project's number adapters registered for int, long and double, and turns the credentials into an
 * OSSFederationToken. A non-successful HTTP reply, a reply whose success flag is false, or an
 * IOException all yield null, so callers must treat null as no credentials.
 */
package com.cylerel.molinks;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.cylerel.molinks.common.ApiConstant;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cylerel.molinks.net.RequestUtil;
import com.cylerel.molinks.util.gsonadapter.DoubleDefault0Adapter;
import com.cylerel.molinks.util.gsonadapter.IntegerDefault0Adapter;
import com.cylerel.molinks.util.gsonadapter.LongDefault0Adapter;
import com.socks.library.KLog;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AppPresenterImpl implements IAppPresenter {

    /**
     * Supplies the Context needed to build the HTTP client; it is set once in the constructor.
     */
    private IAppView appView;

    public AppPresenterImpl(IAppView appView) {
        this.appView = appView;
    }


    @Override
    public OSSFederationToken getOssToken(String token) {
        // execute() below blocks the calling thread until the reply arrives, so this method
        // belongs off the Android main thread.
        OkHttpClient okHttpClient = RequestUtil.getOkHttpClient(appView.getContext());
        // The body is the literal text Token=<token>, for example Token=abc, sent as plain text
        // rather than JSON despite the variable name.
        String requestJson = "Token=" + token;
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/text; charset=utf-8"), requestJson);
        Request request = new Request.Builder()
                .url(ApiConstant.SERVER + ApiConstant.OSS_TOKEN)
                .post(requestBody)
                .build();
        // Stays null unless the reply parses and reports success, so every failure path returns
        // null.
        OSSFederationToken ossFederationToken = null;
        // try-with-resources closes the response and its body on every exit, including the early
        // return for a non-successful status.
        try (Response execute = okHttpClient.newCall(request).execute()) {
            if (!execute.isSuccessful())
                return null;
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()//不导出实体中没有用@Expose注解的属性
                    .enableComplexMapKeySerialization()//支持Map的key为复杂对象的形式
                    .serializeNulls() //当字段值为空或null时，依然对该字段进行转换
                    .setDateFormat("yyyy-MM-dd HH:mm:ss:SSS")//时间转化为特定格式
                    .registerTypeAdapter(Integer.class, new IntegerDefault0Adapter())
                    .registerTypeAdapter(int.class, new IntegerDefault0Adapter())
                    .registerTypeAdapter(Double.class, new DoubleDefault0Adapter())
                    .registerTypeAdapter(double.class, new DoubleDefault0Adapter())
                    .registerTypeAdapter(Long.class, new LongDefault0Adapter())
                    .registerTypeAdapter(long.class, new LongDefault0Adapter())
                    .setPrettyPrinting()//对json结果格式化.
                    .setVersion(1.0)    //有的字段不是一开始就有的,会随着版本的升级添加进来,那么需要在渲染(序列化)的时候进行版本的识别.
                    .create();
            // Parses straight from the body's character stream; the Gson instance above is rebuilt
            // on every call.
            GetOssTokenResponse getOssTokenResponse = gson.fromJson(execute.body().charStream(), GetOssTokenResponse.class);
            // isReturnSuccess comes from the base response type; when it is false, any credential
            // fields in the reply are ignored.
            if (getOssTokenResponse.isReturnSuccess()) {
                // Maps the four credential fields in constructor order: key id, key secret,
                // security token, then expiration.
                ossFederationToken = new OSSFederationToken(getOssTokenResponse.getDatas().getAccessKeyId(), getOssTokenResponse.getDatas().getAccessKeySecret(),
                        getOssTokenResponse.getDatas().getSecurityToken(), getOssTokenResponse.getDatas().getExpiration());
            }
        } catch (IOException e) {
            // Network and read failures are only logged here, and the method then returns null.
            KLog.e(AppPresenterImpl.class.getSimpleName(), e.toString());
        }
        return ossFederationToken;
    }

}
