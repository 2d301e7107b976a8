/*
 * Feeds engine-usage report rows to an Android list widget. The constructor keeps the caller's
 * list of Report_Engine_Model entries and a LayoutInflater, and getView builds or recycles one row
 * per position. Each row shows an entry's date-time, location and status. A ViewHolder is kept in
 * each inflated row's tag so that recycled rows reuse the looked-up views, and row backgrounds
 * alternate between two colors by row parity.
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
import com.miterix.gpstracker_new.model.Report_Engine_Model;

import java.util.ArrayList;

public class Report_Engine_Adapter extends BaseAdapter {

    private Context m_context;
    /**
     * The list is not copied, so the adapter always reflects the current contents of the caller's
     * list.
     */
    private ArrayList<Report_Engine_Model> m_data;
    private LayoutInflater m_inflater = null;

    public Report_Engine_Adapter(Context context, ArrayList<Report_Engine_Model> data){
        this.m_context = context;
        this.m_data = data;
        m_inflater = (LayoutInflater) m_context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return m_data.size();
    }

    @Override
    public Object getItem(int position) {
        return m_data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not tied to particular entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.list_report_engine_usage_row, null);
            holder = new ViewHolder();
            holder.linearRow = (LinearLayout)convertView.findViewById(R.id.linearRow);
            holder.txtDATETIME = (TextView)convertView.findViewById(R.id.txtDATETIME);
            holder.txtLOCATION = (TextView)convertView.findViewById(R.id.txtLOCATION);
            holder.txtSTATUS = (TextView)convertView.findViewById(R.id.txtSTATUS);

            convertView.setTag(holder);
        }
        else
            holder=(ViewHolder)convertView.getTag();

        Report_Engine_Model data = m_data.get(position);
        holder.txtDATETIME.setText(data.dateTime);
        holder.txtLOCATION.setText(data.location);
        holder.txtSTATUS.setText(data.status);
        // The background is reset in both branches because a recycled row would otherwise keep its
        // old color. For example, position 5 gives 5 % 2 = 1 and takes the first color, while
        // position 6 takes the second.
        if (position % 2 == 1) {
            holder.linearRow.setBackgroundColor(Color.parseColor("#ffe6af"));
        } else {
            holder.linearRow.setBackgroundColor(Color.parseColor("#fbf2df"));
        }
        return convertView;
    }

    public static class ViewHolder {
        public LinearLayout linearRow;
        public TextView txtDATETIME;
        public TextView txtLOCATION;
        public TextView txtSTATUS;
    }

}
