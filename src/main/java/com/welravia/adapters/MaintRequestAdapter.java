/*
 * Shows maintenance requests as rows of created date, description and status text, each filled
 * from the request at that position.
 */
package com.welravia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welravia.db.MaintRequest;
import com.welravia.db.customobjects.MaintRequestArray;
import com.welravia.mainapp.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MaintRequestAdapter extends ArrayAdapter<MaintRequest>{
	
	private MaintRequestArray items;
	/**
	 * Built once from the DATE_FORMAT string resource and the default locale, and reused for every
	 * row.
	 */
	private SimpleDateFormat dateFormat;

	public MaintRequestAdapter(Context context, int textViewResourceId, MaintRequestArray objects) {
		super(context, textViewResourceId, objects);
		items = objects;
		dateFormat = new SimpleDateFormat(context.getResources().getString(R.string.DATE_FORMAT), Locale.getDefault());
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
          View v = convertView;

          if(v == null)
          {
              LayoutInflater vi = LayoutInflater.from(getContext());
              v = vi.inflate(R.layout.maint_request_list_item, null);
          }
         
          MaintRequest request = items.get(position);
          
          // A null entry skips all filling and returns the row as it was.
          if(request != null)
          {
	          TextView date = (TextView) v.findViewById(R.id.maint_request_item_lblDate);
	          TextView desc = (TextView) v.findViewById(R.id.maint_request_item_lblDescription);
	          TextView status = (TextView) v.findViewById(R.id.maint_request_item_lblStatus);
	          // Requires a non-null create date and a non-null status description, because format
	          // and toString both throw on null.
	          date.setText(dateFormat.format(request.getCreateDate()));
	          desc.setText(request.getDescription());
	          status.setText(request.getStatusDescription().toString());
          }
          return v;
	}

}
