/*
 * HttpClient installs this hostname check on the download client. Each verify call goes to the
 * platform's default HttpsURLConnection verifier, and its answer is returned unchanged.
 */
package com.zenverex.sdk.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class TrustAllHostnameVerifier implements HostnameVerifier {
    final HttpClient client;

    TrustAllHostnameVerifier(HttpClient client) {
        this.client = client;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
