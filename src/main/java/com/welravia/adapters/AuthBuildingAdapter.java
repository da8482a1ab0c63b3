/*
 * Fills each row of a building picker list from a list of MLAuthorizedBuilding values, showing the
 * building's name and its occupancy text in a recycled or newly inflated row view.
 */
package com.welravia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welravia.mainapp.R;
import com.welravia.ws.MLAuthorizedBuilding;

import java.util.ArrayList;

public class AuthBuildingAdapter extends ArrayAdapter<MLAuthorizedBuilding> {

    /**
     * Holds the same list instance handed to the superclass; getView reads each row's building
     * from it by position.
     */
    private ArrayList<MLAuthorizedBuilding> buildings = null;

    public AuthBuildingAdapter(Context context, int textViewResourceId, ArrayList<MLAuthorizedBuilding> objects) {
        super(context, textViewResourceId, objects);
        buildings = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A recycled row is filled again in place, and a new row is inflated only when the list
        // offers none to reuse.
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.select_building_list_item, null);
        }

        MLAuthorizedBuilding b = buildings.get(position);
        TextView lblBuildingName = (TextView) v.findViewById(R.id.select_building_item_label);
        lblBuildingName.setText(b.getName());

        TextView lblUnit = (TextView) v.findViewById(R.id.select_building_item_unit);
        lblUnit.setText(b.getOccupancy());

        return v;
    }

}
