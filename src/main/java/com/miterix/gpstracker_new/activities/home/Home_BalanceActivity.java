/*
 * Loads the user's per-vehicle balance rows from balance.php when the screen opens and shows them
 * in a list that ends with a totals row. The user can filter that list by vehicle number and start
 * a recharge payment. Two lists share the data: pBalanceInfo keeps every parsed row, and
 * pAdapterInfo is the list handed to BalanceAdapter, holding the rows currently shown plus one
 * totals row. The load callback and filterAdapter both rebuild pAdapterInfo in place and then call
 * setAdapter to refresh the view. The pay button hands an ACTION_VIEW intent for the checkout
 * address to the system, with the username and amount as query values.
 */
package com.miterix.gpstracker_new.activities.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.activities.SplashActivity;
import com.miterix.gpstracker_new.adapter.BalanceAdapter;
import com.miterix.gpstracker_new.model.BalanceInfoModel;
import com.miterix.gpstracker_new.model.Global;
import com.miterix.gpstracker_new.netutil.CommonAsyncTask;
import com.miterix.gpstracker_new.netutil.WebServiceClient;
import com.miterix.gpstracker_new.util.PrefHelper;

import java.util.ArrayList;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_BalanceActivity extends Activity implements View.OnClickListener {

    LinearLayout linearHome;
    TextView txtHome;
    TextView txtScreenTitle;

    TextView txtRechargeLabel;

    EditText edtVehicleNo, edtRechargeAmount;
    Button btnPayNow;
    ListView listContents;

    private String strRes;
    /**
     * Parsed reply shared between the two task callbacks; onTaskFinish reads it only after
     * onTaskExecuting reports success.
     */
    private JSONObject objRes;
    /**
     * Holds the response array from the latest successful load.
     */
    private JSONArray objResArray;

    private CommonAsyncTask mAsyncTask = null;

    BalanceAdapter balanceAdapter;
    /**
     * Holds every row from the last successful load, unfiltered. filterAdapter reads only this
     * list.
     */
    ArrayList<BalanceInfoModel> pBalanceInfo = new ArrayList<>();
    /**
     * Rows the adapter shows: the matching rows followed by exactly one totals row. It is cleared
     * and refilled, never reassigned, so it stays the same list object given to BalanceAdapter.
     */
    ArrayList<BalanceInfoModel> pAdapterInfo = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        linearHome = (LinearLayout)findViewById(R.id.linearHome);
        txtHome = (TextView)findViewById(R.id.txtHome);
        txtScreenTitle = (TextView)findViewById(R.id.txtScreenTitle);

        txtRechargeLabel = (TextView)findViewById(R.id.txtRechargeLabel);

        edtVehicleNo = (EditText)findViewById(R.id.edtVehicleNo);
        edtRechargeAmount = (EditText)findViewById(R.id.edtRechargeAmount);
        btnPayNow = (Button)findViewById(R.id.btnPay);
        listContents = (ListView)findViewById(R.id.listContents);

        balanceAdapter = new BalanceAdapter(this,pAdapterInfo);
        listContents.setAdapter(balanceAdapter);

        btnPayNow.setOnClickListener(this);
        linearHome.setOnClickListener(this);

        // Refilters on every edit. afterTextChanged is used so the full new text is read.
        edtVehicleNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = edtVehicleNo.getText().toString();
                filterAdapter(text);
            }
        });

        setFont();
        // Starts the load as soon as the screen is created, so the list stays empty until the load
        // finishes.
        callBalanceInfo();
    }

    public void setFont()
    {
        Typeface.createFromAsset(getAssets(),"ft.ttf");
        Typeface.createFromAsset(getAssets(),"quicksand_regular.otf");
        Typeface.createFromAsset(getAssets(),"roboto_regular.ttf");
    }

    public void callBalanceInfo()
    {
        mAsyncTask = new CommonAsyncTask(this, true, new CommonAsyncTask.asyncTaskListener() {

            @Override
            public Boolean onTaskExecuting() {
                boolean isSuccess = true;
                try {

                    MultipartBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", PrefHelper.getUsername())
                            .addFormDataPart("password", PrefHelper.getPassword())
                            .build();

                    WebServiceClient objWB = new WebServiceClient(Home_BalanceActivity.this);
                    String strRes = objWB.sendDataToServerNew(Global.SERVER_URL + "balance.php", requestBody);
                    objRes = new JSONObject(strRes);

                    if (objRes == null)
                        isSuccess = false;
                } catch (Exception ex) {
                    isSuccess = false;
                }
                return isSuccess;
            }

            @Override
            public void onTaskFinish(Boolean isSuccess) {
                if (isSuccess) {
                    try {
                        // A false status leaves both lists and the list view as they were, with no
                        // message.
                        boolean status = objRes.getBoolean("status");
                        if(status) {
                            objResArray = objRes.getJSONArray("response");

                            // Both lists are cleared before refilling, so a repeated load doesn't
                            // duplicate rows.
                            pBalanceInfo.clear();
                            pAdapterInfo.clear();

                            double dTotalCredit = 0.0;
                            double dTotalDebit = 0.0;

                            for(int i=0;i<objResArray.length();i++)
                            {
                                JSONObject current = objResArray.getJSONObject(i);
                                BalanceInfoModel pInfo = new BalanceInfoModel();

                                // getString throws JSONException when a key is missing, which
                                // sends the whole load to the JSON Parse Error toast without
                                // calling setAdapter.
                                pInfo.vehicleNo = current.getString("a");
                                pInfo.rentPlan = current.getString("b");
                                pInfo.debit = current.getString("c");
                                pInfo.credit = current.getString("d");
                                pInfo.balance = current.getString("e");
                                pInfo.info = current.getString("f");

                                // Totals add up credit and debit through getDouble, so text that
                                // isn't a number counts as 0. For example, credits 100, 50.5 and
                                // abc give 150.5.
                                dTotalCredit += getDouble(pInfo.credit);
                                dTotalDebit += getDouble(pInfo.debit);

                                pBalanceInfo.add(pInfo);
                                pAdapterInfo.add(pInfo);
                            }

                            // The totals row sets only credit and debit, as strings built from the
                            // double: 150.5 stays 150.5, and 200 becomes 200.0.
                            BalanceInfoModel pTotalInfo = new BalanceInfoModel();
                            pTotalInfo.credit = "" + dTotalCredit;
                            pTotalInfo.debit = "" + dTotalDebit;
                            pAdapterInfo.add(pTotalInfo);



                            // The loaded list ignores any text already typed in edtVehicleNo;
                            // filtering applies again on the next edit.
                            setAdapter();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(Home_BalanceActivity.this,"JSON Parse Error!",Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Home_BalanceActivity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                }
            }
        });
        mAsyncTask.execute();
    }

    /**
     * Parses a numeric string and returns 0.0 instead of throwing when the text isn't a number, so
     * one bad row can't stop the totals.
     */
    public double getDouble(String data)
    {
        try
        {
            return Double.parseDouble(data);
        }
        catch (NumberFormatException ne)
        {
            return 0.0;
        }
    }

    public void setAdapter()
    {
        balanceAdapter.notifyDataSetChanged();
    }

    /**
     * Matching is a case-insensitive substring test on vehicleNo, and the totals row is recomputed
     * over the matching rows only. For example, with rows KA01, KA02 and MH05, typing ka0 shows
     * KA01, KA02 and their totals. If this runs before the first load finishes, it shows only a
     * totals row of 0.0 and 0.0.
     */
    public void filterAdapter(String item)
    {
        pAdapterInfo.clear();

        // An empty item matches every row, so the list always ends with its totals row.
        {
            double dTotalCredit = 0.0;
            double dTotalDebit = 0.0;
            for(int i=0;i<pBalanceInfo.size();i++)
            {
                BalanceInfoModel pInfo = pBalanceInfo.get(i);
                if(pInfo.vehicleNo.toLowerCase().contains(item.toLowerCase()))
                {
                    dTotalCredit += getDouble(pInfo.credit);
                    dTotalDebit += getDouble(pInfo.debit);

                    pAdapterInfo.add(pInfo);
                }
            }

            BalanceInfoModel pTotalInfo = new BalanceInfoModel();
            pTotalInfo.credit = "" + dTotalCredit;
            pTotalInfo.debit = "" + dTotalDebit;
            pAdapterInfo.add(pTotalInfo);
        }

        setAdapter();
    }

    @Override
    public void onClick(View view) {
        if(view == linearHome){
            finish();
        }
        else if(view == btnPayNow){
            // Only emptiness is checked; the amount is passed on exactly as typed.
            if(edtRechargeAmount.getText().length() == 0)
            {
                Toast.makeText(Home_BalanceActivity.this,"Please input amount", Toast.LENGTH_SHORT).show();
                return;
            }


            // Uri.encode escapes both values, so spaces or & in the username or amount can't break
            // the query string.
            String url = "https://billing.example/checkout.asp?username=" + Uri.encode(PrefHelper.getUsername()) + "&amount=" + Uri.encode(edtRechargeAmount.getText().toString());

            // ACTION_VIEW hands the address to whichever app handles it. The activity is started
            // without a result, so the payment outcome never comes back to this screen.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }
}
