/*
 * Displays history-report rows in an Android list widget. The constructor stores the caller's list
 * of Report_History_Model entries and a LayoutInflater, and getView turns each position into a row
 * showing date-time, location name, speed, engine, km and GPS values. Rows are recycled: the first
 * time a row is inflated, its six text views and its layout are found once and stored in a
 * ViewHolder attached as the row's tag, and reuse reads that holder back. Backgrounds alternate
 * between two colors by position parity.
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
import com.miterix.gpstracker_new.model.Report_History_Model;

import java.util.ArrayList;

public class Report_History_Adapter extends BaseAdapter {

    /**
     * The context is used only in the constructor, to obtain the layout inflater service.
     */
    private Context m_context;
    private ArrayList<Report_History_Model> m_data;
    /**
     * Every row this adapter creates is inflated through this inflater in getView.
     */
    private LayoutInflater m_inflater = null;

    public Report_History_Adapter(Context context, ArrayList<Report_History_Model> data) {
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
            convertView = m_inflater.inflate(R.layout.list_report_history_row, null);
            holder = new ViewHolder();
            holder.linearRow = (LinearLayout)convertView.findViewById(R.id.linearRow);
            holder.txtDATETIME = (TextView)convertView.findViewById(R.id.txtDATETIME);
            holder.txtLOCATION = (TextView)convertView.findViewById(R.id.txtLOCATION);
            holder.txtSPEED = (TextView)convertView.findViewById(R.id.txtSPEED);
            holder.txtENGINE = (TextView)convertView.findViewById(R.id.txtENGINE);
            holder.txtKM = (TextView)convertView.findViewById(R.id.txtKM);
            holder.txtGPS = (TextView)convertView.findViewById(R.id.txtGPS);

            convertView.setTag(holder);
        }
        else
            holder=(ViewHolder)convertView.getTag();

        Report_History_Model data = m_data.get(position);

        holder.txtDATETIME.setText(data.dateTime);
        holder.txtLOCATION.setText(data.locationName);
        holder.txtSPEED.setText(data.speed);
        holder.txtENGINE.setText(data.engine);
        holder.txtKM.setText(data.km);
        holder.txtGPS.setText(data.gps);

        // Both branches assign a color so that a recycled row never shows the background left over
        // from its earlier position. For example, position 7 gives 7 % 2 = 1 and takes the first
        // color.
        if(position % 2 == 1) {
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
        public TextView txtENGINE;
        public TextView txtKM;
        public TextView txtGPS;
    }

}
