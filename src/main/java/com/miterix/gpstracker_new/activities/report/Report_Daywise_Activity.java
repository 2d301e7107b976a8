/*
 * Lets the user pick a day, fetches a per-vehicle summary of that day from the server, lists it,
 * and exports the list as a shareable PDF. The picker listener stores the chosen date in
 * startTime. The search button then runs callHistory, which posts the day's full time range in the
 * background and, on a successful reply, refills pContentData, records shownStartTime and rebinds
 * the list. The PDF icon checks that rows exist, storage permission is granted and the folder is
 * ready, then runs creatingPDF. That task writes the table from pContentData off the UI thread and
 * opens a share chooser for the file.
 */
package com.miterix.gpstracker_new.activities.report;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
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
import com.miterix.gpstracker_new.adapter.Report_Daywise_Adapter;
import com.miterix.gpstracker_new.adapter.SpinnerVehicleNoAdapter;
import com.miterix.gpstracker_new.model.Global;
import com.miterix.gpstracker_new.model.Report_Daywise_Model;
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
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Report_Daywise_Activity extends FragmentActivity implements OnClickListener
{
    LinearLayout linearHome;
    TextView txtHome,txtScreenTitle;
    ImageView imgPdfExportShare;
    Button btnSelectTime,btnSearch;
    ListView listContents;

    SimpleDateFormat mFormatter;
    /**
     * Written by onTaskExecuting on the background thread and read afterwards by onTaskFinish on
     * the UI thread, so it carries the parsed reply between the two callbacks.
     */
    private JSONObject objRes;
    private JSONArray objResArray;
    private String strRes;
    private CommonAsyncTask mAsyncTask = null;
    private ProgressHUD mProgressHud = null;
    /**
     * startTime is null until the picker listener sets it, and the search button refuses to run
     * while it is null.
     */
    Date startTime=null;Date endTime=null;
    String vehicleNumber=null;
    // The search whose rows are listed, which the PDF header names.
    Date shownStartTime;

    /**
     * Rows shared by the list adapter and the PDF writer; they are cleared and refilled only when
     * the server reports success.
     */
    ArrayList<Report_Daywise_Model> pContentData = new ArrayList<>();

    SpinnerVehicleNoAdapter vehicleNoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_daywise);

        linearHome = (LinearLayout)findViewById(R.id.linearHome);
        txtHome = (TextView)findViewById(R.id.txtHome);

        txtScreenTitle = (TextView)findViewById(R.id.txtScreenTitle);
        btnSelectTime = (Button)findViewById(R.id.btnSelectTime);
        btnSearch = (Button)findViewById(R.id.btnSearch);

        listContents = (ListView)findViewById(R.id.listContents);
        imgPdfExportShare = (ImageView) findViewById(R.id.imgPdfExportShare);

        linearHome.setOnClickListener(this);
        btnSelectTime.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        imgPdfExportShare.setOnClickListener(this);
        // Used only for the button label, so a picked date shows as year-month-day without its
        // time.
        mFormatter = new SimpleDateFormat("yyyy-MM-dd");

        setFont();
    }

    public void setFont()
    {
        Typeface ft = Typeface.createFromAsset(getAssets(), "ft.ttf");
        Typeface quicksand = Typeface.createFromAsset(getAssets(), "quicksand_regular.otf");
        Typeface roboto = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");
    }

    /**
     * Posts the report query through CommonAsyncTask: onTaskExecuting does the network call off
     * the UI thread, and onTaskFinish receives its Boolean on the UI thread.
     */
    public void callHistory()
    {
        mAsyncTask = new CommonAsyncTask(this, true, new CommonAsyncTask.asyncTaskListener()
        {
            @Override
            public Boolean onTaskExecuting()
            {
                try
                {

                    // Both fromdate and todate come from startTime with fixed times, so the query
                    // always covers one whole calendar day; a time picked as 14:30 still sends
                    // 00:00:00 to 23:59:59.
                    RequestBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("username", PrefHelper.getUsername())
                            .addFormDataPart("password", PrefHelper.getPassword())
                            .addFormDataPart("fromdate", new SimpleDateFormat("yyyy-MM-dd").format(startTime))
                            .addFormDataPart("fromtime", "00:00:00")
                            .addFormDataPart("todate", new SimpleDateFormat("yyyy-MM-dd").format(startTime))
                            .addFormDataPart("totime", "23:59:59")
                            .build();
                    WebServiceClient webServiceClient = new WebServiceClient(Report_Daywise_Activity.this);
                    strRes = webServiceClient.sendDataToServerNew(Global.SERVER_URL + "daywise_report.php", formBody);
                    // A reply that is not valid JSON makes the JSONObject constructor throw, which
                    // the catch below turns into false.
                    objRes = new JSONObject(strRes);
                    if(objRes == null)
                    {
                        return false;
                    }
                }
                catch (Exception e)
                {
                    // Any failure here, including network errors, ends in the error branch of
                    // onTaskFinish.
                    return false;
                }
                return true;
            }

            @Override
            public void onTaskFinish(Boolean result)
            {
                if(result == true)
                {
                    try
                    {
                        // getBoolean throws when "status" is missing, which shows the parse toast;
                        // when it is false, nothing changes on screen and no message is shown.
                        boolean isSuc = objRes.getBoolean("status");
                        if(isSuc == true)
                        {
                            pContentData.clear();
                            // Recorded only on success, so the PDF header names the day whose rows
                            // are listed even if another date is picked later without searching.
                            shownStartTime = startTime;
                            // Each element maps keys "a" to "e" onto the five columns in order; a
                            // missing key throws mid-loop, leaving the list cleared and partly
                            // refilled with setListAdapter skipped.
                            objResArray = objRes.getJSONArray("response");
                            for(int i = 0;i<objResArray.length();i++)
                            {
                                JSONObject aobj = objResArray.getJSONObject(i);
                                Report_Daywise_Model model = new Report_Daywise_Model();
                                model.vehicleNumber = aobj.getString("a");
                                model.movementTime = aobj.getString("b");
                                model.idlingTime = aobj.getString("c");
                                model.maxSpeed = aobj.getString("d");
                                model.distance = aobj.getString("e");

                                pContentData.add(model);
                            }
                            setListAdapter();
                        }
                    }
                    catch (JSONException e)
                    {
                        Toast.makeText(Report_Daywise_Activity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();

                    }

                }
                else
                {
                    Toast.makeText(Report_Daywise_Activity.this,"Error Please Try Again",Toast.LENGTH_SHORT).show();
                    // On any request failure the user is sent back to SplashActivity, with
                    // CLEAR_TOP removing activities above it if it is already on the stack.
                    Intent in = new Intent(getApplicationContext(), SplashActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                }
            }
        });
        mAsyncTask.execute();
    }

    public void setListAdapter()
    {
        // A new adapter is built over the same list on each successful search.
        Report_Daywise_Adapter adapter = new Report_Daywise_Adapter(this,pContentData);
        listContents.setAdapter(adapter);
    }

    @Override
    public void onClick(View view)
    {
        // Clicks are dispatched by comparing the view with the stored view references.
        if(view == linearHome)
        {
            finish();
        }
        else if(view == btnSelectTime)
        {
            // The picker opens on the current moment in 24-hour mode; the result arrives in
            // startTimeListener.
            new SlideDateTimePicker.Builder(getSupportFragmentManager())
                    .setListener(startTimeListener)
                    .setInitialDate(new Date())
                    .setIs24HourTime(true)
                    .build()
                    .show();
        }
        else if(view == btnSearch)
        {
            if (startTime == null)
            {
                Toast.makeText(Report_Daywise_Activity.this,"Please Select Date/Time",Toast.LENGTH_SHORT).show();
                return;
            }
            callHistory();
        }
        else if (view == imgPdfExportShare)
        {
            // Blocks export until a search has filled rows, which also guarantees shownStartTime
            // is set for the PDF header.
            if (pContentData.size()==0)
            {
                Toast.makeText(this, "There is no data", Toast.LENGTH_LONG).show();
                return;
            }
            requestPdfCreate();
        }
    }

    /******************** Check for storage permission(pdf create) ********************/
    private void requestPdfCreate()
    {
        // Export starts only when isRequestPermissionAllow returns true; 102 is the request code
        // passed with the permission request.
        if (UiUtil.isRequestPermissionAllow(Report_Daywise_Activity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 102))
        {
            boolean isFolderCreated = UiUtil.folderCheck();
            // When the output folder cannot be ensured, export stops without a message.
            if (!isFolderCreated)
                return;
            new creatingPDF().execute("");
        }
    }
    /******************** date selection listener ********************/

    private SlideDateTimeListener startTimeListener = new SlideDateTimeListener()
    {
        @Override
        public void onDateTimeSet(Date date)
        {
            // Only stores the date; no search runs until the search button is pressed.
            startTime = date;
            btnSelectTime.setText(mFormatter.format(date));
        }
        @Override
        public void onDateTimeCancel()
        {
            // Overriding onDateTimeCancel() is optional.
        }
    };

    /******************** Start Dialogue pdf create */
    public class creatingPDF extends AsyncTask<String, String, String>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            showpDialog("Creating PDF. This may take a while.");
        }

        @Override
        protected String doInBackground(String... strings)
        {
            return createPDF();
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            hidepDialog();

            // A null result means createPDF caught an exception.
            if (null == result)
            {
                UiUtil.showMessage(Report_Daywise_Activity.this, "PDF Create Failed!",false);
            } else {
                Intent share = new Intent(Intent.ACTION_SEND);
                File file = new File(result);
                Uri uri = Uri.fromFile(file);
                // FileProvider replaces the file URI using the authority package name plus
                // ".provider"; getUriForFile throws IllegalArgumentException if the file lies
                // outside the paths configured for that authority.
                uri = FileProvider.getUriForFile(Report_Daywise_Activity.this, getPackageName() + ".provider", file);

                share.setType("application/pdf");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(share, "Share Report to"));
            }
        }
    }
    private PdfPCell createCell(String key){
        // Every header and data cell goes through here, so all table text is centered.
        final PdfPCell cell = new PdfPCell(new Phrase(key));
        cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        return cell;
    }
    private String createPDF()
    {
        try{
            // A4 page with a white background.
            Rectangle termRect = new Rectangle(PageSize.A4);
            termRect.setBackgroundColor(WebColors.getRGBColor("#ffffff"));
            Document document = new Document(termRect);
            document.setPageSize(PageSize.A4);
            File file = UiUtil.getOutputPdfFile(this, "pdf_report");
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();
            // The asset is decoded and re-encoded as PNG to obtain bytes iText can load; PNG is
            // lossless, so the quality value 100 has no effect.
            InputStream ims = getAssets().open("pdf_mark.png");
            Bitmap bmp = BitmapFactory.decodeStream(ims);
            ims.close();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100 , stream);
            Image logo = Image.getInstance(stream.toByteArray());
            logo.setAlignment(Image.RIGHT);
            document.add(logo);
            com.itextpdf.text.Font font = new com.itextpdf.text.Font();
            font.setSize(25);//text size
            Chunk sitename =
                    new Chunk("Daywise Report", font);
            Paragraph p1 = new Paragraph(sitename);
            p1.setAlignment(Paragraph.ALIGN_CENTER);
            document.add(p1);
            // Three empty paragraphs add vertical space between the title and the date line.
            document.add( new Paragraph("") );
            document.add( new Paragraph("") );
            document.add( new Paragraph("") );

            font.setSize(16);
            Chunk mydatefrom =
                    new Chunk("Date:"+new SimpleDateFormat("dd-MM-yyyy").format(shownStartTime), font);
            document.add(new Paragraph(mydatefrom));

            // The widths are relative: they sum to 5.4, so the first two columns each get about
            // 22% of the table width and the other three about 18.5%.
            PdfPTable table = new PdfPTable(new float[]{1.2f, 1.2f, 1f, 1f, 1f});
            table.setWidthPercentage(100f);
            table.setSpacingBefore(10f);
            table.setSpacingAfter(10f);
            /* Header Starts Here */
            table.addCell(createCell("VEHICLE NUMBER"));
            table.addCell(createCell("MOVEMENT TIME"));
            table.addCell(createCell("IDLING TIME"));
            table.addCell(createCell("MAX SPEED"));
            table.addCell(createCell("DISTANCE"));

            /**** Data Starts Here ****/
            for (int i=0; i < pContentData.size(); i++) {
                Report_Daywise_Model mData = pContentData.get(i);
                table.addCell(createCell(mData.vehicleNumber));
                table.addCell(createCell(mData.movementTime));
                table.addCell(createCell(mData.idlingTime));
                table.addCell(createCell(mData.maxSpeed));
                table.addCell(createCell(mData.distance));
            }
            document.add(table);

            // Closing the document finishes writing the file before its path is returned for
            // sharing.
            document.close();
            return file.getAbsolutePath();

        } catch(Exception e) {
            // Any failure, such as a missing logo asset or an unwritable file, falls through to
            // the null return.
            e.printStackTrace();
        }

        return null;
    }

    /******************** show progress dialogue */
    public void showpDialog(String message)
    {
        // The HUD is kept in a field so hidepDialog can dismiss it after the background work.
        mProgressHud = ProgressHUD.show(Report_Daywise_Activity.this, message, true, false, null);
    }
    /******************** hide progress dialogue */
    public void hidepDialog()
    {
        // The guard lets this run safely when no HUD was shown or it is already dismissed.
        if (mProgressHud != null && mProgressHud.isShowing())
        {
            mProgressHud.dismiss();
        }
    }
}
