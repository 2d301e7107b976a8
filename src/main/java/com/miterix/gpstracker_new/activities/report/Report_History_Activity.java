/*
 * Lets the user pick a start time, an end time and a vehicle, fetches the matching history rows
 * from the server, lists them, and exports the listed rows as a shareable PDF table. Every click
 * goes through onClick. The pickers and the vehicle dialog fill startTime, endTime and
 * vehicleNumber, and search sends them through callHistory, which refills pContentData and
 * rebuilds the list. The shown* fields record which search produced the rows. Export runs only
 * when pContentData has rows: requestPdfCreate checks permissions and the folder, then creatingPDF
 * builds the file off the main thread and offers it through a share chooser.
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
import com.miterix.gpstracker_new.adapter.Report_History_Adapter;
import com.miterix.gpstracker_new.adapter.SpinnerVehicleNoAdapter;
import com.miterix.gpstracker_new.model.Global;
import com.miterix.gpstracker_new.model.Report_History_Model;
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

public class Report_History_Activity extends FragmentActivity implements View.OnClickListener {
	LinearLayout linearHome;
	TextView txtHome, txtScreenTitle;
	Button btnStartTime, btnEndTime, btnSearch, btnSelectVehicle;
	ListView listContents;
	ImageView imgPdfExportShare;
    SimpleDateFormat mFormatter;

	SpinnerVehicleNoAdapter vehicleNoAdapter;
	private CommonAsyncTask mAsyncTask = null;
	private ProgressHUD mProgressHud = null;

	/**
	 * Each stays null until the user sets it, and the search button refuses to query while any of
	 * the three is null.
	 */
	Date startTime = null, endTime = null;
	String vehicleNumber = null;
	// The search whose rows are listed, which the PDF header names.
	String shownVehicleNumber;
	Date shownStartTime, shownEndTime;

	private JSONArray objResArray;
	private JSONObject objRes;
	private String strRes;

	/**
	 * Rows currently listed, shared by the list adapter and the PDF table; it is cleared and
	 * refilled only when the server reports a true status.
	 */
	ArrayList<Report_History_Model> pContentData = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_history);

		linearHome = (LinearLayout)findViewById(R.id.linearHome);
		txtHome = (TextView)findViewById(R.id.txtHome);
		txtScreenTitle = (TextView)findViewById(R.id.txtScreenTitle);
		btnStartTime = (Button)findViewById(R.id.btnStartTime);
		btnEndTime = (Button)findViewById(R.id.btnEndTime);
		btnSelectVehicle = (Button)findViewById(R.id.btnSelectVehicle);
		btnSearch = (Button)findViewById(R.id.btnSearch);
		listContents = (ListView) findViewById(R.id.listContents);
        imgPdfExportShare = (ImageView)findViewById(R.id.imgPdfExportShare);

        linearHome.setOnClickListener(this);
        btnStartTime.setOnClickListener(this);
        btnEndTime.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        btnSelectVehicle.setOnClickListener(this);
        imgPdfExportShare.setOnClickListener(this);

        // Formats picker results for the button labels; a time of 14:05 shows as "02:05 PM" after
        // the two-digit date part.
        mFormatter = new SimpleDateFormat("dd/MM/yy, hh:mm aa");

		setFont();
	}

	public void setFont(){
		Typeface.createFromAsset(getAssets(), "ft.ttf");
		Typeface.createFromAsset(getAssets(), "quicksand_regular.otf");
		Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");
	}

	/**
	 * Posts the search to history_report.php with the stored credentials and, on success, replaces
	 * the listed rows; any network or parse failure in the background step yields false.
	 */
	public void callHistory() {
		mAsyncTask = new CommonAsyncTask(Report_History_Activity.this, true, new CommonAsyncTask.asyncTaskListener() {
			@Override
			public Boolean onTaskExecuting() {
				try {
					// Each Date is split into a separate date field and a 24-hour time field, so a
					// start of 14:05 is sent as fromtime "14:05:00".
					SimpleDateFormat dF = new SimpleDateFormat("yyyy-MM-dd");
					SimpleDateFormat tF = new SimpleDateFormat("HH:mm:ss");

					MultipartBody formBody = new MultipartBody.Builder()
							.setType(MultipartBody.FORM)
							.addFormDataPart("username", PrefHelper.getUsername())
							.addFormDataPart("password", PrefHelper.getPassword())
							.addFormDataPart("vehicle", vehicleNumber)
							.addFormDataPart("fromdate", dF.format(startTime))
							.addFormDataPart("fromtime", tF.format(startTime))
							.addFormDataPart("todate", dF.format(endTime))
							.addFormDataPart("totime", tF.format(endTime))
							.build();

					WebServiceClient webServiceclient = new WebServiceClient(Report_History_Activity.this);
					objRes = new JSONObject(webServiceclient.sendDataToServerNew(Global.SERVER_URL + "history_report.php", formBody));

					if (objRes == null)
						return false;

				} catch (Exception e) {
					return false;
				}
				return true;
			}

			@Override
			public void onTaskFinish(Boolean result) {
				if (result) {
					try {
						// When status is false, nothing changes: the previous rows, list and
						// shown* values stay, and no message is shown.
						Boolean status = objRes.getBoolean("status");

						if (status) {
							pContentData.clear();
							// Recorded together with the rows so the PDF header describes these
							// results even if the pickers change before export.
							shownVehicleNumber = vehicleNumber; shownStartTime = startTime; shownEndTime = endTime;
							objResArray = objRes.getJSONArray("response");

							for (int i=0; i<objResArray.length(); i++) {
								JSONObject obj = objResArray.getJSONObject(i);
								Report_History_Model pcData = new Report_History_Model();

								// Response keys "a" to "f" map in order to the six columns that
								// the adapter and the PDF table show.
								pcData.dateTime = obj.getString("a");
								pcData.locationName = obj.getString("b");
								pcData.speed = obj.getString("c");
								pcData.engine = obj.getString("d");
								pcData.km = obj.getString("e");
								pcData.gps = obj.getString("f");

								pContentData.add(pcData);
							}
							setListAdapter();
						}
					} catch (JSONException e) {
						Toast.makeText(Report_History_Activity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				} else {
					// A failed request sends the user back to SplashActivity, and CLEAR_TOP
					// removes the activities above it if it is already in the stack.
					Toast.makeText(Report_History_Activity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});
		mAsyncTask.execute();
	}

	/**
	 * Builds a new adapter over the same pContentData list after every successful refill.
	 */
	public void setListAdapter() {
		Report_History_Adapter adapter = new Report_History_Adapter(this, pContentData);
		listContents.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the stored references, so only the six views
		// registered in onCreate lead anywhere.
		if (v == linearHome) {
			finish();

		} else if (v == btnStartTime) {

			// Both pickers open at the current time in 24-hour mode, and their results reach the
			// fields only through the listeners below.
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

		} else if (v == btnSelectVehicle) {

			final Dialog dialog = new Dialog(Report_History_Activity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_vehicle);
			dialog.setTitle("");

			final Spinner spinnerVehicleNo = (Spinner) dialog.findViewById(R.id.spinnerVehicleNo);
			// The spinner lists Global.g_vehicleNos; the selection becomes vehicleNumber only when
			// Set is pressed, so Cancel keeps the earlier choice.
			vehicleNoAdapter = new SpinnerVehicleNoAdapter(Report_History_Activity.this, Global.g_vehicleNos);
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
			// Checks run in the order start, end, vehicle, so only the first missing value is
			// reported per tap.
			if(startTime == null) {
				Toast.makeText(this, "Please Select Start Date/Time", Toast.LENGTH_SHORT).show();
				return;
			}

			if(endTime == null) {
				Toast.makeText(this, "Please Select End Date/Time", Toast.LENGTH_SHORT).show();
				return;
			}

			if(vehicleNumber == null) {
				Toast.makeText(this, "Please Select Vehicle Number", Toast.LENGTH_SHORT).show();
				return;
			}

			callHistory();

		} else if (v == imgPdfExportShare) {
			// Exporting with no rows would give a table with only headers, so it is blocked here.
			if(pContentData.size() == 0) {
				Toast.makeText(this, "There is no data", Toast.LENGTH_LONG).show();
				return;
			}
			requestPdfCreate();
		}
	}

    /**
     * Request code 102 is passed with the permission pair; if either check fails, nothing more
     * happens on this tap.
     */
    private void requestPdfCreate(){
        boolean isGranted = UiUtil.isRequestPermissionAllow(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 102);

        if(isGranted){
            if(UiUtil.folderCheck()){
                new creatingPDF().execute("");
            }
        }
    }

	/**
	 * Stores the chosen start and echoes it on its button; cancelling leaves the previous value.
	 */
	private SlideDateTimeListener startTimeListener = new SlideDateTimeListener() {
		@Override
		public void onDateTimeSet(Date date) {
			startTime = date;
			btnStartTime.setText(mFormatter.format(date));
		}

		@Override
		public void onDateTimeCancel() {
			// Overriding onDateTimeCancel() is optional.
		}
	};

    /**
     * Same as the start listener, but for endTime and its button.
     */
    private SlideDateTimeListener endTimeListener = new SlideDateTimeListener() {
		@Override
		public void onDateTimeSet(Date date) {
			endTime = date;
			btnEndTime.setText(mFormatter.format(date));
		}

		@Override
		public void onDateTimeCancel() {
			// Overriding onDateTimeCancel() is optional.
		}
	};

	/**
	 * Wraps text in a centred table cell, used for both the header and the data cells.
	 */
	private PdfPCell createCell(String text){
		PdfPCell cell = new PdfPCell(new Phrase(text));
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);

		return cell;
	}

	/**
	 * Writes the A4 report to the file from UiUtil.getOutputPdfFile and returns its absolute path;
	 * any exception is printed and gives null, which onPostExecute reports as a failed create.
	 */
	private String createPDF(){
		try {
			Rectangle rectangle = new Rectangle(PageSize.A4);
			rectangle.setBackgroundColor(WebColors.getRGBColor("#FFFFFF"));
			Document document = new Document(rectangle);

			document.setPageSize(PageSize.A4);
			File outputFile = UiUtil.getOutputPdfFile(this, "pdf_report");
			// The writer must be attached before open() so that the added content is written to
			// the output stream.
			PdfWriter.getInstance(document, new FileOutputStream(outputFile));
			document.open();

			// The asset is decoded to a Bitmap and re-encoded as PNG bytes, because iText's Image
			// is built from bytes rather than from an Android Bitmap.
			InputStream ims = getAssets().open("pdf_mark.png");
			Bitmap bmp = BitmapFactory.decodeStream(ims);
			ims.close();
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
			Image image = Image.getInstance(stream.toByteArray());
			image.setAlignment(Image.RIGHT);

			document.add(image);

			Font font = new Font();
			font.setSize(25);
			Chunk chunk = new Chunk("History Report", font);
			Paragraph paragraph = new Paragraph(chunk);
			paragraph.setAlignment(Element.ALIGN_CENTER);
			document.add(paragraph);

			document.add(new Paragraph(""));
			document.add(new Paragraph(""));
			document.add(new Paragraph(""));

			font.setSize(16);
			Chunk subContent = new Chunk("Vehicle Number:" + shownVehicleNumber, font);
			paragraph = new Paragraph(subContent);
			document.add(paragraph);

			font.setSize(16);
			// Uses the shown* values, not the pickers, so the header matches the rows in the
			// table.
			subContent = new Chunk("Date:" + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(shownStartTime) + " to " +
					new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(shownEndTime), font);
			paragraph = new Paragraph(subContent);
			document.add(paragraph);

			// Widths are relative: the six parts sum to 10, so LOCATION gets half the page width
			// and each other column gets a tenth.
			float[] columnWidths = {1, 5, 1, 1, 1, 1};
			PdfPTable table = new PdfPTable(columnWidths);
			table.setWidthPercentage(100);
			table.setSpacingBefore(10f);
			table.setSpacingAfter(10f);

			PdfPCell cellTitle;
			// PdfPTable starts a new row after every sixth cell, so the header order here and the
			// per-row order below must stay in step.
			cellTitle = createCell("DATE TIME");
			table.addCell(cellTitle);

			cellTitle = createCell("LOCATION");
			table.addCell(cellTitle);

			cellTitle = createCell("SPEED");
			table.addCell(cellTitle);

			cellTitle = createCell("ENGINE");
			table.addCell(cellTitle);

			cellTitle = createCell("KM");
			table.addCell(cellTitle);

			cellTitle = createCell("GPS");
			table.addCell(cellTitle);

			for(int i=0 ; i<pContentData.size() ; ++i){
				Report_History_Model pcData = pContentData.get(i);

				cellTitle = createCell(pcData.dateTime);
				table.addCell(cellTitle);

				cellTitle = createCell(pcData.locationName);
				table.addCell(cellTitle);

				cellTitle = createCell(pcData.speed);
				table.addCell(cellTitle);

				cellTitle = createCell(pcData.engine);
				table.addCell(cellTitle);

				cellTitle = createCell(pcData.km);
				table.addCell(cellTitle);

				cellTitle = createCell(pcData.gps);
				table.addCell(cellTitle);
			}

			document.add(table);

			// Closing the document finishes writing the PDF; the path is returned only after this
			// succeeds.
			document.close();

			return outputFile.getAbsolutePath();
		} catch (Exception e){
			e.printStackTrace();
		}

		return null;
	}

    /**
     * Runs createPDF in the background between showing and hiding the progress HUD; the activity
     * starts it with an ignored empty argument.
     */
    public class creatingPDF extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showpDialog("Creating PDF. This may take a while.");
        }

        /**
         * creating PDF */
        @Override
        protected String doInBackground(String... args) {

            return createPDF();
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String pdfFilePath) {
            super.onPostExecute(pdfFilePath);
            hidepDialog();

            if(pdfFilePath == null){
                UiUtil.showMessage(Report_History_Activity.this, "PDF Create Failed!", false);
            }else{
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                File outputFile = new File(pdfFilePath);
                Uri.fromFile(outputFile);
                // The file is shared through a content URI from the FileProvider whose authority
                // is the package name plus ".provider"; that authority must match the app's
                // provider declaration, or getUriForFile throws.
                Uri contentUri = FileProvider.getUriForFile(Report_History_Activity.this, getPackageName() + ".provider", outputFile);
                shareIntent.setType("application/pdf");
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                startActivity(Intent.createChooser(shareIntent, "Share Report to"));
            }
        }
    }

    /**
     * Keeps the HUD in mProgressHud so hidepDialog can dismiss it later.
     */
    public void showpDialog(String message){
        mProgressHud = ProgressHUD.show(this, message, true, false, null);
    }

    /**
     * Dismisses only if a HUD was created and is still showing, so it can be called when no dialog
     * is up.
     */
    public void hidepDialog() {
        if (mProgressHud != null) {
            if (mProgressHud.isShowing())
                mProgressHud.dismiss();
        }
    }
}
