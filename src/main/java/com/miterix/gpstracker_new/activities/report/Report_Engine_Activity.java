/*
 * Builds an engine usage report screen for one vehicle over a chosen time span, lists the returned
 * rows, and exports those rows to a PDF that can be shared. The user first picks a start time, an
 * end time and a vehicle, then taps search, which posts them with the stored credentials on a
 * background task. A response whose status is true replaces the shared row list that backs both
 * the on-screen list and the PDF table. The same step copies the search values into the shown
 * fields, so the PDF header always names the search that produced the rows. Export is refused
 * while the list is empty, so a successful search must come first.
 */
package com.miterix.gpstracker_new.activities.report;

import android.Manifest;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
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
import com.miterix.gpstracker_new.adapter.Report_Engine_Adapter;
import com.miterix.gpstracker_new.adapter.SpinnerVehicleNoAdapter;
import com.miterix.gpstracker_new.model.Global;
import com.miterix.gpstracker_new.model.Report_Engine_Model;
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
import java.util.Date;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button on the screen, so onClick tells controls apart by
 * comparing the clicked view with each stored field.
 */
public class Report_Engine_Activity extends FragmentActivity implements View.OnClickListener {

    LinearLayout linearHome;
    TextView txtHome, txtScreenTitle;

    Button btnStartTime,btnEndTime, btnSelectVehicle, btnSearch;
    ListView listContents;
    ImageView imgPdfExportShare;

    SpinnerVehicleNoAdapter vehicleNoAdapter;

    /**
     * Holds the response array from the last successful search; it is only read inside
     * onTaskFinish.
     */
    private JSONArray objResArray;
    /**
     * Written on the background thread in onTaskExecuting and read on the UI thread in
     * onTaskFinish, so it carries the parsed response between the two callbacks.
     */
    private JSONObject objRes;
    private CommonAsyncTask mAsyncTask = null;
    private ProgressHUD mProgressHud = null;
    /**
     * Used only for button labels: a 12-hour clock with an AM/PM marker and a two-digit year, so a
     * picked 14:30 shows as "02:30 PM" after the day part.
     */
    SimpleDateFormat mFormatter;

    /**
     * Stay null until a picker returns a value, and the search refuses to run while either one is
     * null.
     */
    Date startTime = null, endTime = null;
    /**
     * Set only by the vehicle dialog's Set button, and null until then.
     */
    String vehicleNumber = null;
    // The search whose rows are listed, which the PDF header names.
    String shownVehicleNumber;
    Date shownStartTime, shownEndTime;
    private String strRes;
    /**
     * Shared by the list adapter and the PDF table; its contents are replaced only when a response
     * reports status true.
     */
    ArrayList<Report_Engine_Model> pContentData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_engine_usage);

        linearHome = (LinearLayout) findViewById(R.id.linearHome);
        txtHome = (TextView) findViewById(R.id.txtHome);
        txtScreenTitle = (TextView) findViewById(R.id.txtScreenTitle);

        btnStartTime = (Button) findViewById(R.id.btnStartTime);
        btnEndTime = (Button) findViewById(R.id.btnEndTime);
        btnSelectVehicle = (Button) findViewById(R.id.btnSelectVehicle);
        btnSearch = (Button) findViewById(R.id.btnSearch);
        listContents = (ListView) findViewById(R.id.listContents);
        imgPdfExportShare = (ImageView) findViewById(R.id.imgPdfExportShare);

        linearHome.setOnClickListener(this);
        btnStartTime.setOnClickListener(this);
        btnEndTime.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        btnSelectVehicle.setOnClickListener(this);
        imgPdfExportShare.setOnClickListener(this);

        mFormatter = new SimpleDateFormat("dd/MM/yy, hh:mm aa");

        setFont();
    }

    public void setFont() {
        Typeface ft = Typeface.createFromAsset(getAssets(), "ft.ttf");
        Typeface quiksandRegularFont = Typeface.createFromAsset(getAssets(), "quicksand_regular.otf");
        Typeface robotoRegularFont = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");
    }

    /**
     * Sends the search on a CommonAsyncTask, splitting each picked Date into a date part and a
     * 24-hour time part; for example, a start at 14:30 is sent as fromtime "14:30:00".
     */
    public void callHistory() {
        mAsyncTask = new CommonAsyncTask(Report_Engine_Activity.this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public Boolean onTaskExecuting() {
                boolean status = true;
                try {
                    MultipartBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", PrefHelper.getUsername())
                            .addFormDataPart("password", PrefHelper.getPassword())
                            .addFormDataPart("vehicle", vehicleNumber)
                            .addFormDataPart("fromdate", new SimpleDateFormat("yyyy-MM-dd").format(startTime))
                            .addFormDataPart("fromtime", new SimpleDateFormat("HH:mm:ss").format(startTime))
                            .addFormDataPart("todate", new SimpleDateFormat("yyyy-MM-dd").format(endTime))
                            .addFormDataPart("totime", new SimpleDateFormat("HH:mm:ss").format(endTime))
                            .build();

                    WebServiceClient wsObj = new WebServiceClient(Report_Engine_Activity.this);
                    // Any exception here, whether from the network call or from parsing the body
                    // as JSON, is caught below and turns into a false result.
                    objRes = new JSONObject(wsObj.sendDataToServerNew(Global.SERVER_URL + "engine_report.php", requestBody));

                    if (objRes == null) {
                        status = false;
                    }
                } catch (Exception e) {
                    status = false;
                }
                return status;
            }

            @Override
            public void onTaskFinish(Boolean result) {
                if (result) {
                    try {
                        // When status is false, the list and the shown fields keep their previous
                        // values and no message appears.
                        if (objRes.getBoolean("status")) {
                            pContentData.clear();
                            // Copies the search into the shown fields only at this point, so
                            // changing a picker afterwards does not change the PDF header for the
                            // rows already listed.
                            shownVehicleNumber = vehicleNumber; shownStartTime = startTime; shownEndTime = endTime;
                            objResArray = objRes.getJSONArray("response");
                            for (int i = 0; i < objResArray.length(); i++) {
                                JSONObject obj = objResArray.getJSONObject(i);
                                Report_Engine_Model record = new Report_Engine_Model();
                                // Maps keys "a", "b" and "c" to date-time, location and status; a
                                // missing key makes getString throw, and the catch below reports
                                // that as a parse error.
                                record.dateTime = obj.getString("a");
                                record.location = obj.getString("b");
                                record.status = obj.getString("c");

                                pContentData.add(record);
                            }
                            setListAdapter();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(Report_Engine_Activity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    // A failed request shows a message, then starts SplashActivity with CLEAR_TOP
                    // instead of staying on this screen.
                    Toast.makeText(Report_Engine_Activity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                    final Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        mAsyncTask.execute();

    }

    /**
     * Builds a new adapter over the same list object after each successful search.
     */
    public void setListAdapter(){
        Report_Engine_Adapter adapter = new Report_Engine_Adapter(this, pContentData);
        listContents.setAdapter(adapter);
    }

    //Date Time
    private SlideDateTimeListener startTimeListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            startTime = date;
            btnStartTime.setText(mFormatter.format(date));
        }

        @Override
        public void onDateTimeCancel() {

        }
    };

    /**
     * Works like the start listener, but for endTime and its button.
     */
    private SlideDateTimeListener endTimeListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            endTime = date;
            btnEndTime.setText(mFormatter.format(date));
        }

        @Override
        public void onDateTimeCancel() {
        }
    };

    @Override
    public void onClick(View v) {
        if (v == linearHome) {
            finish();
        } else if (v == btnStartTime) {
            // Opens at the current time on every tap rather than at the earlier pick, in 24-hour
            // mode, even though the button label uses the 12-hour format.
            new SlideDateTimePicker.Builder(getSupportFragmentManager())
                    .setListener(startTimeListener)
                    .setInitialDate(new Date())
                    .setIs24HourTime(true)
                    .build()
                    .show();
        } else if (v == btnEndTime) {
            new SlideDateTimePicker.Builder(getSupportFragmentManager())
                    .setListener(endTimeListener)
                    .setInitialDate(new Date())
                    .setIs24HourTime(true)
                    .build()
                    .show();
        }else if (v == btnSelectVehicle) {
            // Builds a title-less dialog whose spinner lists Global.g_vehicleNos; nothing changes
            // until Set is tapped.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_vehicle);
            dialog.setTitle("");

            Spinner spinnerVehicleNo = (Spinner) dialog.findViewById(R.id.spinnerVehicleNo);
            vehicleNoAdapter = new SpinnerVehicleNoAdapter(this, Global.g_vehicleNos);
            spinnerVehicleNo.setAdapter(vehicleNoAdapter);

            final Button btnSetVehicle = (Button) dialog.findViewById(R.id.btnSetVehicle);
            final Button btnCancelVehicle = (Button) dialog.findViewById(R.id.btnCancelVehicle);

            btnCancelVehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btnSetVehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the spinner selection only when Set is tapped and casts it to String,
                    // then shows it on the vehicle button.
                    vehicleNumber = (String) spinnerVehicleNo.getSelectedItem();
                    btnSelectVehicle.setText(vehicleNumber);
                    dialog.dismiss();
                }
            });

            btnCancelVehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }else if (v == btnSearch) {
            // Checks start time, then end time, then vehicle, and reports only the first one
            // missing; the order of start and end is not checked.
            if (startTime == null) {
                Toast.makeText(Report_Engine_Activity.this, "Please Select Start Date/Time", Toast.LENGTH_SHORT).show();
            } else if (endTime == null) {
                Toast.makeText(Report_Engine_Activity.this, "Please Select End Date/Time", Toast.LENGTH_SHORT).show();
            } else if (vehicleNumber == null) {
                Toast.makeText(Report_Engine_Activity.this, "Please Select Vehicle Number", Toast.LENGTH_SHORT).show();
            } else {
                callHistory();
            }
        }else if (v == imgPdfExportShare) {
            // Export needs at least one listed row, so it is blocked before any successful search
            // and after one that returned no rows.
            if (pContentData.size() == 0) {
                Toast.makeText(Report_Engine_Activity.this, "There is no data", Toast.LENGTH_LONG).show();
            } else {
                requestPdfCreate();
            }
        }
    }

    /**
     * Builds the PDF only when UiUtil reports the storage permissions as allowed (request code
     * 102) and folderCheck passes; otherwise it returns without building anything.
     */
    private void requestPdfCreate() {
        boolean isAllow = false;
        isAllow = UiUtil.isRequestPermissionAllow(Report_Engine_Activity.this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 102);
        if (isAllow) {
            if (UiUtil.folderCheck()) {
                // The single empty string only satisfies the execute signature; doInBackground
                // ignores its arguments.
                String[] params = {""};
                creatingPDF pdf = new creatingPDF();
                pdf.execute(params);
            }
        }
    }

    /**
     * Wraps the text in a Phrase with the default font and centres it across the cell.
     */
    private PdfPCell createCell(String content) {
        PdfPCell pcell = new PdfPCell(new Phrase(content));
        pcell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return pcell;
    }

    /**
     * Runs on the background thread of creatingPDF; it returns the file's absolute path on
     * success, and any exception yields null, which onPostExecute reports as a failure.
     */
    private String createPDF () {
        try {
            Rectangle pagesize = new Rectangle(PageSize.A4);
            pagesize.setBackgroundColor(WebColors.getRGBColor("#FFFFFF"));
            Document document = new Document(pagesize);

            document.setPageSize(PageSize.A4);

            File outputPdfFile = UiUtil.getOutputPdfFile(Report_Engine_Activity.this,"pdf_report");
            PdfWriter writer =  PdfWriter.getInstance(document, new FileOutputStream(outputPdfFile));
            document.open();

            // Decodes the logo asset to a Bitmap and re-encodes it as PNG at quality 100, so that
            // iText receives image bytes through Image.getInstance.
            InputStream ims = getAssets().open("pdf_mark.png");
            Bitmap bmp = BitmapFactory.decodeStream(ims);
            ims.close();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image mark = Image.getInstance(stream.toByteArray());
            mark.setAlignment(Element.ALIGN_RIGHT);
            document.add(mark);

            // A single Font object serves the title at size 25 and is then set to 16 for the
            // header lines below.
            Font tempFont = new Font();
            tempFont.setSize(25);
            Chunk ttt = new Chunk("Engine Report",tempFont);
            Paragraph tmp = new Paragraph(ttt);
            tmp.setAlignment(Paragraph.ALIGN_CENTER);
            document.add(tmp);

            document.add(new Paragraph(""));
            document.add(new Paragraph(""));
            document.add(new Paragraph(""));

            tempFont.setSize(16);
            Chunk chunk22 = new Chunk("Vehicle Number:"+shownVehicleNumber,tempFont);
            Paragraph paragraph22 = new Paragraph(chunk22);
            document.add(paragraph22);


            tempFont.setSize(16);
            // Prints only the day, month and four-digit year of the shown span, so the times of
            // day chosen for the search do not appear.
            Chunk chunk11 = new Chunk("Date:"+new SimpleDateFormat("dd-MM-yyyy").format(shownStartTime)+" to "+new SimpleDateFormat("dd-MM-yyyy").format(shownEndTime),tempFont);
            Paragraph paragraph11 = new Paragraph(chunk11);
            document.add(paragraph11);

            // adding contents
            PdfPTable table = new PdfPTable(new float[] { 2,6, 2 });
            table.setWidthPercentage(100.0f);
            table.setSpacingBefore(10);
            table.setSpacingAfter(10);

            // The header row has three cells and each data row adds three more, so every record
            // fills exactly one row of the three-column table.
            PdfPCell cell1 = createCell("DATE TIME");
            PdfPCell cell3 = createCell("LOCATION");
            PdfPCell cell5 = createCell("STATUS");

            table.addCell(cell1);
            table.addCell(cell3);
            table.addCell(cell5);

            // Reads the rows from pContentData on the background thread, in the order the response
            // listed them.
            for (int i=0;i<pContentData.size();i++) {
                Report_Engine_Model record = pContentData.get(i);

                PdfPCell cell4 = createCell(record.dateTime);
                PdfPCell cell5sub = createCell(record.location);
                PdfPCell cell6 = createCell(record.status);

                table.addCell(cell4);
                table.addCell(cell5sub);
                table.addCell(cell6);
            }
            document.add(table);
            // Closing the document finishes writing the file, so this must happen before the path
            // is returned for sharing.
            document.close();
            return outputPdfFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();           return null;
        }
    }

    /**
     * Shows a ProgressHUD with the given message, and keeps it in mProgressHud so hidepDialog can
     * dismiss it.
     */
    public void showpDialog(String message) {
        mProgressHud = ProgressHUD.show(Report_Engine_Activity.this,
                message, true, false, null);
    }

    /**
     * Does nothing when no HUD has been shown or the HUD is already dismissed.
     */
    public void hidepDialog() {
        if (mProgressHud != null && mProgressHud.isShowing()) {
            mProgressHud.dismiss();
        }
    }

    /**
     * Shows the progress HUD on the UI thread, builds the PDF off it, then hides the HUD and
     * either reports failure or opens the share chooser.
     */
    public class creatingPDF extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showpDialog("Creating PDF. This may take a while.");
        }

        @Override
        protected String doInBackground(String... strings) {
            return createPDF();
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            hidepDialog();
            // A null path means createPDF caught an exception, so no file is offered for sharing.
            if (path == null) {
                UiUtil.showMessage(Report_Engine_Activity.this, "PDF Create Failed!", false);
            } else {
                Intent i= new Intent(Intent.ACTION_SEND);
                File file = new File(path);
                Uri uri1 = Uri.fromFile(file);

                // FileProvider turns the file into a content URI; the authority, package name plus
                // ".provider", has to match a provider declared for the app or getUriForFile
                // throws.
                Uri uri = FileProvider.getUriForFile(Report_Engine_Activity.this,
                        getPackageName() + ".provider",
                        file);

                // Marks the shared content as a PDF so that the chooser lists apps able to receive
                // that type.
                i.setType("application/pdf");
                i.putExtra(Intent.EXTRA_STREAM, uri);
                // Shows a chooser titled "Share Report to" instead of sending straight to one
                // default app.
                startActivity(Intent.createChooser(i, "Share Report to"));
            }
        }
    }

}
