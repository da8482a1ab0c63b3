/*
 * Renders building contact rows: a photo, an icon or a placeholder, then name, title, work phone
 * and email. The photo is loaded by URL through a shared ImageLoader; without a URL, the contact's
 * icon id picks a drawable by name, and the None icon falls back to the guest placeholder.
 */
package com.welravia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravia.db.BuildingContact;
import com.welravia.imageLoader.ImageLoader;
import com.welravia.mainapp.R;
import com.welravia.ws.Enums;

import java.util.ArrayList;

public class BuildingContactsAdapter extends ArrayAdapter<BuildingContact> {

    ArrayList<BuildingContact> items = null;
    /**
     * Created once per adapter from the application context, with the guest placeholder as its
     * default image, and shared by every row.
     */
    ImageLoader imageLoader = null;

    public BuildingContactsAdapter(Context context, int textViewResourceId, ArrayList<BuildingContact> objects) {
        super(context, textViewResourceId, objects);
        items = objects;
        imageLoader = new ImageLoader(context.getApplicationContext(), R.drawable.guest_placeholder);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.building_contact_list_item, null);
        }

        BuildingContact contact = items.get(position);

        // A null entry skips all filling and returns the row as it was.
        if (contact != null) {
            ImageView image = (ImageView) v.findViewById(R.id.building_contact_item_photo);
            // A null or empty photo URL falls through to the icon choice below instead of loading
            // anything.
            if (contact.getPhotoUrl() != null && !"".equalsIgnoreCase(contact.getPhotoUrl())) {
                image.setTag(contact.getPhotoUrl());
                imageLoader.DisplayImage(contact.getPhotoUrl(), image);
            } else {
                // use icon-ID to display specific icon.
                if (contact.getIconId() != Enums.ContactIconEnum.None) {
                    // Example: an icon id whose Value() gives 3 looks up the drawable named
                    // building_contact_icon_3 in this app's own package.
                    String mDrawableName = "building_contact_icon_" + contact.getIconId().Value();
                    int resID = getContext().getResources().getIdentifier(mDrawableName, "drawable", getContext().getPackageName());
                    image.setImageResource(resID);
                } else {
                    // set default image
                    image.setImageResource(R.drawable.guest_placeholder);
                }
            }

            TextView lblName = (TextView) v.findViewById(R.id.building_contact_item_lblName);
            lblName.setText(contact.getFullName());

            TextView lblTitle = (TextView) v.findViewById(R.id.building_contact_item_lblTitle);
            lblTitle.setText(contact.getTitle());

            TextView lblPhone = (TextView) v.findViewById(R.id.building_contact_item_lblPhone);
            lblPhone.setText(contact.getWorkPhone());

            TextView lblEmail = (TextView) v.findViewById(R.id.building_contact_item_lblEmail);
            lblEmail.setText(contact.getEmailAddress());

        }

        return v;
    }

}
