/*
 * Sends one blocking POST with OkHttp, using a newly built client with a custom hostname verifier
 * on each call, and returns the reply body as text. Network errors surface as IOException, and the
 * call has to run off the Android main thread.
 */
package com.miterix.gpstracker_new.netutil;

import android.content.Context;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a request body to the backend and returns the reply text.
 */
public class WebServiceClient {

    public WebServiceClient(Context context) {
    }

    public String sendDataToServerNew(String url, RequestBody body) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .hostnameVerifier(new MyHostnameVerifier())
                .build();
        Request request = new Request.Builder().url(url).post(body).build();
        // Try-with-resources closes the response, freeing its connection, once the body has been
        // read into a string.
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }
}
