/*
 * Feeds a list view with alert rows for one vehicle. Count and items come straight from the list
 * given to the constructor, and getView inflates or reuses a row and then fills it. Every row
 * shows the same vehicle number held in the adapter, so setVehicleNo changes the label used the
 * next time rows are bound. The alert text and time come from each list entry.
 */
package com.miterix.gpstracker_new.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.model.AlertInfoModel;

import java.util.ArrayList;

public class AlertAdapter extends BaseAdapter {
	private ArrayList<AlertInfoModel> m_data;
	private Context m_context;
	/**
	 * Shared by all rows rather than read from each alert entry.
	 */
	private String vehicleNo;
	private LayoutInflater m_inflater = null;

	public AlertAdapter(Context context, String vn, ArrayList<AlertInfoModel> data) {
		m_context = context;
		m_data = data;
		vehicleNo = vn;
		m_inflater = (LayoutInflater) m_context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Affects only rows bound after the call; rows already on screen keep the old text until the
	 * list binds them again.
	 */
	public void setVehicleNo(String vn) {
		vehicleNo = vn;

	}

	public int getCount() {
		return m_data.size();
	}

	public Object getItem(int position) {
		return m_data.get(position);
	}

	public static class ViewHolder {
		public LinearLayout linearVehicleRow;
		public TextView txtVehicleNumber;
		public TextView txtNotification;

	}

	/**
	 * The position doubles as the id, so an id follows the slot, not the entry, if the list is
	 * reordered.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		ViewHolder holder;

		// A null convertView means no recycled row is available, so a new row is inflated and its
		// child views are looked up once and cached in the tag; recycled rows read the cached
		// holder back instead of searching again.
		if (convertView == null) {
			vi = m_inflater.inflate(R.layout.list_notification_row, null);

			holder = new ViewHolder();

			holder.linearVehicleRow = (LinearLayout) vi
					.findViewById(R.id.linearVehicleRow);
			holder.txtVehicleNumber = (TextView) vi
					.findViewById(R.id.txtVehicleNumber);
			holder.txtNotification = (TextView) vi
					.findViewById(R.id.txtNotification);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();

		}

		AlertInfoModel data = m_data.get(position);

		// Even positions get white and odd ones a light tint. Both branches set a color, so a
		// recycled row never keeps its old stripe.
		if (position % 2 == 0)
			holder.linearVehicleRow.setBackgroundColor(Color
					.parseColor("#ffffff"));
		else
			holder.linearVehicleRow.setBackgroundColor(Color
					.parseColor("#fbf2df"));
		holder.txtVehicleNumber.setText(vehicleNo);
		// Alert text and time are joined with one space, so "Overspeed" and "10:15" become
		// "Overspeed 10:15".
		holder.txtNotification.setText(data.alert + " " + data.datetime);

		return vi;
	}
}
