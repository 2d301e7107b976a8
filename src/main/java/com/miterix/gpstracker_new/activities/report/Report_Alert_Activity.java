/*
 * Fetches alert records for one chosen vehicle from the server, optionally keeps only those from
 * one chosen day, lists them, and can share them as a PDF. All button clicks go through onClick:
 * the vehicle dialog and the date picker set vehicleNumber and startTime, and Search runs
 * callHistory. callHistory's background step posts the form into objRes, and its finish step fills
 * pContentData and the ListView from it. The export icon, once rows exist, checks permissions and
 * a folder; creatingPDF then builds the file off the main thread from pContentData and the shown*
 * fields and offers it in a share chooser.
 */
package com.miterix.gpstracker_new.activities.report;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.html.WebColors;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.activities.SplashActivity;
import com.miterix.gpstracker_new.adapter.Report_Alert_Adapter;
import com.miterix.gpstracker_new.adapter.SpinnerVehicleNoAdapter;
import com.miterix.gpstracker_new.model.Global;
import com.miterix.gpstracker_new.model.Report_Alert_Model;
import com.miterix.gpstracker_new.netutil.CommonAsyncTask;
import com.miterix.gpstracker_new.netutil.ProgressHUD;
import com.miterix.gpstracker_new.netutil.WebServiceClient;
import com.miterix.gpstracker_new.util.PrefHelper;
import com.miterix.gpstracker_new.util.UiUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Report_Alert_Activity  extends FragmentActivity implements View.OnClickListener {
    LinearLayout linearHome;
    TextView txtHome;
    TextView txtScreenTitle;
    Button btnSelectTime,btnSelectVehicle,btnSearch;
    /**
     * Day-only pattern used for the date button's label; no time of day is shown.
     */
    SimpleDateFormat mFormatter;
    ImageView imgPdfExportShare;
    SpinnerVehicleNoAdapter vehicleNoAdapter;

    ListView listContents;

    private CommonAsyncTask mAsyncTask = null;
    private ProgressHUD mProgressHud = null;

    /**
     * Written by onTaskExecuting on the background thread and read by onTaskFinish afterwards;
     * holds the last parsed server reply.
     */
    private JSONObject objRes;
    private JSONArray objResArray;
    private String strRes;

    /**
     * The chosen day; null means no day filter, so every returned row is listed. Only its calendar
     * date matters to the filter, never its time.
     */
    Date startTime = null;
    Date endTime = null;

    /**
     * Null until a vehicle is set in the dialog; Search refuses to run while it is null.
     */
    String vehicleNumber = null;
    // The search whose rows are listed, which the PDF header names.
    String shownVehicleNumber;
    Date shownStartTime;
    /**
     * Created when the activity is, and only used to seed the date picker's initial year, month
     * and day.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Rows currently listed, the same list instance the adapter shows and the PDF table is built
     * from; cleared and refilled on each successful search.
     */
    ArrayList<Report_Alert_Model> pContentData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_alert);

        linearHome =  findViewById(R.id.linearHome);
        txtHome =  findViewById(R.id.txtHome);

        txtScreenTitle =  findViewById(R.id.txtScreenTitle);


        btnSelectTime =  findViewById(R.id.btnSelectTime);
        btnSelectVehicle =  findViewById(R.id.btnSelectVehicle);
        btnSearch =  findViewById(R.id.btnSearch);
        listContents =  findViewById(R.id.listContents);
        imgPdfExportShare =  findViewById(R.id.imgPdfExportShare);
        // This activity is the single click handler; onClick tells the views apart by reference.
        linearHome.setOnClickListener(this);
        btnSelectTime.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        btnSelectVehicle.setOnClickListener(this);
        imgPdfExportShare.setOnClickListener(this);
        mFormatter = new SimpleDateFormat("yyyy-MM-dd");
        setFont();
    }
    public void setFont() {
        Typeface tfefont = Typeface.createFromAsset(getAssets(),"ft.ttf");
        Typeface quicksand = Typeface.createFromAsset(getAssets(),"quicksand_regular.otf");
        Typeface roboto = Typeface.createFromAsset(getAssets(),"roboto_regular.ttf");
    }

    /**
     * Runs the alert request through CommonAsyncTask: onTaskExecuting does the network call and
     * returns a Boolean, which is then passed to onTaskFinish to update the screen.
     */
    public void callHistory() {
        mAsyncTask = new CommonAsyncTask(Report_Alert_Activity.this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public void onTaskFinish(Boolean success) {
                if (success) {
                    try {
                        // A reply whose status is false changes nothing, with no message, so the
                        // previous list and PDF header stay.
                        if (objRes.getBoolean("status")) {
                            pContentData.clear();
                            // The searched values are captured only here, on success, so picking
                            // another vehicle or day without searching does not change the PDF
                            // header.
                            shownVehicleNumber = vehicleNumber; shownStartTime = startTime;


                            objResArray = objRes.getJSONArray("response");

                            int nLimits = objResArray.length();

                            for(int nLoop = 0;nLoop < nLimits;++nLoop) {
                                JSONObject historyRow = objResArray.getJSONObject(nLoop);
                                Report_Alert_Model alertModel = new Report_Alert_Model();

                                // Keys a to d map to date-time, type, number and message. A
                                // missing key throws JSONException, which ends the loop; rows
                                // added so far stay in pContentData and the catch shows a toast.
                                alertModel.dateTime = historyRow.getString("a");
                                alertModel.type = historyRow.getString("b");
                                alertModel.number = historyRow.getString("c");
                                alertModel.alertMessage = historyRow.getString("d");

                                if(startTime == null)
                                {
                                    pContentData.add(alertModel);
                                }
                                else
                                {
                                    // The day filter compares strings, so it orders correctly only
                                    // when "a" uses the same zero-padded "yyyy-MM-dd HH:mm:ss"
                                    // layout. For chosen day D the bounds are "D 00:00:00" and "D
                                    // 23:59:59"; a row at "D 14:20:00" sorts between them and is
                                    // kept, while any row from the next day sorts after the upper
                                    // bound and is dropped.
                                    String startDateTime = new SimpleDateFormat("yyyy-MM-dd").format(startTime) + " 00:00:00";
                                    String endDateTime = new SimpleDateFormat("yyyy-MM-dd").format(startTime) + " 23:59:59";

                                    if((alertModel.dateTime.compareTo(startDateTime) >= 0)&&(alertModel.dateTime.compareTo(endDateTime) <= 0))
                                        pContentData.add(alertModel);
                                }
                            }

                            // Runs on every successful search, even when the filter kept no rows,
                            // so an empty result clears the list.
                            setListAdapter();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(Report_Alert_Activity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                } else {
                    // Any failed request, including a reply that is not valid JSON, shows a toast
                    // and sends the user back to SplashActivity with CLEAR_TOP.
                    Toast.makeText(Report_Alert_Activity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(),
                            SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }

            @Override
            public Boolean onTaskExecuting() {
                try {


                    // Posts the stored username and password plus the vehicle; the chosen day is
                    // not sent, since day filtering happens on the device in onTaskFinish.
                    MultipartBody body = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", PrefHelper.getUsername())
                            .addFormDataPart("password", PrefHelper.getPassword())
                            .addFormDataPart("vehicle", vehicleNumber).build();
                    WebServiceClient client = new WebServiceClient(Report_Alert_Activity.this);

                    // The JSONObject constructor throws on malformed text, which the catch turns
                    // into false.
                    objRes = new JSONObject(client.sendDataToServerNew(Global.SERVER_URL + "alert_report.php", body));
                    if (null == objRes) {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }
                return true;
            }
        });
        mAsyncTask.execute();
    }

    public void setListAdapter() {
        // A new adapter over the same pContentData instance replaces the old one on each call.
        Report_Alert_Adapter contentsAdapter = new Report_Alert_Adapter(
                Report_Alert_Activity.this,
                pContentData);
        listContents.setAdapter(contentsAdapter);

    }

    @Override
    public void onClick(View view) {
        if(view == linearHome)
        {
            finish();
        }
        else if(view == btnSelectTime)
        {

            // The picker opens on myCalendar's date, not on a day chosen earlier.
            DatePickerDialog dpd = new DatePickerDialog(Report_Alert_Activity.this, 5,datePickerListener
                    ,myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DATE));
            dpd.show();
        }
        else if(view == btnSelectVehicle)
        {

            // Lists Global.g_vehicleNos; the choice only takes effect when Set is tapped, and
            // Cancel leaves vehicleNumber unchanged.
            final Dialog dialog = new Dialog(Report_Alert_Activity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_vehicle);
            dialog.setTitle("");

            final Spinner spinnerVehicleNo = (Spinner)dialog.findViewById(R.id.spinnerVehicleNo);
            vehicleNoAdapter  = new SpinnerVehicleNoAdapter(Report_Alert_Activity.this,
                    Global.g_vehicleNos);

            spinnerVehicleNo.setAdapter(vehicleNoAdapter);

            Button btnSetVehicle = (Button) dialog.findViewById(R.id.btnSetVehicle);
            Button btnCancelVehicle = (Button)dialog.findViewById(R.id.btnCancelVehicle);

            btnCancelVehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            btnSetVehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast assumes the spinner's selected item is a String.
                    vehicleNumber = (String) spinnerVehicleNo.getSelectedItem();
                    btnSelectVehicle.setText(vehicleNumber);
                    dialog.dismiss();
                }
            });

            btnCancelVehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
        else if(view == btnSearch)
        {
            // A vehicle is required but a day is not; without a day every returned row is listed.
            if(vehicleNumber == null)
            {

                Toast.makeText(Report_Alert_Activity.this, "Please Select Vehicle Number"
                        , Toast.LENGTH_SHORT).show();
            }
            else
            {
                callHistory();
            }

        }
        else if (view == imgPdfExportShare)
        {
            // The list can also be empty after a search whose day filter kept nothing, which
            // likewise blocks export.
            if(pContentData.size() == 0)
            {
                Toast.makeText(this,"There is no data",Toast.LENGTH_LONG).show();
                return;
            }
            requestPdfCreate();
        }
    }

    private void requestPdfCreate()
    {
        // If UiUtil.isRequestPermissionAllow returns false, export stops here, and no code in this
        // class resumes it, so the user taps export again once permission is granted.
        final String permissionCode[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!UiUtil.isRequestPermissionAllow(Report_Alert_Activity.this, permissionCode, 102))
            return;
        if (!UiUtil.folderCheck())
            return;

        // creatingPDF ignores its arguments; this array only fills execute's varargs.
        String dummyParams[] = {""};
        new creatingPDF().execute(dummyParams);
    }
    private PdfPCell createCell(String content) {
        PdfPCell cell = new PdfPCell(new Phrase(content));
        // Alignment 1 is iText's Element.ALIGN_CENTER.
        cell.setHorizontalAlignment(1);
        return cell;
    }
    /**
     * Runs on creatingPDF's background thread. Any exception, including a missing asset, a file
     * error or a null shownStartTime, returns null, which onPostExecute reports as a failure.
     */
    private String createPDF(){
        try {
            Rectangle pagesize = new Rectangle(PageSize.A4);
            pagesize.setBackgroundColor(WebColors.getRGBColor("#FFFFFF"));
            Document document = new Document(pagesize);
            document.setPageSize(PageSize.A4);

            File pdfFile = UiUtil.getOutputPdfFile(Report_Alert_Activity.this, "pdf_report");
            FileOutputStream fos = new FileOutputStream(pdfFile);
            PdfWriter.getInstance(document, fos);

            document.open();
            //logo img
            InputStream ims = getAssets().open("pdf_mark.png");
            // The asset is decoded to a Bitmap and re-encoded as PNG bytes so iText can build an
            // Image from it; PNG ignores the quality value 100.
            Bitmap bmp = BitmapFactory.decodeStream(ims);
            ims.close();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image logoImg = Image.getInstance(stream.toByteArray());
            logoImg.setAlignment(Element.ALIGN_RIGHT);
            //end logo image
            document.add(logoImg);

            //title
            Font fTitle = new Font();
            fTitle.setSize(25);
            Chunk txtTitle = new Chunk("Alert Report", fTitle);
            Paragraph titleParagraph = new Paragraph(txtTitle);
            titleParagraph.setAlignment(Paragraph.ALIGN_CENTER);
            document.add(titleParagraph);
            //end title
            document.add(new Paragraph(""));
            document.add(new Paragraph(""));
            document.add(new Paragraph(""));

            // Header lines use size 16, smaller than the title's 25.
            fTitle.setSize(16);

            Chunk vehicle_num = new Chunk("Vehicle Number:" + shownVehicleNumber, fTitle);
            Paragraph vehicleParagraph = new Paragraph(vehicle_num);
            document.add(vehicleParagraph);

            fTitle.setSize(16);

            // The listed search must have had a date. If it had none, format throws, createPDF
            // returns null and the user sees "PDF Create Failed!".
            Chunk date = new Chunk("Date:" + new SimpleDateFormat("dd-MM-yyyy").format(shownStartTime), fTitle);
            Paragraph dateParagraph = new Paragraph(date);
            document.add(dateParagraph);

            // create table
            PdfPTable mainTable = new PdfPTable(new float[]{1, 1, 1, 5});
            mainTable.setWidthPercentage(100);
            mainTable.setSpacingBefore(10f);
            mainTable.setSpacingAfter(10f);
            mainTable.addCell(createCell("DATE TIME"));
            mainTable.addCell(createCell("TYPE"));
            mainTable.addCell(createCell("NUMBER"));
            mainTable.addCell(createCell("ALERT MESSAGE"));
            // One table row per listed alert, in list order, after the header row.
            for (int i = 0; i < pContentData.size(); i ++) {
                Report_Alert_Model alertModel = pContentData.get(i);
                mainTable.addCell(createCell(alertModel.dateTime));
                mainTable.addCell(createCell(alertModel.type));
                mainTable.addCell(createCell(alertModel.number));
                mainTable.addCell(createCell(alertModel.alertMessage));
            }

            document.add(mainTable);

            document.close();
            // The absolute path goes to onPostExecute, which treats null as failure.
            return pdfFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
    /**
     * Each call replaces mProgressHud, so hidepDialog dismisses only the latest one.
     */
    public void showpDialog(String loadingMsg) { mProgressHud = ProgressHUD.show(this, loadingMsg, true, false, null); }
    public void hidepDialog() { if (mProgressHud != null && mProgressHud.isShowing()) { mProgressHud.dismiss(); } }

    /**
     * Inner task: onPreExecute and onPostExecute run on the main thread around createPDF in the
     * background, showing a progress dialog meanwhile.
     */
    public class creatingPDF extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showpDialog("Creating PDF. This may take a while.");
        }

        @Override
        protected String doInBackground(String... f_url) {
            return createPDF();
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            hidepDialog();
            if (path == null) {
                UiUtil.showMessage(Report_Alert_Activity.this , "PDF Create Failed!", false);
            } else {
                Intent intent = new Intent(Intent.ACTION_SEND);
                File fileWithinMyDir = new File(path);
                Uri.fromFile(fileWithinMyDir);
                // The authority, package name plus ".provider", must match a FileProvider declared
                // in the manifest; getUriForFile throws IllegalArgumentException if the file lies
                // outside its configured paths.
                Uri apkURI = FileProvider.getUriForFile(Report_Alert_Activity.this, getPackageName() + ".provider", fileWithinMyDir);
                intent.setType("application/pdf");
                intent.putExtra(Intent.EXTRA_STREAM, apkURI);
                // The chooser lets the user pick the app that receives the PDF stream.
                startActivity(Intent.createChooser(intent, "Share Report to"));
            }
        }
    }
    /**
     * Sets the day and the button label the same way datePickerListener does, from a full
     * date-time.
     */
    private SlideDateTimeListener startTimeListener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {



            startTime = date;
            btnSelectTime.setText(mFormatter.format(startTime));
        }

        @Override
        public void onDateTimeCancel() {
        }
    };


    DatePickerDialog.OnDateSetListener datePickerListener  = new DatePickerDialog.OnDateSetListener(){
        @Override
        public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
            // The Date constructor takes the year minus 1900 and a zero-based month, which matches
            // DatePicker's zero-based month, so picker year Y becomes Y - 1900 and the result is
            // local midnight of the picked day.
            Date date = new Date(i - 1900, i1, i2);
            startTime = date;
            btnSelectTime.setText(mFormatter.format(startTime));
        }
    };
}
