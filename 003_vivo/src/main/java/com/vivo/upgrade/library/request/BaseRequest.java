/*
 * Sends one form-encoded HTTP POST for each request object and passes the outcome to a
 * RequestCallback. execute calls doRequest, which opens a connection through connect; the
 * subclass's buildParams supplies the body and configureConnection sets the headers and timeouts.
 * doRequest then checks the status and reads the body with readResponse, and the text goes through
 * resultHandler before it reaches callback.onSuccess. Failures travel as unchecked
 * DownloadException: they go to the onError hook with the last URL tried, then to callback.onError
 * with the exception's code. A subclass must assign resultHandler, because a non-null response is
 * passed to it whenever a callback is set.
 */
package com.vivo.upgrade.library.request;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;

import com.vivo.upgrade.library.common.DownloadException;
import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.request.response.ResultCallback;

public abstract class BaseRequest {
    /**
     * May be null; execute then still performs the request but reports nothing.
     */
    protected RequestCallback callback;
    protected ServerEndpoint endpoint;
    /**
     * Extra attempts after the first; the value 1 allows two passes through doRequest's loop.
     */
    private int maxRetries;
    protected ResultCallback resultHandler;
    /**
     * Connect and read timeout in milliseconds, applied by configureConnection.
     */
    private int timeout;

    private BaseRequest(ServerEndpoint serverEndpoint, RequestCallback requestCallback, byte b) {
        this.timeout = 10000;
        this.maxRetries = 1;
        this.endpoint = serverEndpoint;
        this.timeout = 10000;
        this.maxRetries = 1;
        this.callback = requestCallback;
    }

    public BaseRequest(ServerEndpoint serverEndpoint, RequestCallback requestCallback) {
        this(serverEndpoint, requestCallback, (byte) 0);
    }

    /**
     * Supplies the form fields for the POST body; connect calls it again on every attempt, so
     * time-based values are fresh on each try.
     */
    protected abstract Map buildParams();

    /**
     * lastUrl carries the URL of the last attempted connection out of doRequest, so onError can
     * report which URL failed.
     */
    public final void execute() {
        String[] lastUrl = new String[1];
        try {
            String response = doRequest(lastUrl);
            // A null response means readResponse rejected an oversized body; this path reports
            // code 3 to the callback without calling the onError hook.
            if (response == null) {
                RequestCallback requestCallback = this.callback;
                if (requestCallback != null) {
                    requestCallback.onError(3);
                    return;
                }
                return;
            }
            RequestCallback requestCallback = this.callback;
            if (requestCallback != null) {
                // resultHandler turns the raw body into the object given to onSuccess, and it is
                // only consulted when a callback is set.
                requestCallback.onSuccess(this.resultHandler.onResult(response));
            }
        } catch (DownloadException e) {
            // lastUrl[0] is still null when the failure came before any connection was opened, for
            // example when buildParams threw.
            onError(e, lastUrl[0]);
            RequestCallback requestCallback = this.callback;
            if (requestCallback != null) {
                requestCallback.onError(e.getCode());
            }
        }
    }

    // 4xx and 5xx responses fail at once; other non-200 responses are retried
    private String doRequest(String[] lastUrl) {
        // i counts attempts already made; the do-while test i++ < maxRetries runs the body
        // maxRetries + 1 times, e.g. 2 passes for maxRetries = 1.
        int i = 0;
        boolean isErrorStatus;
        do {
            try {
                Logger.debug("BaseRequest", "request retry time: " + i);
                HttpURLConnection connect = connect();
                if (connect != null) {
                    lastUrl[0] = connect.getURL().toString();
                    int responseCode = connect.getResponseCode();
                    Logger.debug("BaseRequest", "request() statusCode =", Integer.valueOf(responseCode), " thread id:", Long.valueOf(Thread.currentThread().getId()));
                    if (responseCode == 200) {
                        String readResponse = readResponse(connect);
                        Logger.debug("BaseRequest", "response");
                        return readResponse;
                    }
                    // Example: 404 or 503 ends the request at once with code 3, while 302 falls
                    // through, so the loop tries again and throws code 3 after the last pass.
                    isErrorStatus = (responseCode >= 400 && responseCode <= 499) || (responseCode >= 500 && responseCode <= 599);
                    if (isErrorStatus) {
                        throw new DownloadException(3, "status code: " + responseCode);
                    }
                } else {
                    throw new DownloadException(3);
                }
            } catch (SSLException e) {
                // SSL failures are not retried.
                throw new DownloadException(3, e.getMessage());
            } catch (DownloadException e2) {
                // Rethrown untouched so that a DownloadException from connect or buildParams keeps
                // its own code, such as 1 from NetUtil, instead of being caught by the generic
                // handler below.
                throw e2;
            } catch (Exception e3) {
                Logger.error("BaseRequest", "doRequest error.", e3.getMessage());
                // Other exceptions, such as timeouts, are retried; on the final pass they are
                // turned into code 3 carrying the original message.
                if (i == this.maxRetries) {
                    throw new DownloadException(3, e3.getMessage());
                }
            }
        } while (i++ < this.maxRetries);
        // Reached only when every pass ended without a 200 and without throwing, as with repeated
        // 3xx responses.
        throw new DownloadException(3);
    }

    /**
     * Unlike connect, this lets the caller choose the timeouts and sends an explicit
     * Content-Length.
     */
    protected final HttpURLConnection postConnection(URL url, int connectTimeout, int readTimeout) throws IOException {
        OutputStream outputStream = null;
        HttpURLConnection httpURLConnection;
        try {
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            configureConnection(httpURLConnection);
            // Set after configureConnection so these arguments replace its default 10-second
            // timeouts.
            httpURLConnection.setConnectTimeout(connectTimeout);
            httpURLConnection.setReadTimeout(readTimeout);
            String encodeParams = NetUtil.encodeParams(buildParams());
            // The length comes from the same string that is written below; URL-encoded text is
            // ASCII, so the byte count equals the character count.
            httpURLConnection.setRequestProperty("Content-Length", String.valueOf(encodeParams.getBytes().length));
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setDoOutput(true);
            outputStream = httpURLConnection.getOutputStream();
            outputStream.write(encodeParams.getBytes());
            outputStream.flush();
        } finally {
            // Only the request stream is closed here; the connection is returned open so the
            // caller can read the response.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException unused) {
                }
            }
        }
        return httpURLConnection;
    }

    private HttpURLConnection connect() throws IOException {
        // The URL is rebuilt from the endpoint on each call, and buildParams runs again, so every
        // retry sends a newly built parameter set.
        URL url = new URL(this.endpoint.buildUrl());
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setRequestMethod("POST");
        configureConnection(httpURLConnection);
        httpURLConnection.setDoOutput(true);
        OutputStream outputStream = null;
        try {
            outputStream = httpURLConnection.getOutputStream();
            // The body is written and the stream closed before doRequest asks for the response
            // code.
            outputStream.write(NetUtil.encodeParams(buildParams()).getBytes());
            outputStream.flush();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException unused) {
                }
            }
        }
        return httpURLConnection;
    }

    private void configureConnection(HttpURLConnection httpURLConnection) {
        httpURLConnection.setConnectTimeout(this.timeout);
        httpURLConnection.setReadTimeout(this.timeout);
        httpURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");
        // Because gzip is requested, readResponse checks Content-Encoding and unwraps the stream
        // when the server compresses.
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        httpURLConnection.setUseCaches(false);
    }

    // Returns null when the announced body is 1 MB or larger
    private static String readResponse(HttpURLConnection httpURLConnection) throws IOException {
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        InputStream inputStream = null;
        GZIPInputStream gzipInputStream = null;
        try {
            // getContentLength returns -1 when the header is absent, so a body of unknown length
            // is not limited by the check below.
            int contentLength = httpURLConnection.getContentLength();
            Logger.debug("BaseRequest", "getResponseData, size = ", Integer.valueOf(contentLength));
            // 1048576 bytes is 1 MB; execute turns the resulting null into error code 3.
            if (contentLength >= 1048576) {
                Logger.debug("BaseRequest", "getResponseData, content length =", Integer.valueOf(contentLength), ", beyond max size", Integer.valueOf(1048576), ", illegal size, abort.");
                return null;
            }
            inputStream = httpURLConnection.getInputStream();
            String contentEncoding = httpURLConnection.getContentEncoding();
            // The comparison ignores case, so GZIP or Gzip also select decompression.
            if (contentEncoding == null || !contentEncoding.toLowerCase().equals("gzip")) {
                // Decodes with the platform default charset.
                inputStreamReader = new InputStreamReader(inputStream);
            } else {
                gzipInputStream = new GZIPInputStream(inputStream);
                inputStreamReader = new InputStreamReader(gzipInputStream);
            }
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            while (true) {
                // readLine strips line terminators, so a multi-line body is joined without
                // newlines: a, newline, b becomes ab.
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
            Logger.debug("BaseRequest", "getResponseData, read size = ", Integer.valueOf(sb.length()));
            return sb.toString();
        } finally {
            // Closes from the outermost wrapper inward and ignores close failures, so one failing
            // close neither skips the rest nor hides the read result.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException unused) {
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException unused2) {
                }
            }
            if (gzipInputStream != null) {
                try {
                    gzipInputStream.close();
                } catch (IOException unused3) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException unused4) {
                }
            }
        }
    }

    /**
     * Hook that execute runs before callback.onError, with the failed URL or null; the default
     * does nothing, and UpgradeCheckRequest overrides it.
     */
    protected void onError(DownloadException downloadException, String failedUrl) {
    }
}
