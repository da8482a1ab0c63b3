/*
 * Lists a maintenance request's attachments as rows showing a photo loaded by URL and the upload
 * date, hiding the photo when the attachment has no URL.
 */
package com.welravia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravia.db.MaintRequestAttachment;
import com.welravia.imageLoader.ImageLoader;
import com.welravia.mainapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MaintRequestPhotoAdapter extends ArrayAdapter<MaintRequestAttachment>{
	
	private ArrayList<MaintRequestAttachment> items;
	private SimpleDateFormat dateFormat;
	private ImageLoader imageLoader = null;

	public MaintRequestPhotoAdapter(Context context, int textViewResourceId, ArrayList<MaintRequestAttachment> objects) {
		super(context, textViewResourceId, objects);
		items = objects;
		// Uses the DATE_FORMAT_M_D_Y_H_M_A pattern resource rather than the DATE_FORMAT used by
		// the other list adapters.
		dateFormat = new SimpleDateFormat(context.getResources().getString(R.string.DATE_FORMAT_M_D_Y_H_M_A), Locale.getDefault());
		// Shared by all rows, with the photo placeholder as its default image.
		imageLoader = new ImageLoader(context.getApplicationContext(), R.drawable.photo_placeholder);
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
          View v = convertView;

          if(v == null)
          {
              LayoutInflater vi = LayoutInflater.from(getContext());
              v = vi.inflate(R.layout.maint_request_photo_list_item, null);
          }
         
          MaintRequestAttachment attach = items.get(position);
          
          // A null entry skips all filling and returns the row as it was.
          if(attach != null)
          {
        	  ImageView image = (ImageView) v.findViewById(R.id.maint_request_attachment_item_photo);

              if (attach.getImageUrl() != null && !"".equalsIgnoreCase(attach.getImageUrl())) 
              {
                  // Made visible again because a recycled row may have hidden the photo for an
                  // attachment without a URL.
                  image.setVisibility(View.VISIBLE);
                  image.setTag(attach.getImageUrl());
                  imageLoader.DisplayImage(attach.getImageUrl(), image);
              }
              else
              {
                  image.setVisibility(View.GONE);
              }
 
	          TextView date = (TextView) v.findViewById(R.id.maint_request_attachment_item_lblUploadDate);
	          // Requires a non-null upload date, since format throws on null.
	          date.setText(dateFormat.format(attach.getUploadDate()));
          }
          return v;
	}

}
