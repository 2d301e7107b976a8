/*
 * Binds a list of vehicle balance entries to recharge rows, showing vehicle number, rent plan and
 * balance per row. getView reuses recycled rows through a cached holder and stripes data rows in
 * two alternating colors. The final entry of the list is drawn as an empty white row whatever it
 * holds.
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
import com.miterix.gpstracker_new.model.BalanceInfoModel;

import java.util.ArrayList;

public class BalanceAdapter extends BaseAdapter {
	private ArrayList<BalanceInfoModel> m_data;
	private Context m_context;

	private LayoutInflater m_inflater = null;

	public BalanceAdapter(Context context, ArrayList<BalanceInfoModel> data) {
		m_context = context;
		m_data = data;
		m_inflater = (LayoutInflater) m_context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return m_data.size();
	}

	public Object getItem(int position) {
		return m_data.get(position);
	}

	/**
	 * Caches a row's child views so that a recycled row is searched only once.
	 */
	public static class ViewHolder {
		public LinearLayout linearVehicleRow;

		public TextView txtVehicleNumber;
		public TextView txtRentNow;
		public TextView txtBalance;

		public TextView txtUsage;
		public TextView txtPaid;

	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		ViewHolder holder;

		if (convertView == null) {
			vi = m_inflater.inflate(R.layout.list_recharge_row, null);

			holder = new ViewHolder();

			holder.linearVehicleRow = (LinearLayout) vi
					.findViewById(R.id.linearVehicleRow);

			holder.txtVehicleNumber = (TextView) vi
					.findViewById(R.id.txtVehicleNumber);

			holder.txtRentNow = (TextView) vi.findViewById(R.id.txtRentPlan);

			holder.txtBalance = (TextView) vi.findViewById(R.id.txtBalance);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();

		}

		BalanceInfoModel data = m_data.get(position);

		// The check uses the current list size, so in a one-entry list the only row is blank, and
		// appending entries moves the blank row to the new end. Every text is cleared so a
		// recycled row does not keep another vehicle's values.
		if (position == m_data.size() - 1) { // last row is shown blank
			holder.linearVehicleRow.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.txtVehicleNumber.setText("");
			holder.txtRentNow.setText("");
			holder.txtBalance.setText("");
		} else {

			// Striping counts from position 0: positions 0, 2 and 4 take the first color, and 1
			// and 3 take the second.
			if (position % 2 == 0)
				holder.linearVehicleRow.setBackgroundColor(Color.parseColor("#f4b93a"));
			else
				holder.linearVehicleRow.setBackgroundColor(Color.parseColor("#fbf2df"));

			holder.txtVehicleNumber.setText(data.vehicleNo);

			holder.txtRentNow.setText(data.rentPlan);

			holder.txtBalance.setText(data.balance);
		}

		return vi;
	}
}
