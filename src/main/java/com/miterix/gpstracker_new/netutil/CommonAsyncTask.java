/*
 * Wraps one listener's work in an AsyncTask. onPreExecute can show a ProgressHUD on the main
 * thread, doInBackground calls onTaskExecuting on a worker thread, and onPostExecute closes the
 * HUD before passing the outcome to onTaskFinish. The HUD field is the only state shared between
 * these steps.
 */
package com.miterix.gpstracker_new.netutil;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs listener.onTaskExecuting() off the main thread and hands its result to
 * listener.onTaskFinish() on the main thread, showing a ProgressHUD meanwhile when asked.
 */
public class CommonAsyncTask extends AsyncTask<Void, Void, Boolean> {

    public interface asyncTaskListener {
        Boolean onTaskExecuting();

        void onTaskFinish(Boolean result);
    }

    private final Context mContext;
    private final boolean mShowProgress;
    private final asyncTaskListener mListener;
    private ProgressHUD mProgressHud = null;

    public CommonAsyncTask(Context context, boolean showProgress, asyncTaskListener listener) {
        mContext = context;
        mShowProgress = showProgress;
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (mShowProgress) {
            mProgressHud = ProgressHUD.show(mContext, "Loading...", true, false, null);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Boolean result = mListener.onTaskExecuting();
        // A null result from the listener becomes false, so onTaskFinish always receives true or
        // false and never null.
        return result != null && result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The HUD stays null when showProgress was false, and the isShowing check skips a dialog
        // that is no longer on screen.
        if (mProgressHud != null && mProgressHud.isShowing()) {
            mProgressHud.dismiss();
        }
        mListener.onTaskFinish(result);
    }
}
