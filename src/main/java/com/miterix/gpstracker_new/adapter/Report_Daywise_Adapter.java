/*
 * Turns a list of Report_Daywise_Model entries into rows of a day-wise report for an Android list
 * widget. The constructor stores the caller's list and a LayoutInflater; getCount and getItem read
 * that list directly, and getView fills one row per position. Each row shows vehicle number,
 * movement time, idling time, maximum speed and distance. A ViewHolder kept in each inflated row's
 * tag lets recycled rows skip the findViewById lookups. Row backgrounds alternate between two
 * colors by position parity.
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
import com.miterix.gpstracker_new.model.Report_Daywise_Model;

import java.util.ArrayList;

public class Report_Daywise_Adapter extends BaseAdapter {

    private Context m_context;
    /**
     * The list is kept by reference, so entries added to or removed from it by the caller change
     * what getCount reports and what getView draws.
     */
    private ArrayList<Report_Daywise_Model> m_data;
    private LayoutInflater m_inflater = null;

    public Report_Daywise_Adapter(Context context, ArrayList<Report_Daywise_Model> data){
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
        // The call goes straight to ArrayList.get, so a position outside 0..size-1 throws
        // IndexOutOfBoundsException.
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
            convertView = m_inflater.inflate(R.layout.list_report_daywise_row, null);
            holder = new ViewHolder();
            holder.linearRow = (LinearLayout)convertView.findViewById(R.id.linearRow);
            holder.txtVEHICLENUMBER = (TextView)convertView.findViewById(R.id.txtVEHICLENUMBER);
            holder.txtMOVEMENTTIME = (TextView)convertView.findViewById(R.id.txtMOVEMENTTIME);
            holder.txtIDLINGTIME = (TextView)convertView.findViewById(R.id.txtIDLINGTIME);
            holder.txtMAXSPEED = (TextView)convertView.findViewById(R.id.txtMAXSPEED);
            holder.txtDISTANCE = (TextView)convertView.findViewById(R.id.txtDISTANCE);

            convertView.setTag(holder);
        }
        else
            holder=(ViewHolder)convertView.getTag();

        Report_Daywise_Model data = m_data.get(position);

        holder.txtVEHICLENUMBER.setText(data.vehicleNumber);
        holder.txtMOVEMENTTIME.setText(data.movementTime);
        holder.txtIDLINGTIME.setText(data.idlingTime);
        holder.txtMAXSPEED.setText(data.maxSpeed);
        holder.txtDISTANCE.setText(data.distance);
        // The color is set on every call because a reused row would otherwise keep the background
        // of its previous position. For example, row 1 (1 % 2 = 1) gets the first color and row 2
        // gets the second.
        if (position % 2 == 1) {
            holder.linearRow.setBackgroundColor(Color.parseColor("#ffe6af"));
        } else {
            holder.linearRow.setBackgroundColor(Color.parseColor("#fbf2df"));
        }

        return convertView;
    }

    public static class ViewHolder {
        public LinearLayout linearRow;
        public TextView txtVEHICLENUMBER;
        public TextView txtMOVEMENTTIME;
        public TextView txtIDLINGTIME;
        public TextView txtMAXSPEED;
        public TextView txtDISTANCE;
    }
}
