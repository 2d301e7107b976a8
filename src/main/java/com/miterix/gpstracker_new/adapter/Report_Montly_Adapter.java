/*
 * Provides the rows of a monthly report to an Android list widget. The constructor holds the
 * caller's list of Report_Monthly_Model entries and a LayoutInflater; getCount, getItem and
 * getView all index into that same list. Each row shows vehicle number, movement time, idling
 * time, maximum speed and distance. A ViewHolder stored in a newly inflated row's tag caches its
 * views for later reuse. Rows alternate between two background colors by position parity.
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
import com.miterix.gpstracker_new.model.Report_Monthly_Model;

import java.util.ArrayList;

public class Report_Montly_Adapter extends BaseAdapter {

    private Context m_context;
    /**
     * The list is held by reference, so changes the caller makes to it show up in the rows the
     * adapter produces.
     */
    private ArrayList<Report_Monthly_Model> m_data;
    private LayoutInflater m_inflater = null;

    public Report_Montly_Adapter(Context context, ArrayList<Report_Monthly_Model> data){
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
        // The position is used as the id, so an entry's id changes as entries before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.list_report_monthly_row, null);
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

        // The position comes from the list widget, which asks only for positions below getCount;
        // anything else makes ArrayList.get throw.
        Report_Monthly_Model data = m_data.get(position);

        holder.txtVEHICLENUMBER.setText(data.vehicleNumber);
        holder.txtMOVEMENTTIME.setText(data.movementTime);
        holder.txtIDLINGTIME.setText(data.idlingTime);
        holder.txtMAXSPEED.setText(data.maxSpeed);
        holder.txtDISTANCE.setText(data.distance);

        // The background is set on every call because recycled rows keep their previous color. For
        // example, position 9 gives 9 % 2 = 1 and takes the first color, while position 10 takes
        // the second.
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
