package com.miterix.gpstracker_new.activities;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.miterix.gpstracker_new.R;

import java.util.ArrayList;

/**
 * Rows of the voice search answers, one string each.
 */
public class ListViewListAdapter extends ArrayAdapter<String> {

	public ListViewListAdapter(Context context, ArrayList<String> data) {
		super(context, R.layout.list_row, R.id.txtRowData, data);
	}
}
