/*
 * Builds each row of a marketplace list from a MarketplaceItem: a thumbnail photo, post date, a
 * "my posting" label and the subject and price. getView reuses recycled rows, and it sets or
 * clears every field so that no value from an earlier item stays visible. Images go through a
 * shared ImageLoader created once per adapter.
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

import com.welravia.db.MarketplaceItem;
import com.welravia.db.customobjects.MarketplaceItemArray;
import com.welravia.imageLoader.ImageLoader;
import com.welravia.mainapp.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MarketplaceItemsAdapter extends ArrayAdapter<MarketplaceItem>
{
	/**
	 * Same array passed to super; getView reads rows from it directly.
	 */
	private MarketplaceItemArray items;
	private ImageLoader imageLoader = null;
	private SimpleDateFormat dateFormat;

	@SuppressLint("SimpleDateFormat")
	public MarketplaceItemsAdapter(Context context, int textViewResourceId, MarketplaceItemArray objects)
	{
		super(context, textViewResourceId, objects);
		this.items = objects;
		// Pattern comes from a string resource and is formatted in the device's default locale.
		this.dateFormat = new SimpleDateFormat(context.getResources().getString(R.string.DATE_FORMAT_M_D_Y_H_M_A), Locale.getDefault());
		
		// The tiny placeholder is shown for items without a photo URL.
		this.imageLoader = new ImageLoader(context.getApplicationContext(), R.drawable.photo_placeholder_tiny);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View v = convertView;

		// A recycled row is reused as is; a new one is inflated only when none is passed in.
		if (v == null) 
		{
			LayoutInflater vi = LayoutInflater.from(getContext());
			v = vi.inflate(R.layout.marketplace_list_item, null);
		}

		MarketplaceItem item = items.get(position);
		if (item != null) 
		{
			ImageView image = (ImageView)v.findViewById(R.id.marketplace_list_item_photo);
			// A null or empty URL shows the placeholder; otherwise the view is tagged with its URL
			// before the loader fills it.
			if(item.getPhoto1Url() != null && !"".equalsIgnoreCase(item.getPhoto1Url()))
			{
				image.setTag(item.getPhoto1Url());
				imageLoader.DisplayImage(item.getPhoto1Url(), image);
			}
			else
			{
				image.setImageResource(R.drawable.photo_placeholder_tiny);
			}
			
			TextView lblDate = (TextView)v.findViewById(R.id.marketplace_list_item_lblDate);
			if(item.getPostDate() != null)
			{
				lblDate.setText(dateFormat.format(item.getPostDate()));
			}
			else
				lblDate.setText("");
			
			TextView lblPosterName = (TextView)v.findViewById(R.id.marketplace_list_item_lblPosterName);
			if(item.isMyPost())
			{
				lblPosterName.setText(getContext().getString(R.string.marketplace_list_my_posting));
			}
			else
				lblPosterName.setText("");
			
			TextView lblDesc = (TextView)v.findViewById(R.id.marketplace_list_item_lblDescription);
			lblDesc.setText(item.getSubject());
			
			TextView lblPrice = (TextView)v.findViewById(R.id.marketplace_list_item_lblPrice);
			lblPrice.setText(item.getPrice());
		}
		
		return v;
	}

}
