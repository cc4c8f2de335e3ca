/*
 * Builds and starts Volley request queues backed by a disk cache and an HTTP stack. TLS trust can
 * be limited to a certificate or keystore read from a raw resource. newRequestQueue picks the
 * stack, wraps it in BasicNetwork and starts the queue. Each socket-factory helper fills a
 * KeyStore, feeds it to a TrustManagerFactory, wraps the result with getWrappedTrustManagers and
 * returns a TLS SSLSocketFactory.
 */
package com.cylerel.molinks.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class Volley {

    /**
     * Default on-disk cache directory.
     */
    private static final String DEFAULT_CACHE_DIR = "volley";

    private Context mContext;

    /**
     * Creates a default instance of the worker pool and calls {@link RequestQueue#start()} on it.
     *
     * @param context A {@link Context} to use for creating the cache dir.
     * @param stack   An {@link HttpStack} to use for the network, or null for default.
     * @return A started {@link RequestQueue} instance.
     */
    public static RequestQueue newRequestQueue(Context context, HttpStack stack, boolean letUserUsePem, int localCrt) {
        // The cache lives in a "volley" folder under the app cache dir, with DiskBasedCache's
        // default 5 MB cap.
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);

        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // A stack passed by the caller is used as is, and letUserUsePem and localCrt are then
        // ignored. Otherwise, with letUserUsePem the stack trusts only the certificate in raw
        // resource localCrt. If reading it or setting up TLS throws, the trace is printed and a
        // plain HurlStack with system trust is used instead.
        if (stack == null) {
            if (letUserUsePem) { //  使用服务端证书的情况
                try {
                    stack = new HurlStack(null, getSSLSocketFactory_Certificate(context, "BKS", localCrt));
                } catch (Exception e) {
                    e.printStackTrace();
                    stack = new HurlStack();
                }
            } else { // 使用系统证书的情况
                stack = new HurlStack();
            }

        }

        // BasicNetwork runs each request on the stack and applies the request's retry policy, such
        // as the one BaseRequest sets.
        Network network = new BasicNetwork(stack);

        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
        // start() launches one cache thread and Volley's default four network threads; requests
        // only run once the queue has started.
        queue.start();

        return queue;
    }

    /**
     * Creates a default instance of the worker pool and calls {@link RequestQueue#start()} on it.
     *
     * @param context A {@link Context} to use for creating the cache dir.
     * @return A started {@link RequestQueue} instance.
     */
    public static RequestQueue newRequestQueue(Context context) {
        // Default form: no custom stack and the system's certificates.
        return newRequestQueue(context, null, false, 0);
    }

    /**
     * Builds a keystore holding a single X.509 certificate from raw resource localCrt under the
     * alias "ca", so a server passes only if its chain leads to that certificate. An empty type
     * falls back to KeyStore.getDefaultType(), and newRequestQueue passes "BKS".
     */
    private static SSLSocketFactory getSSLSocketFactory_Certificate(Context context, String type, int localCrt) throws CertificateException,
            KeyStoreException, IOException, NoSuchAlgorithmException, KeyManagementException {
        // 把证书文件读取进来
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        InputStream inputStream = context.getResources().openRawResource(localCrt);
        Certificate certificate = certificateFactory.generateCertificate(inputStream);
        inputStream.close();

        // 创建一个KeyStore，存储我们信任的证书
        if (TextUtils.isEmpty(type) || type.length() == 0) {
            type = KeyStore.getDefaultType();
        }
        KeyStore keyStore = KeyStore.getInstance(type);
        // load(null, null) creates an empty keystore; KeyStore rejects setCertificateEntry until
        // it has been loaded.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", certificate);
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        // 利用我们的KeyStore得到一个SingleManager，他用来管理我们的证书，是否生效
        TrustManager[] singleTrustManagers = getWrappedTrustManagers(trustManagerFactory.getTrustManagers());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // No key managers are given, so no client certificate is sent, and a null SecureRandom
        // uses the default source.
        sslContext.init(null, singleTrustManagers, null);
        return sslContext.getSocketFactory();
    }

    /**
     * Variant that loads a whole password-protected keystore from raw resource localCrt and trusts
     * its certificate entries; password must not be null because toCharArray is called on it.
     */
    private static SSLSocketFactory getSSLSocketFactory_KeyStore(Context context, String type, int localCrt, String password) throws CertificateException,
            KeyStoreException, IOException, NoSuchAlgorithmException, KeyManagementException {
        InputStream inputStream = context.getResources().openRawResource(localCrt);

        if (TextUtils.isEmpty(type) || type.length() == 0) {
            type = KeyStore.getDefaultType();
        }
        KeyStore keyStore = KeyStore.getInstance(type);

        keyStore.load(inputStream, password.toCharArray());

        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        // 利用我们的KeyStore得到一个SingleManager，他用来管理我们的证书，是否生效
        TrustManager[] singleTrustManagers = getWrappedTrustManagers(trustManagerFactory.getTrustManagers());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, singleTrustManagers, null);
        return sslContext.getSocketFactory();
    }

    /**
     * Returns a one-element array whose manager forwards every call to the first manager from the
     * factory, so trust decisions stay exactly those of the keystore. That first manager must be
     * an X509TrustManager, which the default factory provides for TLS.
     */
    private static TrustManager[] getWrappedTrustManagers(final TrustManager[] trustManagers) {
        // 把原来的TrustManager进行包装，证书校验交给它，不信任的证书会被拒绝
        final X509TrustManager originalTrustManager = (X509TrustManager) trustManagers[0];
        return new TrustManager[]{new X509TrustManager() {

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return originalTrustManager.getAcceptedIssuers();
            }

            @Override
            public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                originalTrustManager.checkClientTrusted(certs, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                originalTrustManager.checkServerTrusted(certs, authType);
            }
        }};
    }

}
