/*
 * Shows a menu of image tiles, each of which opens a report screen, plus a back tile. All tiles
 * share one click handler that picks the target activity by comparing the clicked view with the
 * stored tile references. Report screens are launched on top of this menu, so leaving a report
 * returns here.
 */
package com.miterix.gpstracker_new.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.activities.report.Report_Alert_Activity;
import com.miterix.gpstracker_new.activities.report.Report_Daywise_Activity;
import com.miterix.gpstracker_new.activities.report.Report_Engine_Activity;
import com.miterix.gpstracker_new.activities.report.Report_History_Activity;
import com.miterix.gpstracker_new.activities.report.Report_Monthly_Activity;
import com.miterix.gpstracker_new.activities.report.Report_Reoute_Replay_Activity;
import com.miterix.gpstracker_new.activities.report.Report_Speed_Activity;
import com.miterix.gpstracker_new.activities.report.Report_Trip_Activity;
import com.miterix.gpstracker_new.netutil.CommonAsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportActivity extends Activity implements View.OnClickListener {
    /**
     * One tile per report type; each is matched by reference in onClick.
     */
    ImageView imgRouteReplay, imgHistory, imgEngine, imgTrip, imgDaywise, imgMonthly, imgSpeed, imgReportAlert;
    ImageView imgBack;

    private String strRes;
    private JSONObject objRes;
    private JSONArray objResArray;
    private CommonAsyncTask mAsyncTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_main);

        imgRouteReplay = (ImageView) findViewById(R.id.imgRouteReplay);
        imgHistory = (ImageView) findViewById(R.id.imgHistory);
        imgEngine = (ImageView) findViewById(R.id.imgEngine);
        imgTrip = (ImageView) findViewById(R.id.imgTrip);
        imgDaywise = (ImageView) findViewById(R.id.imgDaywise);
        imgMonthly = (ImageView) findViewById(R.id.imgMonthly);
        imgSpeed = (ImageView) findViewById(R.id.imgSpeed);
        imgReportAlert = (ImageView) findViewById(R.id.imgReportAlert);
        imgBack = (ImageView) findViewById(R.id.imgBack);


        // This activity is the single listener for every tile, so a tile left out here would not
        // respond to taps.
        imgRouteReplay.setOnClickListener(this);
        imgHistory.setOnClickListener(this);
        imgEngine.setOnClickListener(this);
        imgTrip.setOnClickListener(this);
        imgDaywise.setOnClickListener(this);
        imgMonthly.setOnClickListener(this);
        imgSpeed.setOnClickListener(this);
        imgReportAlert.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        setFont();
    }


    /**
     * Creates the three asset typefaces on every call; this method does not assign them to any of
     * the tiles.
     */
    public void setFont() {
        Typeface tfFaktPrite = Typeface.createFromAsset(getAssets(), "ft.ttf");
        Typeface tfQuicksand = Typeface.createFromAsset(getAssets(), "quicksand_regular.otf");
        Typeface tfRoboto = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");
    }

    @Override
    public void onClick(View v) {
        if (v == imgRouteReplay) {
            Intent intent = new Intent(ReportActivity.this, Report_Reoute_Replay_Activity.class);
            startActivity(intent);
        } else if (v == imgHistory) {
            Intent intent = new Intent(ReportActivity.this, Report_History_Activity.class);
            startActivity(intent);
        } else if (v == imgEngine) {
            Intent intent = new Intent(ReportActivity.this, Report_Engine_Activity.class);
            startActivity(intent);
        } else if (v == imgTrip) {
            Intent intent = new Intent(ReportActivity.this, Report_Trip_Activity.class);
            startActivity(intent);
        } else if (v == imgDaywise) {
            Intent intent = new Intent(ReportActivity.this, Report_Daywise_Activity.class);
            startActivity(intent);
        } else if (v == imgMonthly) {
            Intent intent = new Intent(ReportActivity.this, Report_Monthly_Activity.class);
            startActivity(intent);
        } else if (v == imgSpeed) {
            Intent intent = new Intent(ReportActivity.this, Report_Speed_Activity.class);
            startActivity(intent);
        } else if (v == imgReportAlert) {
            Intent intent = new Intent(ReportActivity.this, Report_Alert_Activity.class);
            startActivity(intent);
        } else if (v == imgBack) {
            // The back tile closes the menu and returns to whichever screen started it.
            finish();
        }
    }
}
