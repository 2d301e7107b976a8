/*
 * Shows a list of languages, each with a check image that marks whether the entry is selected.
 * Each row's text and image come from the entry at its position. The selected flag is read afresh
 * on every bind, so changing an entry's flag and redrawing the list updates its mark.
 */
package com.miterix.gpstracker_new.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.model.LanguageModel;

import java.util.ArrayList;

public class LanguageAdapter extends BaseAdapter {
	private ArrayList<LanguageModel> m_data;
	private Context m_context;

	private LayoutInflater m_inflater = null;

	public LanguageAdapter(Context context, ArrayList<LanguageModel> data) {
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

	public static class ViewHolder {
		public TextView txtLangauge;
		public ImageView imgStatus;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		ViewHolder holder;

		// Inflates and caches the child views only when no recycled row is supplied; otherwise the
		// holder stored in the tag is reused.
		if (convertView == null) {
			vi = m_inflater.inflate(R.layout.list_langauge_row, null);

			holder = new ViewHolder();

			holder.txtLangauge = (TextView) vi.findViewById(R.id.txtLangauge);
			holder.imgStatus = (ImageView) vi.findViewById(R.id.imgStatus);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();

		}

		LanguageModel data = m_data.get(position);
		holder.txtLangauge.setText(data.language);

		// Both branches set an image, so a recycled row never keeps the check state of the entry
		// it showed before.
		if (data.bSelected == true) {
			holder.imgStatus.setImageDrawable(m_context.getResources()
					.getDrawable(R.drawable.png_check_select));
		} else {
			holder.imgStatus.setImageDrawable(m_context.getResources()
					.getDrawable(R.drawable.png_check_unselect));
		}

		return vi;

	}

}
