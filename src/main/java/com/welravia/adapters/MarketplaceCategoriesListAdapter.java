/*
 * Shows marketplace categories as one label per row: the category name, followed by the item count
 * in parentheses when that count is not zero.
 */
package com.welravia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welravia.db.MarketplaceCategory;
import com.welravia.db.customobjects.MarketplaceCategoryArray;
import com.welravia.mainapp.R;

public class MarketplaceCategoriesListAdapter extends ArrayAdapter<MarketplaceCategory>
{

    private MarketplaceCategoryArray items;
    
	public MarketplaceCategoriesListAdapter(Context context, int textViewResourceId, MarketplaceCategoryArray objects)
	{
		super(context, textViewResourceId, objects);
		items = objects;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
		View v = convertView;
		
		if(v == null)
		{
			LayoutInflater vi = LayoutInflater.from(getContext());
			v = vi.inflate(R.layout.marketplace_category_item, null);
		}
		
		MarketplaceCategory category = items.get(position);
		
		if(category != null)
		{
			TextView catLabel = (TextView) v.findViewById(R.id.marketplace_category_item_label);
			
			// Example: a category named Furniture with 4 items shows "Furniture (4)", and with 0
			// items shows just "Furniture".
			if(category.getItemsCount() == 0)
				catLabel.setText(category.getName());
			else
				catLabel.setText(category.getName() + " (" + category.getItemsCount()  + ")");
		}
			
		return v;
	}

}
