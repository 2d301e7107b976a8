/*
 * Lets the user pick a start and end date/time, posts them with the stored credentials to the
 * server's monthly report endpoint, lists the returned per-vehicle rows and can export those rows
 * as a shareable PDF. The date pickers fill startTime and endTime, and the search button runs
 * callHistory only once both are set. A successful search refills pContentData, which both the
 * list adapter and createPDF read. Export requires at least one row, then passes permission and
 * folder checks before creatingPDF builds the file off the UI thread and hands it to a share
 * chooser.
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
import com.miterix.gpstracker_new.adapter.Report_Montly_Adapter;
import com.miterix.gpstracker_new.adapter.SpinnerVehicleNoAdapter;
import com.miterix.gpstracker_new.model.Global;
import com.miterix.gpstracker_new.model.Report_Monthly_Model;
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

public class Report_Monthly_Activity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Holds the most recent search task; each search replaces it with a new one.
	 */
	private CommonAsyncTask mAsyncTask = null;
	LinearLayout linearHome;
	TextView txtHome, txtScreenTitle;
	Button btnStartTime, btnEndTime, btnSearch;
	ListView listContents;
	ImageView imgPdfExportShare;

	SimpleDateFormat mFormatter;
	private ProgressHUD mProgressHud = null;
	/**
	 * Stay null until a picker sets them; the search button refuses to run while either is null,
	 * and they keep their value after a search.
	 */
	Date startTime = null, endTime = null;
	// The search whose rows are listed, which the PDF header names.
	Date shownStartTime, shownEndTime;
	private JSONObject objRes;
	private String strRes;
	private JSONArray objResArray;
	/**
	 * Rows of the last search whose response parsed; the same list backs the ListView adapter and
	 * the PDF table.
	 */
	ArrayList<Report_Monthly_Model> pContentData = new ArrayList<>();
	SpinnerVehicleNoAdapter vehicleNoAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_monthly);
		linearHome = (LinearLayout) findViewById(R.id.linearHome);
		txtHome = (TextView) findViewById(R.id.txtHome);
		txtScreenTitle = (TextView) findViewById(R.id.txtScreenTitle);
		btnStartTime = (Button) findViewById(R.id.btnStartTime);
		btnEndTime = (Button) findViewById(R.id.btnEndTime);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		listContents = (ListView) findViewById(R.id.listContents);

		imgPdfExportShare = (ImageView) findViewById(R.id.imgPdfExportShare);

		linearHome.setOnClickListener(this);
		btnStartTime.setOnClickListener(this);
		btnEndTime.setOnClickListener(this);
		btnSearch.setOnClickListener(this);

		imgPdfExportShare.setOnClickListener(this);
		// Formats only the date for the button labels, although the pickers also return a time
		// that the request sends.
		mFormatter = new SimpleDateFormat("yyyy-MM-dd");

		// call this method initial view font setup
		setFont();
	}

	public void setFont() {
		Typeface typeFt = Typeface.createFromAsset(this.getAssets(), "ft.ttf");
		Typeface typeFq = Typeface.createFromAsset(this.getAssets(),
				"quicksand_regular.otf");
		Typeface typeFr = Typeface.createFromAsset(this.getAssets(),
				"roboto_regular.ttf");
	}

	/**
	 * Builds a multipart form with the username, password and each bound split into a date part
	 * and a time part; for example, a start picked at 14:05 sends fromtime as 14:05:00. Any
	 * exception, such as a network failure or a body that is not JSON, makes onTaskExecuting
	 * return false, which sends the user to SplashActivity.
	 */
	public void callHistory() {
		mAsyncTask = new CommonAsyncTask(this, true,
				new CommonAsyncTask.asyncTaskListener() {

					@Override
					public Boolean onTaskExecuting() {
						try {
							MultipartBody firm_sub_body = new MultipartBody.Builder()
									.setType(MultipartBody.FORM)
									.addFormDataPart(
											"username",
											PrefHelper.getUsername())
									.addFormDataPart("password",
											PrefHelper.getPassword())

									.addFormDataPart(
											"fromdate",
											new SimpleDateFormat("yyyy-MM-dd")
													.format(startTime))
									.addFormDataPart(
											"fromtime",
											new SimpleDateFormat("HH:mm:ss")
													.format(startTime))
									.addFormDataPart(
											"todate",
											new SimpleDateFormat("yyyy-MM-dd")
													.format(endTime))
									.addFormDataPart(
											"totime",
											new SimpleDateFormat("HH:mm:ss")
													.format(endTime))
									.build();
							WebServiceClient service = new WebServiceClient(
									Report_Monthly_Activity.this);
							objRes = new JSONObject(service.sendDataToServerNew(Global.SERVER_URL + "monthly_report.php", firm_sub_body));
							if (objRes == null) {
								return false;
							}

						} catch (Exception e) {
							return false;
						}
						return true;
					}

					// A true result with status false changes nothing and shows no message; only a
					// false result shows the error toast and restarts at SplashActivity with
					// CLEAR_TOP.
					@Override
					public void onTaskFinish(Boolean result) {
						if (result) {
							try {
								if (objRes.getBoolean("status")) {
									// Clearing first stops rows from piling up across searches,
									// but a JSONException partway through the array leaves only
									// the rows read before it and skips setListAdapter.
									pContentData.clear();
									shownStartTime = startTime; shownEndTime = endTime;
									objResArray = objRes
											.getJSONArray("response");
									// Keys a to e map in order to vehicle number, movement time,
									// idling time, max speed and distance; all are read as
									// strings, and a missing key throws JSONException.
									for (int i = 0; i < objResArray.length(); i++) {
										JSONObject objTemp = objResArray
												.getJSONObject(i);
										Report_Monthly_Model model = new Report_Monthly_Model();
										model.vehicleNumber = objTemp
												.getString("a");
										model.movementTime = objTemp
												.getString("b");
										model.idlingTime = objTemp
												.getString("c");
										model.maxSpeed = objTemp
												.getString("d");
										model.distance = objTemp
												.getString("e");
										pContentData.add(model);
									}
									setListAdapter();
								}
							} catch (JSONException e) {
								Toast.makeText(Report_Monthly_Activity.this,
										"JSON Parse Error!", Toast.LENGTH_SHORT)
										.show();
								e.printStackTrace();
							}
						} else {
							Toast.makeText(Report_Monthly_Activity.this,
									"Error Please Try Again",
									Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(getApplicationContext(),
									SplashActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					}

				});
		mAsyncTask.execute();
	}

	/**
	 * Creates a new adapter over the shared pContentData list after each successful search.
	 */
	public void setListAdapter() {
		Report_Montly_Adapter adapter = new Report_Montly_Adapter(this, pContentData);
		listContents.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
		// Dispatches on view identity; all five clickable views registered in onCreate are handled
		// here.
		if (view == linearHome) {
			finish();
		} else if (view == btnStartTime) {
			// Both pickers open at the current time, not at the previously chosen value.
			new SlideDateTimePicker.Builder(getSupportFragmentManager())
					.setListener(startTimeListener).setInitialDate(new Date())
					.setIs24HourTime(true).build().show();

		} else if (view == btnEndTime) {
			new SlideDateTimePicker.Builder(getSupportFragmentManager())
					.setListener(endTimeListener).setInitialDate(new Date())
					.setIs24HourTime(true).build().show();
		} else if (view == btnSearch) {
			if (startTime == null) {
				Toast.makeText(this, "Please Select Start Date/Time",
						Toast.LENGTH_SHORT).show();
			} else if (endTime == null) {
				Toast.makeText(this, "Please Select End Date/Time",
						Toast.LENGTH_SHORT).show();
			} else {
				callHistory();
			}

		} else if (view == imgPdfExportShare) {
			// Blocks export until a search has produced rows, so createPDF never writes a
			// header-only table from this path.
			if (pContentData.size() == 0) {
				Toast.makeText(this, "There is no data", Toast.LENGTH_LONG).show();
			} else {
				requestPdfCreate();
			}

		}
	}

	/**
	 * Setting a date stores it and relabels the button; cancelling leaves the previous choice, or
	 * null, in place.
	 */
	private SlideDateTimeListener startTimeListener = new SlideDateTimeListener() {

		@Override
		public void onDateTimeSet(Date date) {
			startTime = date;
			btnStartTime.setText(mFormatter.format(date));
		}

		@Override
		public void onDateTimeCancel() {
			// Do nothing
		}


	};

	private SlideDateTimeListener endTimeListener = new SlideDateTimeListener() {

		@Override
		public void onDateTimeSet(Date date) {
			endTime = date;
			btnEndTime.setText(mFormatter.format(date));
		}

		@Override
		public void onDateTimeCancel() {
			// Do nothing
		}

	};

	/**
	 * The export starts only when the permission check with request code 102 and the folder check
	 * both return true; otherwise this method starts no export.
	 */
	private void requestPdfCreate() {
		if (UiUtil.isRequestPermissionAllow(this,
				new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE}, 102)) {
			if (UiUtil.folderCheck()) {
				new creatingPDF().execute("");
			}
		}
	}

	/**
	 * Wraps text in a centered table cell so header and data cells look the same.
	 */
	private PdfPCell createCell(String strText) {
		PdfPCell cell = new PdfPCell(new Phrase(strText));
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		return cell;
	}

	/**
	 * Runs on the creatingPDF background thread and returns the absolute file path, or null on any
	 * exception, which onPostExecute reports as a failure.
	 */
	private String createPDF() {
		try {

			Rectangle rect = new Rectangle(PageSize.A4);
			rect.setBackgroundColor(WebColors.getRGBColor("#FFFFFF"));
			Document document = new Document(rect);
			document.setPageSize(PageSize.A4);
			File mFile = UiUtil.getOutputPdfFile(this, "pdf_report");
			PdfWriter writer = PdfWriter.getInstance(document,
					new FileOutputStream(mFile));
			document.open();
			InputStream ims = getAssets().open("pdf_mark.png");
			Bitmap bitmap = BitmapFactory.decodeStream(ims);
			ims.close();
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Re-encodes the decoded asset bitmap as PNG bytes at quality 100 because
			// Image.getInstance here takes a byte array.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			Image image = Image.getInstance(stream.toByteArray());
			image.setAlignment(Element.ALIGN_RIGHT);
			document.add(image);

			//Header
			Font fontHeader = new Font();
			fontHeader.setSize(25);

			Chunk titleChunk = new Chunk(
					"Monthly KM", fontHeader);
			Paragraph titleParagraph = new Paragraph(titleChunk);
			titleParagraph.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(titleParagraph);

			// Empty paragraphs add vertical space between the title and the date line.
			document.add(new Paragraph(""));
			document.add(new Paragraph(""));
			document.add(new Paragraph(""));


			//Sub Header
			fontHeader.setSize(16);
			// Uses shownStartTime and shownEndTime, so the dates match the listed rows even if the
			// pickers changed after the search.
			Chunk date = new Chunk(
					"Date:"+new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(shownStartTime)+" to "+new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(shownEndTime), fontHeader);
			document.add(new Paragraph(date));

			//Table
			PdfPTable table = new PdfPTable(new float[]{1.2f, 1.2f, 1.0f, 1.0f, 1.0f});
			table.setWidthPercentage(100);
			table.setSpacingBefore(10f);
			table.setSpacingAfter(10f);

			// Five header cells fill the first row, and each model then adds exactly five cells,
			// so every model occupies one full row in column order.
			table.addCell(createCell("VEHICLE NUMBER"));
			table.addCell(createCell("MOVEMENT TIME"));
			table.addCell(createCell("IDLING TIME"));
			table.addCell(createCell("MAX SPEED"));
			table.addCell(createCell("DISTANCE"));

			for (int i = 0; i < pContentData.size(); i++) {
				Report_Monthly_Model model = pContentData.get(i);
				table.addCell(createCell(model.vehicleNumber));
				table.addCell(createCell(model.movementTime));
				table.addCell(createCell(model.idlingTime));
				table.addCell(createCell(model.maxSpeed));
				table.addCell(createCell(model.distance));
			}

			document.add(table);
			// Closing the document completes the file before its path is returned for sharing.
			document.close();
			return mFile.getAbsolutePath();

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Each call replaces mProgressHud, so hidepDialog only dismisses the most recently shown
	 * dialog.
	 */
	public void showpDialog(String msg) {
		mProgressHud = ProgressHUD.show(this, msg, true, false,
				null);

	}

	/**
	 * Does nothing when no dialog has been shown or the current one is already dismissed.
	 */
	public void hidepDialog() {
		if (mProgressHud != null && mProgressHud.isShowing()) {
			mProgressHud.dismiss();
		}
	}

	/**
	 * Shows the progress dialog, runs createPDF in the background, then hides the dialog and
	 * either reports failure or shares the file.
	 */
	public class creatingPDF extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showpDialog("Creating PDF. This may take a while.");
		}

		@Override
		protected String doInBackground(String... args) {
			return createPDF();
		}

		@Override
		protected void onPostExecute(String url) {
			super.onPostExecute(url);
			hidepDialog();
			if (url == null) {
				UiUtil.showMessage(Report_Monthly_Activity.this, "PDF Create Failed!", false);
			} else {
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				File file = new File(url);
				Uri uri = Uri.fromFile(file);
				// Shares the file through the FileProvider content URI under the package name plus
				// ".provider", typed as application/pdf and sent through a chooser.
				uri = FileProvider.getUriForFile(Report_Monthly_Activity.this, getPackageName() + ".provider", file);
				intent.setType("application/pdf");
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(Intent.createChooser(intent, "Share Report to"));
			}
		}
	}

}
