/*
 * Turns live tracking entries into status rows for a vehicle list: time, number, location,
 * standing time, speed and a set of status icons. getView binds each row in a fixed sequence. It
 * sets plain text first, then a color line and location pin from the idling code, then the
 * ignition lock, flags packed in the comma-separated q field, SOS, the vehicle icon chosen by file
 * name, and GPS and satellite marks. Last, it picks a speedometer image from the speed in steps of
 * 30, after getValue turns the speed text into a whole number.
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
import com.miterix.gpstracker_new.model.LiveTrackModel;

import java.util.ArrayList;

public class LiveStatusAdapter extends BaseAdapter {
	private ArrayList<LiveTrackModel> m_data;
	private Context m_context;

	private LayoutInflater m_inflater = null;

	public LiveStatusAdapter(Context context, ArrayList<LiveTrackModel> data) {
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
	 * Holds the looked-up child views of one row, so recycled rows skip the searches.
	 */
	public static class ViewHolder {
		public View viewLine;
		public LinearLayout linearVehicleRow;

		public TextView txtDatetime;
		public TextView txtVehicleNumber;
		public TextView txtLocation;
		public TextView txtStandingSince;

		public ImageView imgLocation;
		public ImageView imgStatus1;
		public ImageView imgStatus2;
		public ImageView imgStatus3;

		public ImageView imgAc;
		public ImageView imgBaterry;
		public ImageView imgIgnLock;
		public ImageView imgMetro;

		public ImageView imgStatusCar;
		public ImageView imgStatusSOS;

		public TextView txtKM;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		ViewHolder holder;

		// A new row is inflated and its views cached only when no recycled row is supplied.
		if (convertView == null) {
			vi = m_inflater.inflate(R.layout.list_livestatus_row_new, null);

			holder = new ViewHolder();

			holder.linearVehicleRow = (LinearLayout) vi
					.findViewById(R.id.linearVehicleRow);
			holder.txtDatetime = (TextView) vi.findViewById(R.id.txtDateTime);
			holder.txtVehicleNumber = (TextView) vi
					.findViewById(R.id.txtVehicleNumber);
			holder.txtLocation = (TextView) vi.findViewById(R.id.txtLocation);
			holder.txtStandingSince = (TextView) vi.findViewById(R.id.txtStandingSince);

			holder.imgAc = (ImageView) vi.findViewById(R.id.imgStatusAC);
			holder.imgBaterry = (ImageView) vi.findViewById(R.id.imgStatusBaterry);
			holder.imgStatus1 = (ImageView) vi.findViewById(R.id.imgStatus1);
			holder.imgStatus2 = (ImageView) vi.findViewById(R.id.imgStatus2);
			holder.imgStatus3 = (ImageView) vi.findViewById(R.id.imgStatus3);
			holder.imgIgnLock = (ImageView) vi.findViewById(R.id.imgIgnLock);

			holder.txtKM = (TextView) vi.findViewById(R.id.txtKM);
			holder.imgMetro = (ImageView) vi.findViewById(R.id.imgMetro);
			holder.imgLocation = (ImageView) vi.findViewById(R.id.imgLocation);

			holder.imgStatusCar = (ImageView) vi.findViewById(R.id.imgStatusCar);
			holder.imgStatusSOS = (ImageView) vi.findViewById(R.id.imgStatusSOS);

			holder.viewLine = (View) vi.findViewById(R.id.viewLine);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();

		}

		LiveTrackModel data = m_data.get(position);
		holder.txtDatetime.setText(data.datetime);
		holder.txtVehicleNumber.setText(data.vehicleNo);
		holder.txtLocation.setText(data.location);
		holder.txtStandingSince.setText(data.standingSince);

		// Idling codes "0", "1" and "2" set green, yellow and red for both the side line and the
		// location pin; any other code sets neither.
		if(data.idling.equals("0"))
		{
			holder.viewLine.setBackgroundColor(Color.GREEN);
			
			holder.imgLocation.setImageDrawable(m_context.getResources().getDrawable(R.drawable.location_green));
				
		}
		else if(data.idling.equals("1"))
		{
			holder.viewLine.setBackgroundColor(Color.YELLOW);
			
			holder.imgLocation.setImageDrawable(m_context.getResources().getDrawable(R.drawable.location_yellow));
		}
		else if(data.idling.equals("2"))
		{
			holder.viewLine.setBackgroundColor(Color.RED);
			holder.imgLocation.setImageDrawable(m_context.getResources().getDrawable(R.drawable.location_red));
		}
		
		
		// An ign_lock of 0 shows the unlocked image and 1 the locked one; any other value hides
		// the image.
		if (data.ign_lock == 0) {
			
			holder.imgIgnLock.setVisibility(View.VISIBLE);
			holder.imgIgnLock
			.setImageDrawable(m_context.getResources().getDrawable(R.drawable.icon_ign_unlock));
			
			} else if (data.ign_lock == 1) {
				holder.imgIgnLock.setVisibility(View.VISIBLE);
				holder.imgIgnLock
				.setImageDrawable(m_context.getResources().getDrawable(R.drawable.icon_ign_lock));
				
				} else {
					holder.imgIgnLock.setVisibility(View.GONE);
				}
				
				// Defaults are set before q is parsed, so a row whose q lacks a field shows the
				// default: AC off, battery on and car status hidden.
				holder.imgAc.setImageDrawable(m_context.getResources().getDrawable(R.drawable.status_snow_off));
				holder.imgBaterry.setImageDrawable(m_context.getResources().getDrawable(R.drawable.status_baterry_on));
				holder.imgStatusCar.setVisibility(View.GONE);

				// q is split on commas, and a field holding the text "null" counts as absent. For
				// example, "1,null" gives two fields, so AC shows on and the battery keeps its
				// default image.
				String[] fields = data.q.split(",");

				// Only a two- or three-field q changes AC and battery; a single field such as "1"
				// leaves both at their defaults.
				if (fields.length == 2 || fields.length == 3) {
					if (!fields[0].equals("null")) {
						holder.imgAc.setImageDrawable(m_context.getResources().getDrawable(R.drawable.status_snow_on));
					}
					if (!fields[1].equals("null")) {
						holder.imgBaterry.setImageDrawable(m_context.getResources().getDrawable(R.drawable.status_baterry_off));
					}	
					
				}
				
				// A third field that is not "null" shows the car status image, so "null,null,1"
				// shows only that image.
				if(fields.length == 3){
				
					if(!fields[2].equals("null"))
					{
						holder.imgStatusCar.setVisibility(View.VISIBLE);
					}
					
				}

		// The SOS image is hidden first and shown only when sos is "1", compared ignoring case, so
		// a recycled row loses the flag of its previous vehicle.
		holder.imgStatusSOS.setVisibility(View.GONE);
		if(data.sos.equalsIgnoreCase("1"))
		{
			holder.imgStatusSOS.setVisibility(View.VISIBLE);
		}
		
		// Maps the entry's icon file name to a bundled drawable by exact match; a name not listed
		// leaves imgStatus1 unchanged.
		if (data.iconName.equals("human.png")) {
			holder.imgStatus1.setImageDrawable(m_context.getResources().getDrawable(R.drawable.human_icon));
		} else if (data.iconName.equals("car-red.png")) {
			holder.imgStatus1.setImageDrawable(m_context.getResources().getDrawable(R.drawable.carred));
		} else if (data.iconName.equals("bike-red.png")) {
			holder.imgStatus1.setImageDrawable(m_context.getResources().getDrawable(R.drawable.bikered));
		} else if (data.iconName.equals("bike-green.png")) {
			holder.imgStatus1.setImageDrawable(m_context.getResources().getDrawable(R.drawable.bikegreen));
		} else if (data.iconName.equals("bike-grey.png")) {
			holder.imgStatus1.setImageDrawable(m_context.getResources().getDrawable(R.drawable.bikegrey));
		} else if (data.iconName.equals("car-green.png")) {
			holder.imgStatus1.setImageDrawable(m_context.getResources().getDrawable(R.drawable.cargreen));
		} else if (data.iconName.equals("car-grey.png")) {
			holder.imgStatus1.setImageDrawable(m_context.getResources().getDrawable(R.drawable.cargrey));
		} else if (data.iconName.equals("car-sleep.png")) {
			holder.imgStatus1.setImageDrawable(m_context.getResources().getDrawable(R.drawable.carsleep));
		} else if (data.iconName.equals("car-yellow.png")) {
			holder.imgStatus1.setImageDrawable(m_context.getResources().getDrawable(R.drawable.caryellow));
		} else if (data.iconName.equals("bike-sleep.png")) {
			holder.imgStatus1.setImageDrawable(m_context.getResources().getDrawable(R.drawable.bikesleep));
		} else if (data.iconName.equals("bike-yellow.png")) {
			holder.imgStatus1.setImageDrawable(m_context.getResources().getDrawable(R.drawable.bikeyellow));
		} 

		// GPS counts as available only for the exact string "Y"; anything else shows the off
		// image.
		if (data.gpsSignalAvilabilty.equals("Y")) {

			holder.imgStatus2.setImageDrawable(m_context.getResources().getDrawable(R.drawable.status_2_on));
		} else {
			holder.imgStatus2.setImageDrawable(m_context.getResources().getDrawable(R.drawable.status_2_off));
		}

		// Any nonzero satellite count, including a negative one, shows the on image.
		if (data.satelliteNo != 0) {
			holder.imgStatus3.setImageDrawable(m_context.getResources().getDrawable(R.drawable.status_3_on));
		} else {
			holder.imgStatus3.setImageDrawable(m_context.getResources().getDrawable(R.drawable.status_3_off));
		}

		// Speed text such as "45 kmph" becomes 45 and is shown as "45kmph". It lands in the second
		// bucket because it is at least 30 and below 60.
		int speed = getValue(data.speed);
		holder.txtKM.setText(speed + "kmph");
		
		// Buckets end at 30, 60, 90, 120 and 150. Negative speeds fall in the first bucket, and
		// 150 or more takes the last.
		if(speed < 30){
			holder.imgMetro.setImageDrawable(m_context.getResources().getDrawable(R.drawable.metro1));
		}else if( speed < 60){
			holder.imgMetro.setImageDrawable(m_context.getResources().getDrawable(R.drawable.metro2));
		}else if( speed < 90){
			holder.imgMetro.setImageDrawable(m_context.getResources().getDrawable(R.drawable.metro3));
		}else if( speed < 120){
			holder.imgMetro.setImageDrawable(m_context.getResources().getDrawable(R.drawable.metro4));
		}else if( speed < 150){
			holder.imgMetro.setImageDrawable(m_context.getResources().getDrawable(R.drawable.metro5));
		}else{
			holder.imgMetro.setImageDrawable(m_context.getResources().getDrawable(R.drawable.metro6));
		}
		return vi;
	}

	/**
	 * Parses the first space-separated token as an integer. A null value, an empty string or a
	 * token such as "45.5" or "N/A" makes parsing throw, so the result stays 0.
	 */
	public int getValue(String value) {

		int status = 0;
		try {
			String[] fields = value.split(" ");
			status = Integer.parseInt(fields[0]);
		} catch (Exception e) {
			// unparsable speed counts as 0
		}

		return status;
	}
}
