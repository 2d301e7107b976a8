/*
 * Fills in the shared records screen for documents. The type document selects document.php and
 * new_document.php, showRows maps the reply into pDocuments behind the adapter, and the adapter's
 * photo callback opens showPhoto for that row.
 */
package com.miterix.gpstracker_new.activities.home;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.adapter.LiveStatusDocumentAdapter;
import com.miterix.gpstracker_new.model.LiveStatusDocumentModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The documents of the vehicle chosen on Live Status (insurance, permits...) with their issue and
 * expiry dates, an add dialog and each document's photo.
 */
public class LiveStatus_DocumentActivity extends LiveStatusRecordsActivity implements LiveStatusDocumentAdapter.LiveStatusDocumentInterface {

    /**
     * Shared with the adapter by reference, so showRows clears and refills it in place instead of
     * replacing it.
     */
    ArrayList<LiveStatusDocumentModel> pDocuments = new ArrayList<>();
    LiveStatusDocumentAdapter documentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate because listContents is bound there.
        documentAdapter = new LiveStatusDocumentAdapter(this, pDocuments, this);
        listContents.setAdapter(documentAdapter);
    }

    @Override
    int layout() {
        return R.layout.activity_livestatus_document;
    }

    @Override
    String type() {
        return "document";
    }

    /**
     * Rows are a: id, b: name, c: issue date, d: expiry date, e: image.
     */
    @Override
    void showRows(JSONArray rows) throws JSONException {
        // For example, a row with a=7 and b=Insurance becomes a model with docid 7 and docname
        // Insurance. getString throws on a missing key, which ends in the parse-error toast.
        pDocuments.clear();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            LiveStatusDocumentModel model = new LiveStatusDocumentModel();
            model.docid = row.getString("a");
            model.docname = row.getString("b");
            model.issuedate = row.getString("c");
            model.expirydate = row.getString("d");
            model.image = row.getString("e");
            pDocuments.add(model);
        }
        documentAdapter.notifyDataSetChanged();
    }

    @Override
    void showAddDialog() {
        final Dialog dialog = addDialog(R.layout.dialog_document_add);
        final EditText edtDetails = (EditText) dialog.findViewById(R.id.edtDetails);
        final Button btnStartDate = (Button) dialog.findViewById(R.id.btnStartDate);
        final Button btnEndDate = (Button) dialog.findViewById(R.id.btnEndDate);
        // Each button starts on today's date and keeps its own picked date.
        pickDate(btnStartDate);
        pickDate(btnEndDate);

        dialog.findViewById(R.id.btnSetVehicle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the name is checked, because both date buttons always carry a date label.
                if (edtDetails.getText().length() == 0) {
                    Toast.makeText(LiveStatus_DocumentActivity.this, "Input Document Name", Toast.LENGTH_SHORT).show();
                } else {
                    // The button labels are sent as they are, in yyyy-MM-dd form.
                    callAdd(dialog, "docname", edtDetails.getText().toString(), "issuedate", btnStartDate.getText().toString(),
                            "expirydate", btnEndDate.getText().toString());
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onTakePhoto(int position) {
        // position indexes pDocuments, the same list the adapter shows.
        LiveStatusDocumentModel model = pDocuments.get(position);
        showPhoto(model.docid, model.image);
    }
}
