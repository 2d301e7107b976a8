package com.miterix.gpstracker_new.netutil;

import android.content.Context;

import com.miterix.gpstracker_new.model.Global;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a request body to the backend and returns the reply text. A bare name such as
 * "get_server_list.php" is taken relative to Global.SERVER_URL.
 */
public class WebServiceClient {

    private final Context mContext;

    public WebServiceClient(Context context) {
        mContext = context;
    }

    public String sendDataToServerNew(String url, RequestBody body) throws IOException {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = Global.SERVER_URL + url;
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .hostnameVerifier(new MyHostnameVerifier())
                .build();
        Request request = new Request.Builder().url(url).post(body).build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }
}
