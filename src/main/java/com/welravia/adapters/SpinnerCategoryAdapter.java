/*
 * Fills a spinner with maintenance categories and uses one row layout for both the closed spinner
 * and its drop-down list, since getDropDownView hands off to getView. getView reuses or inflates a
 * row, then sets the category's name and shows a parent-name label only for a subcategory.
 */
package com.welravia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welravia.db.MaintRequestCategory;
import com.welravia.db.customobjects.MaintRequestCategoryArray;
import com.welravia.mainapp.R;

/**
 * Maintenance categories for a spinner, each row with its name and, for a subcategory, its
 * parent's name.
 */
public class SpinnerCategoryAdapter extends ArrayAdapter<MaintRequestCategory>
{

	/**
	 * This is the same array passed to the superclass; getView reads each row's category from it
	 * by position.
	 */
	private MaintRequestCategoryArray items;

	public SpinnerCategoryAdapter(Context context, int textViewResourceId, MaintRequestCategoryArray objects)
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
			v = vi.inflate(R.layout.cell_maint_request_categories, parent, false);
		}

		MaintRequestCategory category = items.get(position);

		// toString gives the bare name; getName would repeat the parent in front of it.
		((TextView) v.findViewById(R.id.category_name)).setText(category.toString());
		TextView parentLabel = (TextView) v.findViewById(R.id.parent_category_name);
		MaintRequestCategory parentCategory = category.getParentCategory();
		parentLabel.setText(parentCategory == null ? "" : parentCategory.getName());
		// GONE rather than INVISIBLE, so a top-level category's row leaves no blank line. Both the
		// text and the visibility are set on every call because a recycled row may have shown a
		// parent before.
		parentLabel.setVisibility(parentCategory == null ? View.GONE : View.VISIBLE);

		return v;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		return getView(position, convertView, parent);
	}

}
