/*
 * Runs HTTP calls to a REST service off the main thread and hands the trimmed response body to a
 * callback. One eagerly created RestAPI instance holds four non-static AsyncTask classes, so a
 * caller writes RestAPI.getInstance().new callGetAPI(...) and then calls execute(). Each task can
 * show a non-cancelable progress dialog first and then makes a blocking OkHttp call in
 * doInBackground. Back on the main thread it dismisses the dialog and calls OnTaskCompleted.
 * Network and body-read failures are only logged, so the listener then receives an empty string,
 * while HTTP error statuses still deliver their body.
 */
package com.miterix.gpstracker_new.activities.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RestAPI {

    /**
     * Returns the single instance created at class load; the inner task classes need an enclosing
     * instance to be constructed.
     */
    public static RestAPI getInstance() {
        return ourInstance;
    }

    private RestAPI() {
    }

    /**
     * CALL BACK METHOD
     */
    public interface OnTaskCompleted {
        /**
         * Runs on the main thread from onPostExecute with the trimmed body, or with an empty
         * string when the request or the body read threw.
         */
        void onTaskCompleted(String result);
    }

    /**
     * Read once at class load from the gpstracker.rest_url system property, with a fixed default.
     * callPostAPI and both GET tasks append their url directly, so VOICE_SEARCH_URL yields
     * BASE_URL followed by voice_search.php and the trailing slash has to stay.
     */
    public static final String BASE_URL = System.getProperty("gpstracker.rest_url", "http://api.service.example/mobapp/voice_text/");
    public static final String VOICE_SEARCH_URL = "voice_search.php";

    private static RestAPI ourInstance = new RestAPI();
    /**
     * Each doInBackground assigns a freshly built default client here just before its call; all of
     * them are built the same way, with no custom settings.
     */
    OkHttpClient client;

    /**
     * POSTs the given RequestBody to BASE_URL plus the relative url; the varargs passed to execute
     * are ignored.
     */
    public class callPostAPI extends AsyncTask<String, Void, String> {
        RequestBody params;
        OnTaskCompleted listener;
        String url;
        Context mContext;
        boolean bDialog;
        ProgressDialog pLoadingDialog;

        public callPostAPI(Context context, String url, RequestBody call_params,
                           boolean bShowDialog,
                           OnTaskCompleted _listener) {

            mContext = context;
            params = call_params;
            listener = _listener;
            this.url = url;
            bDialog = bShowDialog;
        }

        @Override
        protected void onPreExecute() {
            if (bDialog) {
                // The two trailing arguments are indeterminate and cancelable, both false, so the
                // user cannot dismiss the dialog while the request runs.
                pLoadingDialog = ProgressDialog.show(mContext, "", "Fetching results ...", false, false);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            String response = "";

            client = new OkHttpClient.Builder().build();

            Request request = new Request.Builder()
                    .url(BASE_URL + url)
                    .addHeader("content-type", "application/json")
                    .addHeader("cache-control", "no-cache")
                    .post(params)
                    .build();

            Response mResponse;
            try {
                // execute blocks this background thread until the response arrives; a non-2xx
                // status does not throw, so its body is returned just like a success.
                mResponse = client.newCall(request).execute();
                try {
                    // string() reads the whole body and closes it, and trim strips surrounding
                    // whitespace and newlines before the listener sees the text.
                    response = mResponse.body().string().trim();
                } catch (IOException e) {
                    Log.e("OkHttp", "Body Exception ---- > " + e.getMessage());
                }
            } catch (IOException e) {
                Log.e("OkHttp", "IOException --- >  " + e.getMessage());
            }
            // Stays empty when either call above threw; the listener gets the same empty string
            // for a failed request and for an empty body.
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (bDialog) {
                // pLoadingDialog is only assigned when bDialog was true, so the same flag has to
                // guard this call.
                pLoadingDialog.dismiss();
            }
            listener.onTaskCompleted(result);
        }
    }

    /**
     * Same as callPostAPI except url is used as the full address without BASE_URL, so it must be
     * absolute with a scheme, or Request.Builder throws IllegalArgumentException in
     * doInBackground.
     */
    public class callPostAPIWithURL extends AsyncTask<String, Void, String> {
        RequestBody params;
        OnTaskCompleted listener;
        String url;
        Context mContext;
        boolean bDialog;
        ProgressDialog pLoadingDialog;

        public callPostAPIWithURL(Context context, String url, RequestBody call_params,
                           boolean bShowDialog,
                           OnTaskCompleted _listener) {

            mContext = context;
            params = call_params;
            listener = _listener;
            this.url = url;
            bDialog = bShowDialog;
        }

        @Override
        protected void onPreExecute() {
            if (bDialog) {
                pLoadingDialog = ProgressDialog.show(mContext, "", "Fetching results ...", false, false);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            String response = "";

            client = new OkHttpClient.Builder().build();

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json")
                    .addHeader("cache-control", "no-cache")
                    .post(params)
                    .build();

            Response mResponse;
            try {
                mResponse = client.newCall(request).execute();
                try {
                    response = mResponse.body().string().trim();
                } catch (IOException e) {
                    Log.e("OkHttp", "Body Exception ---- > " + e.getMessage());
                }
            } catch (IOException e) {
                Log.e("OkHttp", "IOException --- >  " + e.getMessage());
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (bDialog) {
                pLoadingDialog.dismiss();
            }
            listener.onTaskCompleted(result);
        }
    }


    /**
     * GETs BASE_URL plus url, with params turned into a query string; the map is emptied as the
     * request is built.
     */
    public class callGetAPI extends AsyncTask<String, Void, String> {
        Map<String, String> params;
        OnTaskCompleted listener;
        String url;
        Context mContext;
        boolean bDialog;
        ProgressDialog pLoadingDialog;

        public callGetAPI(Context context, String url, Map<String, String> call_params,
                           boolean bShowDialog,
                           OnTaskCompleted _listener) {

            mContext = context;
            params = call_params;
            listener = _listener;
            this.url = url;
            bDialog = bShowDialog;
        }

        @Override
        protected void onPreExecute() {
            if (bDialog) {
                pLoadingDialog = ProgressDialog.show(mContext, "", "Fetching results...", false, false);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            String response = "";
            client = new OkHttpClient.Builder().build();

            // Each entry is removed after use, so the caller's map is empty once the task has run
            // and must be refilled before reuse; an unmodifiable map would throw
            // UnsupportedOperationException here.
            Iterator iterator = params.entrySet().iterator();
            String parameters = "";
            while (iterator.hasNext()) {
                Map.Entry mapElement = (Map.Entry) iterator.next();

                // Values are percent-encoded, so "&", "=" or "#" in spoken text stay part of it.
                if (parameters == "") {
                    // The == test holds only on the first pass, while parameters still refers to
                    // the initial literal; after that it holds a concatenated string. Keys go in
                    // as they are. Example: {q="a&b c"} gives ?q=a%26b%20c, and a second entry
                    // lang=en adds &lang=en, in the map's iteration order.
                    parameters = "?" + mapElement.getKey().toString() + "=" + Uri.encode(mapElement.getValue().toString());
                } else {
                    parameters = parameters + "&" + mapElement.getKey().toString() + "=" + Uri.encode(mapElement.getValue().toString());
                }
                iterator.remove();
            }

            // An empty map leaves parameters empty, so the request goes to just BASE_URL plus url.
            Request request = new Request.Builder()
                    .url(BASE_URL + url + parameters)
                    .addHeader("content-type", "application/json")
                    .addHeader("cache-control", "no-cache")
                    .get()
                    .build();

            Response mResponse;
            try {
                mResponse = client.newCall(request).execute();
                try {
                    response = mResponse.body().string().trim();
                } catch (IOException e) {
                    Log.e("OkHttp", "Body Exception ---- > " + e.getMessage());
                }
            } catch (IOException e) {
                Log.e("OkHttp", "IOException --- >  " + e.getMessage());
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (bDialog) {
                pLoadingDialog.dismiss();
            }
            listener.onTaskCompleted(result);
        }
    }

    /**
     * Same as callGetAPI, but the progress dialog carries the title Alert and the caller's msg
     * instead of the fixed text.
     */
    public class callGetAPIWithMessage extends AsyncTask<String, Void, String> {
        Map<String, String> params;
        OnTaskCompleted listener;
        String url;
        Context mContext;
        boolean bDialog;
        ProgressDialog pLoadingDialog;
        String msg;

        public callGetAPIWithMessage(Context context, String url, Map<String, String> call_params,
                          boolean bShowDialog, String _msg,
                          OnTaskCompleted _listener) {

            mContext = context;
            params = call_params;
            listener = _listener;
            this.url = url;
            bDialog = bShowDialog;
            msg = _msg;
        }

        @Override
        protected void onPreExecute() {
            if (bDialog) {
                pLoadingDialog = ProgressDialog.show(mContext, "Alert", msg, false, false);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            String response = "";
            client = new OkHttpClient.Builder().build();

            // Builds the query string exactly as callGetAPI does and empties params the same way.
            Iterator iterator = params.entrySet().iterator();
            String parameters = "";
            while (iterator.hasNext()) {
                Map.Entry mapElement = (Map.Entry) iterator.next();

                // Values are percent-encoded, so "&", "=" or "#" in spoken text stay part of it.
                if (parameters == "") {
                    parameters = "?" + mapElement.getKey().toString() + "=" + Uri.encode(mapElement.getValue().toString());
                } else {
                    parameters = parameters + "&" + mapElement.getKey().toString() + "=" + Uri.encode(mapElement.getValue().toString());
                }
                iterator.remove();
            }

            Request request = new Request.Builder()
                    .url(BASE_URL + url + parameters)
                    .addHeader("content-type", "application/json")
                    .addHeader("cache-control", "no-cache")
                    .get()
                    .build();

            Response mResponse;
            try {
                mResponse = client.newCall(request).execute();
                try {
                    response = mResponse.body().string().trim();
                } catch (IOException e) {
                    Log.e("OkHttp", "Body Exception ---- > " + e.getMessage());
                }
            } catch (IOException e) {
                Log.e("OkHttp", "IOException --- >  " + e.getMessage());
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (bDialog) {
                pLoadingDialog.dismiss();
            }
            // Called even when result is empty, so the listener must handle that case itself.
            listener.onTaskCompleted(result);
        }
    }
}
