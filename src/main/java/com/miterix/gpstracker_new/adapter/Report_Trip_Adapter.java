/*
 * Lays out trip-report rows for an Android list widget. The constructor keeps the caller's list of
 * Report_Trip_Model entries and a LayoutInflater, and getView fills one recycled or new row per
 * position. Each row shows a Start or End label chosen by the entry's bStartTrip flag, together
 * with location, time, km and duration. The row's views are cached in a ViewHolder stored in its
 * tag, and the row background alternates between two colors by position parity.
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
import com.miterix.gpstracker_new.model.Report_Trip_Model;

import java.util.ArrayList;

public class Report_Trip_Adapter extends BaseAdapter {

    private Context m_context;
    /**
     * The list is held by reference, so the caller's later changes to it are what getCount and
     * getView report.
     */
    private ArrayList<Report_Trip_Model> m_data;
    private LayoutInflater m_inflater = null;

    public Report_Trip_Adapter(Context context, ArrayList<Report_Trip_Model> data){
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.list_report_trip_row, null);
            holder = new ViewHolder();
            holder.linearRow = (LinearLayout)convertView.findViewById(R.id.linearRow);
            holder.txtTRIP = (TextView)convertView.findViewById(R.id.txtTRIP);
            holder.txtLOCATION = (TextView)convertView.findViewById(R.id.txtLOCATION);
            holder.txtTIME = (TextView)convertView.findViewById(R.id.txtTIME);
            holder.txtKM = (TextView)convertView.findViewById(R.id.txtKM);
            holder.txtDURATION = (TextView)convertView.findViewById(R.id.txtDURATION);

            convertView.setTag(holder);
        }
        else
            holder=(ViewHolder)convertView.getTag();

        Report_Trip_Model data = m_data.get(position);

        // The text and the text color are both set in each branch because a recycled row may last
        // have shown the other label. Without that, an End row could keep a Start row's color. A
        // true flag gives "Start" in a fixed hex color, and a false flag gives "End" in red.
        if(data.bStartTrip) {
            holder.txtTRIP.setText("Start");
            holder.txtTRIP.setTextColor(Color.parseColor("#006400"));
        }
        else {
            holder.txtTRIP.setText("End");
            holder.txtTRIP.setTextColor(Color.RED);
        }
        holder.txtLOCATION.setText(data.location);
        holder.txtTIME.setText(data.time);
        holder.txtKM.setText(data.km);
        holder.txtDURATION.setText(data.duration);

        // Both branches assign a background so that reuse never carries an old color over. For
        // example, position 3 gives 3 % 2 = 1 and takes the first color.
        if (position % 2 == 1) {
            holder.linearRow.setBackgroundColor(Color.parseColor("#ffe6af"));
        } else {
            holder.linearRow.setBackgroundColor(Color.parseColor("#fbf2df"));
        }

        return convertView;
    }

    /**
     * The holder holds the views found in one inflated row. It is attached to that row as its tag
     * so that getView can refill the row without calling findViewById again.
     */
    public static class ViewHolder {
        public LinearLayout linearRow;
        public TextView txtTRIP;
        public TextView txtLOCATION;
        public TextView txtTIME;
        public TextView txtKM;
        public TextView txtDURATION;

    }
}
