/*
 * Base of the two record screens. onCreate binds the shared views from layout(), takes the vehicle
 * from Global.g_selectedLiveTrackModel and loads the list. Every server call goes through post,
 * which sends a multipart form holding the saved username, password and vehicle on a
 * CommonAsyncTask, keeps the parsed reply in objRes and runs a success callback when status is
 * true. Subclasses supply the layout, the type that names the endpoints, the row display and the
 * add dialog. onActivityResult uploads under the photoId and closes the photoDialog that showPhoto
 * set.
 */
package com.miterix.gpstracker_new.activities.home;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.activities.SplashActivity;
import com.miterix.gpstracker_new.model.Global;
import com.miterix.gpstracker_new.netutil.CommonAsyncTask;
import com.miterix.gpstracker_new.netutil.WebServiceClient;
import com.miterix.gpstracker_new.util.PrefHelper;
import com.miterix.gpstracker_new.util.UiUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * What the expense and document screens share: the list of the selected live-status vehicle, the
 * add request, and a row's photo, shown in dialog_image_preview and replaced by one taken with the
 * camera.
 */
abstract class LiveStatusRecordsActivity extends Activity implements View.OnClickListener {
    /**
     * Matched in onActivityResult to pick out results from the camera intent started in showPhoto.
     */
    private static final int REQUEST_PHOTO = 201;

    LinearLayout linearHome;
    TextView txtScreenTitle;
    ImageView imgAdd;
    ListView listContents;
    String vehicleNumber;
    /**
     * Used by pickDate. The dates sent to the server are the button labels in this yyyy-MM-dd
     * form.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private CommonAsyncTask mAsyncTask = null;
    /**
     * Written by each task's background step and read by the success callbacks. It holds only the
     * latest reply.
     */
    private JSONObject objRes;
    /**
     * Both are set by showPhoto and used again when the camera result arrives.
     */
    private String photoId;
    private Dialog photoDialog;

    abstract int layout();

    /** "expense" or "document": the list is &lt;type&gt;.php and adding new_&lt;type&gt;.php. */
    abstract String type();

    abstract void showRows(JSONArray rows) throws JSONException;

    abstract void showAddDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain linearHome, txtScreenTitle, imgAdd and listContents, which are
        // looked up next.
        setContentView(layout());

        linearHome = (LinearLayout) findViewById(R.id.linearHome);
        txtScreenTitle = (TextView) findViewById(R.id.txtScreenTitle);
        imgAdd = (ImageView) findViewById(R.id.imgAdd);
        listContents = (ListView) findViewById(R.id.listContents);

        // The selection must be made before this screen starts. The vehicle number serves both as
        // the title and as the form's vehicle field.
        vehicleNumber = Global.g_selectedLiveTrackModel.vehicleNo;
        txtScreenTitle.setText(vehicleNumber);

        linearHome.setOnClickListener(this);
        imgAdd.setOnClickListener(this);

        // callList only starts the request. Subclasses set their adapter after super.onCreate
        // returns, and showRows depends on that adapter.
        callList();
    }

    @Override
    public void onClick(View view) {
        if (view == linearHome) {
            finish();
        } else if (view == imgAdd) {
            showAddDialog();
        }
    }

    private MultipartBody.Builder form() {
        // A new builder on every call, so the fields added by one request never carry over into
        // the next.
        return new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("username", PrefHelper.getUsername())
                .addFormDataPart("password", PrefHelper.getPassword())
                .addFormDataPart("vehicle", vehicleNumber);
    }

    /**
     * Posts the form to the endpoint; a reply with status true runs onSuccess, a false one shows its
     * msg, and a failure goes back to SplashActivity like the other screens.
     */
    private void post(final String endpoint, final MultipartBody.Builder form, final Runnable onSuccess) {
        mAsyncTask = new CommonAsyncTask(this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public Boolean onTaskExecuting() {
                try {
                    WebServiceClient client = new WebServiceClient(LiveStatusRecordsActivity.this);
                    // Any exception, including a reply that is not a JSON object, makes the task
                    // report false.
                    objRes = new JSONObject(client.sendDataToServerNew(Global.SERVER_URL + endpoint, form.build()));
                } catch (Exception e) {
                    return false;
                }
                return true;
            }

            @Override
            public void onTaskFinish(Boolean result) {
                if (result) {
                    // optBoolean gives false when status is missing, so a reply without it counts
                    // as refused and its msg, or an empty string, is shown.
                    if (objRes.optBoolean("status")) {
                        onSuccess.run();
                    } else {
                        Toast.makeText(LiveStatusRecordsActivity.this, objRes.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LiveStatusRecordsActivity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    // CLEAR_TOP clears the activities above an existing SplashActivity in the
                    // task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        mAsyncTask.execute();
    }

    void callList() {
        // For example, type expense posts to Global.SERVER_URL + expense.php.
        post(type() + ".php", form(), new Runnable() {
            @Override
            public void run() {
                try {
                    // response must be a JSON array. If it is missing or of another type, the
                    // result is a JSONException and the parse-error toast.
                    showRows(objRes.getJSONArray("response"));
                } catch (JSONException e) {
                    Toast.makeText(LiveStatusRecordsActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** Adds the fields to the vehicle's records, then shows the server's msg and reloads the list. */
    void callAdd(final Dialog dialog, String... fields) {
        MultipartBody.Builder form = form();
        // fields alternate name and value, so the count must be even. For example, (detail, Fuel,
        // amount, 40) adds detail=Fuel and amount=40.
        for (int i = 0; i < fields.length; i += 2) {
            form.addFormDataPart(fields[i], fields[i + 1]);
        }
        post("new_" + type() + ".php", form, new Runnable() {
            @Override
            public void run() {
                // The dialog closes only on success. On a refused reply it stays open with the
                // user's input.
                dialog.dismiss();
                Toast.makeText(LiveStatusRecordsActivity.this, objRes.optString("msg"), Toast.LENGTH_SHORT).show();
                callList();
            }
        });
    }

    /** The add dialog on its layout, Cancel closing it; the caller wires its Add button. */
    Dialog addDialog(int layout) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Every add layout must contain btnCancelVehicle. The Add button is left to the caller.
        dialog.findViewById(R.id.btnCancelVehicle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /** The button opens a date picker and then shows the picked date, which it keeps as its text. */
    void pickDate(final Button button) {
        // Each button keeps its own Calendar, so the picker reopens on that button's last date.
        // The label starts as today's date.
        final Calendar calendar = Calendar.getInstance();
        button.setText(dateFormat.format(calendar.getTime()));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(LiveStatusRecordsActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker reports a zero-based month, as Calendar expects, so it is
                        // passed through unchanged.
                        calendar.set(year, month, day);
                        button.setText(dateFormat.format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    /** Shows the record's photo, if it has one, with a button to take a new one. */
    void showPhoto(String id, final String image) {
        // Kept for the upload in onActivityResult, because the camera result does not carry it.
        photoId = id;
        photoDialog = new Dialog(this);
        photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        photoDialog.setContentView(R.layout.dialog_image_preview);
        final ImageView imgPreview = (ImageView) photoDialog.findViewById(R.id.imgPreview);
        photoDialog.findViewById(R.id.imgUpload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UiUtil.isDeviceSupportCamera(LiveStatusRecordsActivity.this)) {
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PHOTO);
                } else {
                    Toast.makeText(LiveStatusRecordsActivity.this, "No camera on this device", Toast.LENGTH_SHORT).show();
                }
            }
        });
        photoDialog.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
            }
        });
        photoDialog.show();

        // With an empty or null image no download runs, and the preview keeps its layout's
        // default.
        if (image != null && image.length() != 0) {
            // A one-element array lets the anonymous task store the bitmap for onTaskFinish.
            final Bitmap[] bitmap = new Bitmap[1];
            new CommonAsyncTask(this, false, new CommonAsyncTask.asyncTaskListener() {
                @Override
                public Boolean onTaskExecuting() {
                    // try-with-resources closes the response once the body bytes are read.
                    try (Response response = new OkHttpClient().newCall(new Request.Builder().url(image).build()).execute()) {
                        byte[] bytes = response.body().bytes();
                        bitmap[0] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    } catch (Exception e) {
                        return false;
                    }
                    // decodeByteArray returns null for bytes it cannot decode, which leaves the
                    // preview unchanged.
                    return bitmap[0] != null;
                }

                @Override
                public void onTaskFinish(Boolean result) {
                    if (result) {
                        imgPreview.setImageBitmap(bitmap[0]);
                    }
                }
            }).execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures and other request codes are ignored. The data extra is the small
        // bitmap that ACTION_IMAGE_CAPTURE returns when no output file is given.
        if (requestCode != REQUEST_PHOTO || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        byte[] photo = UiUtil.bitmapToByte((Bitmap) data.getExtras().get("data"));
        // type tells the server which kind of record the id belongs to.
        MultipartBody.Builder form = form()
                .addFormDataPart("type", type())
                .addFormDataPart("id", photoId)
                .addFormDataPart("photo", "photo.jpg", RequestBody.create(MediaType.parse("image/jpeg"), photo));
        post("upload_photo.php", form, new Runnable() {
            @Override
            public void run() {
                // On success the preview closes and the list reloads, so the row carries its new
                // image.
                photoDialog.dismiss();
                Toast.makeText(LiveStatusRecordsActivity.this, "Photo saved", Toast.LENGTH_SHORT).show();
                callList();
            }
        });
    }
}
