/*
 * Lets the user pick a date and a vehicle, fetches that vehicle's overspeed records for the day
 * from the server, lists them, and exports the list as a PDF offered through a share chooser. Taps
 * go through onClick: the date picker listener fills startTime, the vehicle dialog fills
 * vehicleNumber, and search checks both before callHistory posts them. A successful response
 * replaces pContentData and copies the search into shownVehicleNumber and shownStartTime. PDF
 * export requires rows, then passes a permission check and a folder check before creatingPDF runs
 * createPDF off the UI thread and shares the file it wrote.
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
import com.miterix.gpstracker_new.adapter.Report_Speed_Adapter;
import com.miterix.gpstracker_new.adapter.SpinnerVehicleNoAdapter;
import com.miterix.gpstracker_new.model.Global;
import com.miterix.gpstracker_new.model.Report_Speed_Model;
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
 * Screen controller that handles all of its own button taps through the single onClick method.
 */
public class Report_Speed_Activity extends FragmentActivity implements View.OnClickListener {
    LinearLayout linearHome;
    TextView txtHome;
    TextView txtScreenTitle;
    Button btnSelectTime;
    Button btnSelectVehicle;
    Button btnSearch;
    ListView listContents;
    ImageView imgPdfExportShare;

    /**
     * Holds the most recent request task; each search replaces it with a new one.
     */
    private CommonAsyncTask mAsyncTask = null;
    /**
     * Written by onTaskExecuting in the background and read afterwards by onTaskFinish, so it
     * carries the response between the two callbacks.
     */
    private JSONObject objRes;
    private JSONArray objResArray;
    private ProgressHUD mProgressHud = null;
    private String strRes;

    /**
     * Null until the picker sets it, and search refuses to run while it is null; the picker also
     * supplies a time, but requests and the PDF use only its date part.
     */
    Date startTime = null;
    SimpleDateFormat mFormatter;
    Date endTime = null;

    /**
     * Null until a vehicle is confirmed in the dialog; search refuses to run while it is null.
     */
    String vehicleNumber = null;
    // The search whose rows are listed, which the PDF header names.
    String shownVehicleNumber;
    Date shownStartTime;
    SpinnerVehicleNoAdapter vehicleNoAdapter;

    /**
     * Rows of the last response whose status was true; the list view, the empty check before
     * export and createPDF all read this one list.
     */
    ArrayList<Report_Speed_Model> pContentData = new ArrayList<Report_Speed_Model>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_speed_violation);

        linearHome = findViewById(R.id.linearHome);
        txtHome = findViewById(R.id.txtHome);
        txtScreenTitle = findViewById(R.id.txtScreenTitle);
        btnSelectTime = findViewById(R.id.btnSelectTime);
        btnSelectVehicle = findViewById(R.id.btnSelectVehicle);
        btnSearch = findViewById(R.id.btnSearch);
        listContents = findViewById(R.id.listContents);
        imgPdfExportShare = findViewById(R.id.imgPdfExportShare);


        linearHome.setOnClickListener(this);
        btnSelectTime.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        btnSelectVehicle.setOnClickListener(this);
        imgPdfExportShare.setOnClickListener(this);
        // Date-only format for the label on the date button.
        mFormatter = new SimpleDateFormat("yyyy-MM-dd");

        setFont();
    }

    public void setFont() {
        Typeface typeFt = Typeface.createFromAsset(getAssets(), "ft.ttf");

        Typeface typeQuickSand = Typeface.createFromAsset(getAssets(), "quicksand_regular.otf");

        Typeface typeRoboto = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");
    }

    /**
     * Posts the credentials, vehicle and date to overspeed_report.php and, on a true status,
     * rebuilds the list; a false status changes nothing and shows no message, while a failed
     * request shows a toast and opens SplashActivity.
     */
    public void callHistory() {
        mAsyncTask = new CommonAsyncTask(this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public Boolean onTaskExecuting() {
                try {
                    // The date is sent as yyyy-MM-dd, so the hour and minute chosen in the picker
                    // never reach the server.
                    MultipartBody.Builder mBuilder = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", PrefHelper.getUsername())
                            .addFormDataPart("password", PrefHelper.getPassword())
                            .addFormDataPart("vehicle", vehicleNumber)
                            .addFormDataPart("date", new SimpleDateFormat("yyyy-MM-dd").format(startTime));
                    WebServiceClient client = new WebServiceClient(Report_Speed_Activity.this);
                    // Any exception here, including a body that is not valid JSON, is caught below
                    // and reported as false, which sends the user to the failure branch.
                    objRes = new JSONObject(client.sendDataToServerNew(Global.SERVER_URL + "overspeed_report.php", mBuilder.build()));

                    if (objRes == null) {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }
                return true;
            }

            @Override
            public void onTaskFinish(Boolean result) {
                if (result) {
                    try {
                        if (objRes.getBoolean("status")) {

                            // Cleared first so rows from an earlier search never mix with the new
                            // ones.
                            pContentData.clear();
                            // Copied only after a true status, so changing the pickers after a
                            // search leaves the PDF header matching the rows on screen until the
                            // next successful search.
                            shownVehicleNumber = vehicleNumber; shownStartTime = startTime;
                            objResArray = objRes.getJSONArray("response");
                            for (int i = 0; i < objResArray.length(); i++) {
                                JSONObject object = objResArray.getJSONObject(i);
                                Report_Speed_Model sModel = new Report_Speed_Model();
                                // Each entry must carry the keys a, b and c; a missing key throws
                                // JSONException, which is caught below and shown as a parse error.
                                sModel.dateTime = object.getString("a");
                                sModel.location = object.getString("b");
                                sModel.speed = object.getString("c");
                                pContentData.add(sModel);
                            }

                            // A fresh adapter is built over pContentData after every successful
                            // parse.
                            setListAdapter();
                        }


                    } catch (JSONException e) {
                        Toast.makeText(Report_Speed_Activity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Report_Speed_Activity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                    // CLEAR_TOP brings back an existing SplashActivity in this task and removes
                    // the activities above it.
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        mAsyncTask.execute();
    }

    public void setListAdapter() {
        Report_Speed_Adapter adapter = new Report_Speed_Adapter(Report_Speed_Activity.this, pContentData);
        listContents.setAdapter(adapter);
    }

    /**
     * Receives the picker's result; cancelling leaves any previous date and button label as they
     * were.
     */
    private SlideDateTimeListener startTimeListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            startTime = date;
            btnSelectTime.setText(mFormatter.format(date));
        }

        @Override
        public void onDateTimeCancel() {

        }
    };

    @Override
    public void onClick(View v) {
        if (v == linearHome) {
            finish();
        } else if (v == btnSelectTime) {
            // The picker opens on the current moment in 24-hour mode every time, not on the
            // previously chosen date.
            new SlideDateTimePicker.Builder(getSupportFragmentManager())
                    .setListener(startTimeListener)
                    .setInitialDate(new Date())
                    .setIs24HourTime(true)
                    .build()
                    .show();
        } else if (v == btnSelectVehicle) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_vehicle);
            dialog.setTitle("");

            final Spinner spinnerVehicleNo = (Spinner) dialog.findViewById(R.id.spinnerVehicleNo);
            // The spinner is filled from Global.g_vehicleNos, rebuilding the adapter each time the
            // dialog opens.
            vehicleNoAdapter = new SpinnerVehicleNoAdapter(this, Global.g_vehicleNos);
            spinnerVehicleNo.setAdapter(vehicleNoAdapter);
            Button btnSetVehicle = (Button) dialog.findViewById(R.id.btnSetVehicle);
            Button btnCancelVehicle = (Button) dialog.findViewById(R.id.btnCancelVehicle);

            btnCancelVehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btnSetVehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires the spinner items to be Strings; if nothing is selected
                    // the value becomes null and search will again ask for a vehicle.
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
        } else if (v == btnSearch) {
            // The date is checked before the vehicle, so when both are missing only the date
            // message appears.
            if (startTime == null) {
                Toast.makeText(this, "Please Select Start Date/Time", Toast.LENGTH_SHORT).show();
                return;
            } else if (vehicleNumber == null) {
                Toast.makeText(this, "Please Select Vehicle Number", Toast.LENGTH_SHORT).show();
                return;
            }
            callHistory();
        } else if (v == imgPdfExportShare) {
            // Export needs rows from a successful search, which also guarantees the shown fields
            // used in the PDF header are set.
            if (pContentData.size() == 0){
                Toast.makeText(this, "There is no data", Toast.LENGTH_LONG).show();
                return;
            }
            requestPdfCreate();
        }
    }


    private void requestPdfCreate(){
        // When this check returns false the export stops here and the user has to tap the export
        // button again.
        if (!UiUtil.isRequestPermissionAllow(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, 102)){
            return;
        }

        // If the folder check fails, nothing happens and no message is shown.
        if (UiUtil.folderCheck()){
            new creatingPDF().execute("");
        }
    }



    /**
     * Builds one centred table cell; used for the header row and for every data cell.
     */
    private PdfPCell createCell(String content) {
        PdfPCell cell = new PdfPCell(new Phrase(content));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return cell;
    }


    /**
     * Writes an A4 PDF with a logo, a title, the vehicle and date header and a three-column table,
     * returning the file path or null if any step throws.
     */
    private String createPDF() {
        try {
            Rectangle rect = new Rectangle(PageSize.A4);
            rect.setBackgroundColor(WebColors.getRGBColor("#FFFFFF"));
            Document document = new Document(rect);
            document.setPageSize(PageSize.A4);

            File mPath = UiUtil.getOutputPdfFile(this, "pdf_report");
            FileOutputStream fOut = new FileOutputStream(mPath);

            // The writer must be attached before open, and open must come before anything is
            // added.
            PdfWriter.getInstance(document, fOut);

            //open the document
            document.open();



            // The logo asset is decoded to a bitmap and re-encoded as PNG bytes because iText's
            // Image is built here from a byte array.
            InputStream ims = getAssets().open("pdf_mark.png");
            Bitmap bmp = BitmapFactory.decodeStream(ims);
            ims.close();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image logo_Image = Image.getInstance(stream.toByteArray());
            logo_Image.setAlignment(Element.ALIGN_RIGHT);
            document.add(logo_Image);

            // One Font object is reused; it is resized to 16 before the vehicle and date lines.
            Font mOrderDetailsTitleFont = new Font();
            mOrderDetailsTitleFont.setSize(25);
            Chunk mOrderDetailsTitleChunk = new Chunk("Speed Violation", mOrderDetailsTitleFont);
            Paragraph mOrderDetailsTitleParagraph = new Paragraph(mOrderDetailsTitleChunk);
            mOrderDetailsTitleParagraph.setAlignment(Element.ALIGN_CENTER);
            document.add(mOrderDetailsTitleParagraph);

            // Empty paragraphs add vertical space between the title and the header lines.
            document.add(new Paragraph(""));
            document.add(new Paragraph(""));
            document.add(new Paragraph(""));

            //Vehicle Number
            mOrderDetailsTitleFont.setSize(16);
            // Uses the shown snapshot rather than the current picker value, so the header names
            // the search that produced the rows.
            Chunk mOrderIdChunk = new Chunk("Vehicle Number:" + shownVehicleNumber, mOrderDetailsTitleFont);
            Paragraph mOrderIdParagraph = new Paragraph(mOrderIdChunk);
            document.add(mOrderIdParagraph);

            //Date
            mOrderDetailsTitleFont.setSize(16);
            // Printed as dd-MM-yyyy, unlike the yyyy-MM-dd used in the request and on the button.
            Chunk megTitleChunk = new Chunk("Date:" + new SimpleDateFormat("dd-MM-yyyy").format(shownStartTime), mOrderDetailsTitleFont);
            Paragraph megTitleParagraph = new Paragraph(megTitleChunk);
            document.add(megTitleParagraph);



            //Table
            float columnWidths[] = {2f, 6f, 2f};
            // Relative widths 2:6:2 give the location column 60% of the table width, e.g. 6 of a
            // total of 10.
            PdfPTable table = new PdfPTable(columnWidths);
            table.setWidthPercentage(100);
            table.setSpacingBefore(10f);
            table.setSpacingAfter(10f);

            // PdfPTable starts a new row after every three cells, so this header and each model
            // below each add exactly one row.
            table.addCell(createCell("DATE TIME"));
            table.addCell(createCell("LOCATION"));
            table.addCell(createCell("SPEED"));

            for (int i = 0; i < pContentData.size(); i++) {
                Report_Speed_Model model = pContentData.get(i);
                table.addCell(createCell(model.dateTime));
                table.addCell(createCell(model.location));
                table.addCell(createCell(model.speed));
            }

            document.add(table);
            // Closing finishes writing the file; the path is returned only after this step
            // succeeds.
            document.close();

             return mPath.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows the progress HUD on the UI thread, runs createPDF in the background, then hides the
     * HUD and either reports failure or shares the file.
     */
    public class creatingPDF extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            showpDialog("Creating PDF. This may take a while.");
        }

        protected String doInBackground(String... aurl) {
          return createPDF();
        }

        protected void onPostExecute(String url) {
            super.onPostExecute(url);
            hidepDialog();
            // A null path means createPDF caught an exception, so there is no file to share.
            if (url == null) {
                UiUtil.showMessage(Report_Speed_Activity.this, "PDF Create Failed!", false);
                return;
            }

            Intent shareIntent;
            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            File file = new File(url);
            Uri uri = Uri.fromFile(file);
            // FileProvider builds a content Uri under the authority packageName plus .provider and
            // throws if the file lies outside the paths that provider is configured to share.
            Uri contentUri = FileProvider.getUriForFile(Report_Speed_Activity.this, getPackageName() + ".provider", file);
            shareIntent.setType("application/pdf");
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            // The chooser lets the user pick which app receives the PDF.
            startActivity(Intent.createChooser(shareIntent, "Share Report to"));

        }
    }

    public void showpDialog(String message) {
        // Keeps the HUD reference so hidepDialog can dismiss it later.
        mProgressHud = ProgressHUD.show(this, message, true, false, null);
    }

    public void hidepDialog() {
        // Checks for null and visibility, so calling it when no HUD is showing does nothing.
        if (mProgressHud != null && mProgressHud.isShowing()) {
            mProgressHud.dismiss();
        }
    }
}
