/*
 * Builds, themes and shows a Dialog whose content is the progress_hud layout, puts the given
 * message in its message TextView and centres it in the window. show() does all of this setup and
 * returns the dialog already visible, so the caller only has to dismiss it.
 */
package com.miterix.gpstracker_new.netutil;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

import com.miterix.gpstracker_new.R;

/**
 * A small floating progress dialog on the ProgressHUD style, showing a message under a spinner.
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context, int theme) {
        super(context, theme);
    }

    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
                                   boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
        dialog.setTitle("");
        // The content view must be set before findViewById, or the message view is not there and
        // setText runs on null.
        dialog.setContentView(R.layout.progress_hud);
        TextView txtMessage = dialog.findViewById(R.id.message);
        txtMessage.setText(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // Gravity is set on the window attributes before show(), so the dialog first appears
        // centred.
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.show();
        return dialog;
    }
}
