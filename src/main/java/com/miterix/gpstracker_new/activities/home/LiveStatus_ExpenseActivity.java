/*
 * Fills in the shared records screen for expenses. The type expense selects expense.php and
 * new_expense.php. showRows turns the reply into pExpenses and appends a totals row, and the
 * adapter's photo callback opens showPhoto for the chosen bill.
 */
package com.miterix.gpstracker_new.activities.home;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.adapter.LiveStatusExpenseAdapter;
import com.miterix.gpstracker_new.model.LiveStatusExpenseModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The expenses of the vehicle chosen on Live Status, with their total, an add dialog and each
 * bill's photo.
 */
public class LiveStatus_ExpenseActivity extends LiveStatusRecordsActivity implements LiveStatusExpenseAdapter.LiveStatusExpenseInterface {

    /**
     * After showRows the last entry is always the totals row. The list is refilled in place for
     * the adapter.
     */
    ArrayList<LiveStatusExpenseModel> pExpenses = new ArrayList<>();
    LiveStatusExpenseAdapter expenseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        expenseAdapter = new LiveStatusExpenseAdapter(this, pExpenses, this);
        listContents.setAdapter(expenseAdapter);
    }

    @Override
    int layout() {
        return R.layout.activity_livestatus_expense;
    }

    @Override
    String type() {
        return "expense";
    }

    /**
     * Rows are a: id, b: detail, c: amount, d: image, e: bill date; a totals row follows them.
     */
    @Override
    void showRows(JSONArray rows) throws JSONException {
        pExpenses.clear();
        // For example, amounts 120.50 and 80 sum to 200.5, which is shown as 200.50.
        double total = 0;
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            LiveStatusExpenseModel model = new LiveStatusExpenseModel();
            model.id = row.getString("a");
            model.detail = row.getString("b");
            model.amount = row.getString("c");
            model.image = row.getString("d");
            model.billdate = row.getString("e");
            // Each amount must parse as a double.
            total += Double.parseDouble(model.amount);
            pExpenses.add(model);
        }
        // The totals row sets only bTotal and amount. It is added even for an empty reply, where
        // it shows 0.00.
        LiveStatusExpenseModel totalRow = new LiveStatusExpenseModel();
        totalRow.bTotal = true;
        // Locale.ENGLISH keeps a dot as the decimal separator whatever language the app uses.
        totalRow.amount = String.format(Locale.ENGLISH, "%.2f", total);
        pExpenses.add(totalRow);
        expenseAdapter.notifyDataSetChanged();
    }

    @Override
    void showAddDialog() {
        final Dialog dialog = addDialog(R.layout.dialog_expense_add);
        final EditText edtDetails = (EditText) dialog.findViewById(R.id.edtDetails);
        final EditText edtAmount = (EditText) dialog.findViewById(R.id.edtAmount);
        final Button btnStartDate = (Button) dialog.findViewById(R.id.btnStartDate);
        pickDate(btnStartDate);

        dialog.findViewById(R.id.btnSetVehicle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Details are checked before amount, so only the first missing field is reported.
                if (edtDetails.getText().length() == 0) {
                    Toast.makeText(LiveStatus_ExpenseActivity.this, "Input Details", Toast.LENGTH_SHORT).show();
                } else if (edtAmount.getText().length() == 0) {
                    Toast.makeText(LiveStatus_ExpenseActivity.this, "Input Amount", Toast.LENGTH_SHORT).show();
                } else {
                    // The bill date is the button label, in yyyy-MM-dd form.
                    callAdd(dialog, "detail", edtDetails.getText().toString(), "amount", edtAmount.getText().toString(),
                            "billdate", btnStartDate.getText().toString());
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onTakePhoto(int position) {
        // The totals row has no id or image, so this assumes a real expense row.
        LiveStatusExpenseModel model = pExpenses.get(position);
        showPhoto(model.id, model.image);
    }
}
