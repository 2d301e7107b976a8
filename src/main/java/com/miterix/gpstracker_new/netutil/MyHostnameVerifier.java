/*
 * Hostname check that passes every verify call unchanged to the platform's default HTTPS hostname
 * verifier and returns its verdict.
 */
package com.miterix.gpstracker_new.netutil;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class MyHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String s, SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
    }
}
