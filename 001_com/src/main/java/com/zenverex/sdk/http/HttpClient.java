/*
 * Provides HTTP helpers on OkHttp. doGet sends asynchronous GET requests through one shared static
 * client that createClient configures with a time-limited DnsResolver and request limits.
 * downloadFile, reached through the getInstance singleton, starts each download on a fresh client
 * and hands the result to FileDownloadCallback.
 */
package com.zenverex.sdk.http;

import android.content.Context;

import com.zenverex.sdk.ota.DownloadListener;
import com.zenverex.sdk.utils.XiLog;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpClient {

    private static final int MAX_CONNECTIONS = 10;
    private static final int MAX_THREADS = 10;
    private static final int MAX_QUEUE_SIZE = 10;

    private static final String TAG = "HttpHandle";

    private static HttpClient instance = null;
    private final OkHttpClient httpClient;

    private Context context;

    private HttpClient() {
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(3, TimeUnit.SECONDS)
                .readTimeout(3, TimeUnit.SECONDS)
                .writeTimeout(3, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The second null check, made inside the class lock, keeps two threads that both saw null from
     * creating two objects.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a client whose DNS lookups go through DnsResolver with their own time limit. The
     * connect timeout and the retry flag are always applied.
     */
    public static OkHttpClient createClient(long connectTimeoutMillis, long dnsTimeoutMillis, long readTimeoutMillis, long writeTimeoutMillis,
                                 boolean retryOnConnectionFailure) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS)
                .dns(new DnsResolver(dnsTimeoutMillis))
                .retryOnConnectionFailure(retryOnConnectionFailure);
        // Read and write timeouts are set only when positive. A value of 0 or less keeps OkHttp's
        // default.
        if (readTimeoutMillis > 0) {
            builder.readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS);
        }
        if (writeTimeoutMillis > 0) {
            builder.writeTimeout(writeTimeoutMillis, TimeUnit.MILLISECONDS);
        }

        OkHttpClient client = builder.build();

        // These limits go on the built client's dispatcher and allow 10 concurrent requests per
        // host (MAX_CONNECTIONS) and 30 in total. Further async calls wait in the dispatcher's
        // queue.
        client.dispatcher().setMaxRequestsPerHost(MAX_CONNECTIONS);
        client.dispatcher().setMaxRequests(30);


        return client;
    }

    /**
     * doGet shares this static client: 3 s connect, 10 s DNS, 3 s read and write, with retry on
     * connection failure. It is built when the class is initialized.
     */
    private static OkHttpClient client = createClient(3000, 10000, 3000, 3000, true);



    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The callback runs on an OkHttp dispatcher thread, not on the caller's thread.
     */
    public static void doGet(String url, Map<String, String> params, Callback responseCallback) {
        url = buildUrl(url, params);
        XiLog.info(TAG, "doGet url:" + url);
        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(responseCallback);
    }

    public static String buildUrl(String url, Map<String, String> params) {
        if (params != null && params.size() != 0) {
            StringBuilder stringBuffer = new StringBuilder();

            stringBuffer.append(url);
            stringBuffer.append("?");

            Set<Map.Entry<String, String>> entrySet = params.entrySet();

            int i = 0;

            for (Map.Entry<String, String> entry : entrySet) {
                stringBuffer.append(entry.getKey());
                stringBuffer.append("=");
                stringBuffer.append(entry.getValue());
                if (i < entrySet.size() - 1) {
                    stringBuffer.append("&");
                }
                i++;
            }

            url = stringBuffer.toString();
        }

        return url;
    }

    /**
     * Each download builds its own client with 30-second timeouts, compared with 3 seconds on the
     * shared client, and finishes asynchronously in FileDownloadCallback.
     */
    public void downloadFile(DownloadListener listener, String url, String savePath) {

        OkHttpClient.Builder mBuilder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);

        configureSsl(mBuilder);

        OkHttpClient mClient = mBuilder.build();

        Request request = new Request.Builder().url(url).build();

        mClient.newCall(request).enqueue(new FileDownloadCallback(this, listener, savePath));
    }

    /**
     * Builds a TLS context from the platform's default trust store, which is what init with a null
     * KeyStore selects. The first trust manager is passed as the X509TrustManager that OkHttp
     * needs.
     */
    private void configureSsl(OkHttpClient.Builder mBuilder) {

        try {
            final TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());

            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            mBuilder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0]);

            mBuilder.hostnameVerifier(new TrustAllHostnameVerifier(this));

        } catch (NoSuchAlgorithmException e) {
            // If any setup step throws, the error is only printed and the builder keeps OkHttp's
            // default TLS settings.
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }

}
