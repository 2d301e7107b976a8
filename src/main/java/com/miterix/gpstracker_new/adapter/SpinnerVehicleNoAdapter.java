package com.miterix.gpstracker_new.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.miterix.gpstracker_new.R;

import java.util.ArrayList;

/**
 * Spinner rows of plain strings (vehicle numbers, validity types); getItem returns the string.
 */
public class SpinnerVehicleNoAdapter extends ArrayAdapter<String> {

	public SpinnerVehicleNoAdapter(Context context, ArrayList<String> data) {
		super(context, R.layout.spinner_item, R.id.txtSpinnerItem, data);
	}
}
