/*
 * Lists a vehicle's documents, each row showing issue date, name and expiry date. An image icon on
 * each row shows whether a usable photo address is present. Taps on that icon go to the listener
 * given at construction, together with the row position, so the hosting screen decides what
 * happens; the adapter itself never changes the list.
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
import com.miterix.gpstracker_new.model.LiveStatusDocumentModel;

import java.util.ArrayList;

public class LiveStatusDocumentAdapter extends BaseAdapter {

	private ArrayList<LiveStatusDocumentModel> m_data;
	private Context m_context;

	private LayoutInflater m_inflater = null;
	/**
	 * Receives photo taps; getView calls it with the row position when that row's icon is clicked.
	 */
	LiveStatusDocumentInterface mListener;

	public LiveStatusDocumentAdapter(Context context,
			ArrayList<LiveStatusDocumentModel> data,
			LiveStatusDocumentInterface listener) {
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
	 * Implemented by the hosting screen to react when a row's photo icon is tapped.
	 */
	public interface LiveStatusDocumentInterface {
		public abstract void onTakePhoto(int position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		ViewHolder holder;

		if (convertView == null) {
			vi = m_inflater.inflate(R.layout.list_livestatus_document_row, null);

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

		LiveStatusDocumentModel data = m_data.get(position);

		// Odd positions take the first color and even positions the second.
		if (position % 2 == 1) {
			holder.linearRow.setBackgroundColor(Color.parseColor("#ffe6af"));
		} else {
			holder.linearRow.setBackgroundColor(Color.parseColor("#fbf2df"));
		}
		holder.imgIMAGE.setVisibility(View.VISIBLE);
		holder.txtDATETIME.setText(data.issuedate);
		// The expiry date goes into the view named for an amount, so that column of the document
		// row carries the expiry date.
		holder.txtAMOUNT.setText(data.expirydate);
		holder.txtDETAIL.setText(data.docname);
		// A photo counts as present only when the address is non-null, at least ten characters
		// long and not equal, ignoring case, to one fixed upload address. An empty string or that
		// exact address shows the no-image icon.
		if (data.image != null && data.image.length() >= 10 && !data.image.equalsIgnoreCase("http://tracker.example/mobapp/uploads/photo/12312.png")) {
			holder.imgIMAGE.setImageDrawable(m_context.getResources()
					.getDrawable(R.drawable.image_yes));
		} else {
			holder.imgIMAGE.setImageDrawable(m_context.getResources()
					.getDrawable(R.drawable.image_no));
		}

		// A new listener is set on every bind, so a recycled icon reports the position of the
		// entry it now shows, not the one it was created for.
		holder.imgIMAGE.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				mListener.onTakePhoto(position);
			}
		});

		return vi;
	}

}
