/*
 * Supplies speed-violation report rows to an Android list widget. The constructor keeps the
 * caller's list of Report_Speed_Model entries and a LayoutInflater, and getView builds or recycles
 * one row per position. Each row shows the date-time, location and speed of an entry. Each
 * inflated row stores a ViewHolder in its tag so that reuse skips the view lookups, and row
 * backgrounds alternate between two colors by parity.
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
import com.miterix.gpstracker_new.model.Report_Speed_Model;

import java.util.ArrayList;

public class Report_Speed_Adapter extends BaseAdapter {

    private Context m_context;
    /**
     * The list is not copied, so the rows always follow the caller's current list contents.
     */
    private ArrayList<Report_Speed_Model> m_data;
    private LayoutInflater m_inflater = null;

    public Report_Speed_Adapter(Context context, ArrayList<Report_Speed_Model> data){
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
            // A row is inflated only when the list widget has no recycled view to offer; otherwise
            // the existing row and its cached holder are reused.
            convertView = m_inflater.inflate(R.layout.list_report_speed_violation_row, null);
            holder = new ViewHolder();
            holder.linearRow = (LinearLayout)convertView.findViewById(R.id.linearRow);
            holder.txtDATETIME = (TextView)convertView.findViewById(R.id.txtDATETIME);
            holder.txtLOCATION = (TextView)convertView.findViewById(R.id.txtLOCATION);
            holder.txtSPEED = (TextView)convertView.findViewById(R.id.txtSPEED);

            convertView.setTag(holder);
        }
        else
            holder=(ViewHolder)convertView.getTag();

        Report_Speed_Model data = m_data.get(position);
        holder.txtDATETIME.setText(data.dateTime);
        holder.txtLOCATION.setText(data.location);
        holder.txtSPEED.setText(data.speed);
        // Each branch sets a color so that a reused row drops the background of its previous
        // position. For example, position 1 takes the first color and position 0 the second.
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
        public TextView txtSPEED;
    }
}
