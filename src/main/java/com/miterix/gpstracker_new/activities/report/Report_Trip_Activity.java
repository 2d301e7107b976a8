/*
 * Runs a trip-report screen: the user chooses a vehicle and a start and end time, the activity
 * posts them to the server's trip_report.php, and each returned trip becomes a start row and an
 * end row in a ListView. The same rows can be exported as a PDF table and handed to a share
 * chooser. The pickers, the vehicle dialog and an optional "vehicle" intent extra fill startTime,
 * endTime and vehicleNumber. A successful response replaces pContentData and copies those three
 * values into the shown* fields, so the PDF header always describes the rows it prints. Export
 * needs at least one search that returned rows first.
 */
package com.miterix.gpstracker_new.activities.report;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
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
import com.miterix.gpstracker_new.adapter.Report_Trip_Adapter;
import com.miterix.gpstracker_new.adapter.SpinnerVehicleNoAdapter;
import com.miterix.gpstracker_new.model.Global;
import com.miterix.gpstracker_new.model.Report_Trip_Model;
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

public class Report_Trip_Activity extends FragmentActivity implements View.OnClickListener {

	LinearLayout linearHome;
	TextView txtHome, txtScreenTitle;

	Button btnStartTime, btnEndTime, btnSelectVehicle, btnSearch;

	/**
	 * One display format shared by both time buttons, built in onCreate before any picker or
	 * default range can use it.
	 */
	SimpleDateFormat mFormatter;

	ListView listContents;
	ImageView imgPdfExportShare;


	SpinnerVehicleNoAdapter vehicleNoAdapter;

	/**
	 * Written by the request inside callHistory and read later in onTaskFinish, so the two steps
	 * share the parsed reply through this field.
	 */
	private JSONObject objRes;
	private JSONArray objResArray;
	private String strRes;
	private CommonAsyncTask mAsyncTask = null;

	private ProgressHUD mProgressHud = null;


	/**
	 * Null until picked or defaulted from the intent, and the search button refuses to run while
	 * either is null.
	 */
	Date startTime = null;
	Date endTime = null;

	String vehicleNumber = null;
	// The search whose rows are listed, which the PDF header names.
	String shownVehicleNumber;
	Date shownStartTime, shownEndTime;

	/**
	 * Holds two entries per trip, start then end, and is shared by the list adapter and the PDF
	 * table.
	 */
	ArrayList<Report_Trip_Model> pContentData = new ArrayList<Report_Trip_Model>();

		/**
		 * Only stores and displays the chosen time; a new search waits for the search button.
		 */
		private SlideDateTimeListener startTimeListener = new SlideDateTimeListener() {

			@Override
			public void onDateTimeSet(Date date)
			{
				startTime = date;
				btnStartTime.setText(mFormatter.format(date));
			}

			// Optional cancel listener
			@Override
			public void onDateTimeCancel()
			{
				// Overriding onDateTimeCancel() is optional.
			}
		};
	private SlideDateTimeListener endTimeListener = new SlideDateTimeListener() {

		@Override
		public void onDateTimeSet(Date date)
		{
			endTime = date;
			btnEndTime.setText(mFormatter.format(date));
		}

		// Optional cancel listener
		@Override
		public void onDateTimeCancel()
		{
			// Overriding onDateTimeCancel() is optional.
		}
	};



	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_trip);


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

        // 12-hour clock with an AM/PM marker, so a time of 14:05 shows as "02:05 PM" after the
        // day/month/two-digit year.
        mFormatter = new SimpleDateFormat("dd/MM/yy, hh:mm aa");



        setFont();

		// When the activity is opened for a given vehicle, it searches that vehicle for the whole
		// current day right away.
		String getVehicle = getIntent().getStringExtra("vehicle");

		if (getVehicle!=null)
		{
			vehicleNumber = getVehicle;
			btnSelectVehicle.setText(vehicleNumber);

			// Start is today at 00:00:00.000 and end is today at 23:59:59.000, both in the
			// device's default time zone.
			Calendar calendar = Calendar.getInstance();

			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 00);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);

			startTime = calendar.getTime();

			calendar.set(Calendar.HOUR_OF_DAY, 23);
			calendar.set(Calendar.MINUTE, 59);
			calendar.set(Calendar.SECOND, 59);
			calendar.set(Calendar.MILLISECOND, 0);

			endTime = calendar.getTime();

			btnStartTime.setText(mFormatter.format(startTime));
			btnEndTime.setText(mFormatter.format(endTime));

			callHistory();
		}

    }

    public void setFont()
    {
        Typeface tf= Typeface.createFromAsset(getAssets(), "ft.ttf");

        tf= Typeface.createFromAsset(getAssets(), "quicksand_regular.otf");


        tf= Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");


    }

	/*****************************************************************************************************************
	 * Calling Server WS - to get trip reports
	 *****************************************************************************************************************/
	public void callHistory() {

		// Each call builds a fresh task. The request step stores the reply in objRes, and
		// onTaskFinish turns it into list rows.
		mAsyncTask = new CommonAsyncTask(this, true, new CommonAsyncTask.asyncTaskListener() {

			@Override
			public Boolean onTaskExecuting() {
				try {

					// Dates and times go to the server as separate 24-hour fields, so 14:05 on the
					// start day is sent as fromdate "yyyy-MM-dd" plus fromtime "14:05:00".
					MultipartBody parameters = new MultipartBody.Builder()
							.setType(MultipartBody.FORM)
							.addFormDataPart("username", PrefHelper.getUsername())
							.addFormDataPart("password", PrefHelper.getPassword())
							.addFormDataPart("vehicle", vehicleNumber)
							.addFormDataPart("fromdate", new SimpleDateFormat("yyyy-MM-dd").format(startTime))
							.addFormDataPart("fromtime", new SimpleDateFormat("HH:mm:ss").format(startTime))
							.addFormDataPart("todate", new SimpleDateFormat("yyyy-MM-dd").format(endTime))
							.addFormDataPart("totime", new SimpleDateFormat("HH:mm:ss").format(endTime))
							.build();

					WebServiceClient client = new WebServiceClient(Report_Trip_Activity.this);
					String strRes = client.sendDataToServerNew(Global.SERVER_URL + "trip_report.php", parameters);
					// Any exception, including a reply that is not valid JSON, makes the task
					// report false.
					objRes = new JSONObject(strRes);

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
					try
					{
						// When status is false nothing changes, so the previous rows and the
						// shown* header values stay on screen.
						if (objRes.getBoolean("status")) {

							pContentData.clear();
							// Snapshots the search parameters that produced these rows, because
							// the user may change the pickers before exporting.
							shownVehicleNumber = vehicleNumber; shownStartTime = startTime; shownEndTime = endTime;

							objResArray = objRes.getJSONArray("response");

							// Each trip yields a start row and an end row
							for (int i = 0; i < objResArray.length(); i++) {
								JSONObject jsonObject = objResArray.getJSONObject(i);

								// Fields "b" and "a" give the start row's location and time. Start
								// rows get no km or duration.
								Report_Trip_Model model = new Report_Trip_Model();
								model.bStartTrip = true;
								model.location = jsonObject.getString("b");
								model.time = jsonObject.getString("a");

								pContentData.add(model);

								// The end row takes location and time from "d" and "c", and
								// carries the trip's distance "f" and duration "e".
								model = new Report_Trip_Model();
								model.location = jsonObject.getString("d");
								model.time = jsonObject.getString("c");

								model.km = jsonObject.getString("f");
								model.duration = jsonObject.getString("e");

								pContentData.add(model);


							}


							setListAdapter();
						}
					} catch (JSONException e) {
						// If one trip fails to parse, the rows added before it stay in
						// pContentData, but the list adapter is not refreshed.
						Toast.makeText(Report_Trip_Activity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}

				} else {
					// A failed request shows a toast and then opens SplashActivity with
					// FLAG_ACTIVITY_CLEAR_TOP.
					Toast.makeText(Report_Trip_Activity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();

					Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});

		mAsyncTask.execute();

	}


	public void setListAdapter()
	{
		// A new adapter is built over the same list on every successful search.
		Report_Trip_Adapter adapter = new Report_Trip_Adapter(this, pContentData);

		listContents.setAdapter(adapter);
	}

	@Override
	public void onClick(View v)
	{
		if (v == linearHome)
		{
			finish();
		}
		else if (v == btnStartTime)
		{
			// The picker always opens at the current moment in 24-hour mode, not at the previously
			// chosen start.
			new SlideDateTimePicker.Builder(getSupportFragmentManager())
					.setListener(startTimeListener)
					.setInitialDate(new Date())
					.setIs24HourTime(true)
					.build()
					.show();
		}
		else if (v == btnEndTime)
		{
			new SlideDateTimePicker.Builder(getSupportFragmentManager())
					.setListener(endTimeListener)
					.setInitialDate(new Date())
					.setIs24HourTime(true)
					.build()
					.show();
		}
		else if (v == btnSelectVehicle)
		{
			// The dialog offers the vehicle numbers held in Global.g_vehicleNos. Choosing one only
			// records it; it does not search.
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_vehicle);
			dialog.setTitle("");

			final Spinner spinnerVehicleNo = (Spinner)dialog.findViewById(R.id.spinnerVehicleNo);

			vehicleNoAdapter = new SpinnerVehicleNoAdapter(this, Global.g_vehicleNos);
			spinnerVehicleNo.setAdapter(vehicleNoAdapter);


			Button btnSetVehicle = (Button)dialog.findViewById(R.id.btnSetVehicle);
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
					// The spinner items are read as Strings, and the choice becomes the vehicle
					// for the next search.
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
		else if (v == btnSearch)
		{
			// Checks run in order start, end, vehicle, so only the first missing value is
			// reported.
			if (startTime == null)
			{
				Toast.makeText(this, "Please Select Start Date/Time", Toast.LENGTH_SHORT).show();
			}
			else if (endTime == null)
			{
				Toast.makeText(this, "Please Select End Date/Time", Toast.LENGTH_SHORT).show();
			}
			else if (vehicleNumber == null)
			{
				Toast.makeText(this, "Please Select Vehicle Number", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Ready to search
				callHistory();
			}
		}
		else if (v == imgPdfExportShare)
		{
			// Export works on the rows already listed. An empty list, before any search or after a
			// reply with no trips, stops here.
			if (pContentData.size() == 0)
			{
				Toast.makeText(this, "There is no data", Toast.LENGTH_LONG).show();
			}
			else
			{
				requestPdfCreate();
			}
		}
	}


	//***************************************************************************************
	// PDF Create
	//***************************************************************************************
	private void requestPdfCreate()
	{
		// Uses request code 102 for both storage permissions. PDF creation starts only if UiUtil
		// reports them allowed and its folder check passes; otherwise nothing more happens here.
		boolean bAct = UiUtil.isRequestPermissionAllow(
				this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
				102);
		if (bAct) {
			bAct = UiUtil.folderCheck();
			if (bAct) {
				// doInBackground ignores its arguments, so this placeholder only satisfies
				// execute.
				String[] params = {""};

				new creatingPDF().execute(params);

			}
		}
	}

	/**
	 * Centers the text in the cell using the default font.
	 */
	private PdfPCell createCell(String text)
	{
		PdfPCell cell = new PdfPCell(new Phrase(text));
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);

		return cell;
	}

	/**
	 * The colour is given as RGB components from 0 to 255. The table uses (0, 100, 0), a dark
	 * green, for "Start" and (255, 0, 0), pure red, for "End".
	 */
	private PdfPCell createCellWithColor(String text, int r, int g, int b)
	{
		Font font = new Font();
		font.setColor(r,g,b);

		PdfPCell cell = new PdfPCell(new Phrase(text, font));
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);

		return cell;
	}

	/**
	 * Writes the whole report to the file from UiUtil.getOutputPdfFile and returns its absolute
	 * path. Any exception returns null, which creatingPDF reports as a failure.
	 */
	private String
	createPDF()
	{
		try
		{
			Rectangle rcPage = new Rectangle(PageSize.A4);
			rcPage.setBackgroundColor(WebColors.getRGBColor("#FFFFFF"));

			Document document = new Document(rcPage);

			document.setPageSize(PageSize.A4);

			File f = UiUtil.getOutputPdfFile(this, "pdf_report");
			FileOutputStream outfile = new FileOutputStream(f);
			PdfWriter writer = PdfWriter.getInstance(document, outfile);

			document.open();

			AssetManager assetManager = this.getAssets();

			// The asset logo is decoded, then encoded back to PNG bytes, because iText's
			// Image.getInstance takes a byte array here.
			Bitmap pMarkBmp;
			InputStream istr = assetManager.open("pdf_mark.png");
			pMarkBmp = BitmapFactory.decodeStream(istr);
			istr.close();

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			pMarkBmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
			Image img = Image.getInstance(stream.toByteArray());
			img.setAlignment(Element.ALIGN_RIGHT);
			document.add(img);


			Font fontTitle = new Font();
			fontTitle.setSize(25);
			Chunk chkTitle = new Chunk("Trip Report", fontTitle);
			Paragraph prgTitle = new Paragraph(chkTitle);
			prgTitle.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(prgTitle);

			Paragraph prgSpace = new Paragraph("");

			document.add(prgSpace);
			document.add(prgSpace);
			document.add(prgSpace);

			fontTitle.setSize(16);
			// The header uses the shown* snapshot rather than the current pickers, so it matches
			// the listed rows.
			Chunk chkName = new Chunk("Vehicle Number:" + shownVehicleNumber, fontTitle);
			Paragraph prgName = new Paragraph(chkName);
			document.add(prgName);

			fontTitle.setSize(16);
			// The PDF prints 24-hour times with full year and seconds, unlike the 12-hour
			// on-screen buttons.
			Chunk chkDate = new Chunk("Date:" + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(shownStartTime) + " to " + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(shownEndTime), fontTitle);
			Paragraph prgDate = new Paragraph(chkDate);
			document.add(prgDate);

			// Relative widths total 10, so LOCATION gets 60% of the page width and each other
			// column gets 10%.
			float[] cellColWidth = {1.0f, 6.0f, 1.0f, 1.0f, 1.0f};

			PdfPTable table = new PdfPTable(cellColWidth);

			table.setWidthPercentage(100);
			table.setSpacingBefore(10f);
			table.setSpacingAfter(10f);

			// With five columns, iText wraps to a new row after every fifth cell, so each loop
			// pass below must add exactly five cells.
			table.addCell(createCell("TRIP"));
			table.addCell(createCell("LOCATION"));
			table.addCell(createCell("TIME"));
			table.addCell(createCell("DURATION"));
			table.addCell(createCell("KM"));


			Report_Trip_Model trip;
			for (int i = 0; i < pContentData.size(); i ++)
			{
				trip = (Report_Trip_Model)pContentData.get(i);


				// Start rows are labelled in green and end rows in red. The remaining four cells
				// come from the model in the same column order as the header.
				if (trip.bStartTrip)
				{
					table.addCell(createCellWithColor("Start",  0, 100, 0));
				}
				else
				{
					table.addCell(createCellWithColor("End",  255, 0, 0));
				}

				table.addCell(createCell(trip.location));
				table.addCell(createCell(trip.time));
				table.addCell(createCell(trip.duration));
				table.addCell(createCell(trip.km));
			}

			document.add(table);
			// Closing the document finishes writing it to the file before the path is returned.
			document.close();

			return f.getAbsolutePath();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	//***************************************************************************************
	// PDF Create Thread
	//***************************************************************************************


	public class creatingPDF extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showpDialog("Creating PDF. This may take a while.");
		}

		/**
		 * Builds the PDF off the UI thread, between the HUD shown in onPreExecute and its removal
		 * in onPostExecute.
		 */
		@Override
		protected String doInBackground(String... params)
		{
			return createPDF();
		}

		@Override
		protected void onPostExecute(String res)
		{
			super.onPostExecute(res);
			hidepDialog();
			// A null path means createPDF caught an exception, so a failure message is shown and
			// nothing is shared.
			if (res == null)
			{
				UiUtil.showMessage(Report_Trip_Activity.this, "PDF Create Failed!", false);
			}
			else
			{	//pdf share
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				File fileReport = new File(res);
				Uri path = Uri.fromFile(fileReport);

				// The share uses a content URI from FileProvider under the authority
				// "<package>.provider". getUriForFile throws if no provider with that authority
				// covers the file's location.
				Uri contentUri = FileProvider.getUriForFile(Report_Trip_Activity.this,
						Report_Trip_Activity.this.getPackageName() + ".provider", fileReport);

				emailIntent.setType("application/pdf");
				// the attachment
				emailIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
				// The PDF goes out as EXTRA_STREAM of type application/pdf, and the user chooses
				// the receiving app.
				startActivity(Intent.createChooser(emailIntent, "Share Report to"));
			}

		}
	}

	//***************************************************************************************
	//Progress Handling
	//***************************************************************************************
	public void showpDialog(String strMsg)
	{
		// Show Dialog
		mProgressHud = ProgressHUD.show(this, strMsg, true, false, null);
	}

	/**
	 * Does nothing if the HUD was never shown or is already dismissed, so it can follow any
	 * showpDialog call.
	 */
	public void hidepDialog()
	{
		// Hide Dialog
		if ((mProgressHud != null) && mProgressHud.isShowing())
		{
			mProgressHud.dismiss();
		}
	}


}
