/*
 * Lists expense entries with bill date, detail and amount, plus an image icon marking whether a
 * bill photo exists. Entries flagged as a total are drawn as a summary row with a fixed label and
 * no image. Every other row passes taps on its icon to the listener from the constructor, along
 * with that row's position.
 */
package com.miterix.gpstracker_new.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.model.LiveStatusExpenseModel;

import java.util.ArrayList;

public class LiveStatusExpenseAdapter extends BaseAdapter {

	private ArrayList<LiveStatusExpenseModel> m_data;
	private Context m_context;

	private LayoutInflater m_inflater = null;
	/**
	 * Receives photo taps from non-total rows, with the position of the tapped row.
	 */
	LiveStatusExpenseInterface mListener;

	public LiveStatusExpenseAdapter(Context context,
			ArrayList<LiveStatusExpenseModel> data,
			LiveStatusExpenseInterface listener) {
		m_context = context;
		m_data = data;
		m_inflater = (LayoutInflater) m_context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListener = listener;
	}

	public int getCount() {
		return m_data.size();
	}

	public Object getItem(int position) {
		return m_data.get(position);
	}

	public static class ViewHolder {
		public LinearLayout linearRow;

		public TextView txtDATETIME;
		public TextView txtDETAIL;
		public TextView txtAMOUNT;
		public ImageView imgIMAGE;
	}

	/**
	 * Implemented by the hosting screen to react to a tap on a row's photo icon.
	 */
	public interface LiveStatusExpenseInterface {
		public abstract void onTakePhoto(int position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		ViewHolder holder;

		if (convertView == null) {
			vi = m_inflater.inflate(R.layout.list_livestatus_expense_row, null);

			holder = new ViewHolder();

			holder.linearRow = (LinearLayout) vi.findViewById(R.id.linearRow);

			holder.txtDATETIME = (TextView) vi.findViewById(R.id.txtDATETIME);
			holder.txtDETAIL = (TextView) vi.findViewById(R.id.txtDETAIL);
			holder.txtAMOUNT = (TextView) vi.findViewById(R.id.txtAMOUNT);
			holder.imgIMAGE = (ImageView) vi.findViewById(R.id.imgIMAGE);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		LiveStatusExpenseModel data = m_data.get(position);

		// Odd positions take the first color and even positions the second, total rows included.
		if (position % 2 == 1) {
			holder.linearRow.setBackgroundColor(Color.parseColor("#ffe6af"));
		} else {
			holder.linearRow.setBackgroundColor(Color.parseColor("#fbf2df"));
		}

		// A total row shows the entry's own amount string beside a fixed label; nothing is summed
		// here. The date is cleared and the icon hidden.
		if (data.bTotal == true) {
			holder.imgIMAGE.setVisibility(View.GONE);
			holder.txtAMOUNT.setText(data.amount);
			holder.txtDETAIL.setText("TOTAL AMOUNT");
			holder.txtDATETIME.setText("");
		} else {

			// Visibility is reset because a recycled row may come from a total row whose icon was
			// hidden.
			holder.imgIMAGE.setVisibility(View.VISIBLE);
			holder.txtDATETIME.setText(data.billdate);
			holder.txtAMOUNT.setText(data.amount);
			holder.txtDETAIL.setText(data.detail);

			// A photo counts as present only when the address is non-null, at least ten characters
			// long and not equal, ignoring case, to one fixed upload address; otherwise the
			// no-image icon is shown.
			if (data.image != null && data.image.length() >= 10
					&& !data.image.equalsIgnoreCase("http://tracker.example/mobapp/uploads/photo/12312.png")) {
				holder.imgIMAGE.setImageDrawable(m_context.getResources()
						.getDrawable(R.drawable.image_yes));
			} else {
				holder.imgIMAGE.setImageDrawable(m_context.getResources()
						.getDrawable(R.drawable.image_no));
			}

			// The listener is attached only on non-total rows and is rebuilt on each bind, so a
			// recycled icon reports the position it currently shows. A total row's icon is hidden,
			// so it cannot be tapped.
			holder.imgIMAGE.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {

					mListener.onTakePhoto(position);
				}
			});
		}
		return vi;
	}

}
