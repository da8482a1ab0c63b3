/*
 * Lists event log entries in the delivery row layout: an icon picked by the entry's type icon id,
 * the open date, the open comment, the short location and the short type text.
 */
package com.welravia.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravia.db.EventLogItem;
import com.welravia.db.customobjects.EventLogItemArray;
import com.welravia.mainapp.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class EventLogItemsAdapter extends ArrayAdapter<EventLogItem>  
{

    private EventLogItemArray eventItems;
    /**
     * Its pattern comes from the DATE_FORMAT string resource with the default locale, read once in
     * the constructor and reused for every row.
     */
    private SimpleDateFormat dateFormat;

    public EventLogItemsAdapter(Context context, int textViewResourceId, EventLogItemArray objects) 
    {
        super(context, textViewResourceId, objects);
        eventItems = objects;
        dateFormat = new SimpleDateFormat(context.getResources().getString(R.string.DATE_FORMAT), Locale.getDefault());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        View v = convertView;

        if(v == null)
        {
            LayoutInflater vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.deliveries_list_item, null);
        }

        EventLogItem d = eventItems.get(position);
        // A null entry skips all filling and returns the row as it was.
        if (d != null)
        {
            ImageView image = (ImageView) v.findViewById(R.id.deliveries_item_icon);

            // Example: a type icon id of 2 picks the drawable named deliveryicon_2, which is set
            // as the view's background, not as its image.
            String mDrawableName = "deliveryicon_"+ d.getTypeIconTypeId();
            int resID = getContext().getResources().getIdentifier(mDrawableName , "drawable", getContext().getPackageName());
            image.setBackgroundResource(resID);

            TextView date = (TextView) v.findViewById(R.id.deliveries_item_lblDate);

            TextView desc = (TextView) v.findViewById(R.id.deliveries_item_lblComment);

            TextView location = (TextView) v.findViewById(R.id.deliveries_item_lblLocationDescription);
            location.setText(d.getLocationDescriptionShort());

            // A missing open date shows the n/a string, because formatting a null date would
            // throw.
            if(d.getOpenDate() != null)
            {
            	date.setText(dateFormat.format(d.getOpenDate()));
            }
            else
            {
            	date.setText(getContext().getString(R.string.n_a));
            }
            
            desc.setText(d.getOpenComment());


            TextView type = (TextView) v.findViewById(R.id.deliveries_item_lblType);
            type.setText(d.getTypeDescriptionShort());
        }
        return v;
    }

}
