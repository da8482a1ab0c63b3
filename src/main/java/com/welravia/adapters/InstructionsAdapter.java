/*
 * Renders front desk instruction rows: an optional photo loaded by URL, a start date, an expiry
 * line, a shortened plain-text description and the instruction type name. The expiry check
 * compares whole calendar days and turns the line red once today is past the expiry day; otherwise
 * the line keeps the description's colors.
 */
package com.welravia.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravia.db.FrontDeskInstruction;
import com.welravia.db.customobjects.FrontDeskInstructionArray;
import com.welravia.imageLoader.ImageLoader;
import com.welravia.mainapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class InstructionsAdapter extends ArrayAdapter<FrontDeskInstruction> 
{

	FrontDeskInstructionArray items = null;
	/**
	 * Shared by all rows, with the guest placeholder as its default image.
	 */
	ImageLoader imageLoader = null;
	private SimpleDateFormat dateFormat;

	public InstructionsAdapter(Context context, int textViewResourceId,
			FrontDeskInstructionArray objects) {
		super(context, textViewResourceId, objects);
		items = objects;
		imageLoader = new ImageLoader(context.getApplicationContext(), R.drawable.guest_placeholder);
		dateFormat = new SimpleDateFormat(context.getResources().getString(R.string.DATE_FORMAT), Locale.getDefault());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) 
		{
			LayoutInflater vi = LayoutInflater.from(getContext());
			v = vi.inflate(R.layout.instructions_list_item, null);
		}

		FrontDeskInstruction fdi = items.get(position);

		if (fdi != null) {

			ImageView image = (ImageView) v.findViewById(R.id.instructions_item_photo);

			// The photo is hidden when there is no URL, and it is made visible again when there is
			// one, because a recycled row may have hidden it.
			if (fdi.getPhotoUrl() != null && !"".equalsIgnoreCase(fdi.getPhotoUrl())) 
			{
				image.setVisibility(View.VISIBLE);
				image.setTag(fdi.getPhotoUrl());
				imageLoader.DisplayImage(fdi.getPhotoUrl(), image);
			}
			else
			{
				image.setVisibility(View.GONE);
			}

			TextView txtStartDate = (TextView) v.findViewById(R.id.instructions_item_lblStartDate);
			// Formats the start date unconditionally, so every instruction needs a non-null start
			// date, since SimpleDateFormat.format throws on null.
			txtStartDate.setText(getContext().getString(R.string.instruction_list_item_start_date,dateFormat.format(fdi.getStartDate())));
			TextView txtExpirationDate = (TextView) v.findViewById(R.id.instructions_item_lblDate);
			TextView desc = (TextView) v.findViewById(R.id.instructions_item_lblDescription);

			if (fdi.getExpirationDate() != null)
			{
				// Both sides are built at midnight, dropping the time of day, so only the calendar
				// day counts.
				Calendar now = Calendar.getInstance();                       
				GregorianCalendar today = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH),now.get(Calendar.DAY_OF_MONTH));
				// Date.getYear counts years from 1900, so adding 1900 restores the calendar year,
				// and getMonth is zero-based just like Calendar.MONTH.
				GregorianCalendar expireDate = new GregorianCalendar(fdi.getExpirationDate().getYear() + 1900, fdi.getExpirationDate().getMonth(), fdi.getExpirationDate().getDate());
				// Positive only when today is strictly after the expiry day, so an instruction
				// that expires today still shows its expiry date.
				if(today.compareTo(expireDate) > 0)   
				{
					txtExpirationDate.setText(getContext().getString(R.string.instruction_expired));
					txtExpirationDate.setTextColor(Color.RED);
				}
				else
				{
					txtExpirationDate.setText(getContext().getString(R.string.instruction_list_item_exp_date, dateFormat.format(fdi.getExpirationDate())));
					// Restores the description's colors so a recycled row that was marked red
					// returns to normal.
					txtExpirationDate.setTextColor(desc.getTextColors());
				}
			}
			else
			{
				txtExpirationDate.setText(getContext().getString(R.string.instruction_list_item_no_exp));
				txtExpirationDate.setTextColor(desc.getTextColors());
			}
			// The description is the HTML as plain text, cut to its first 50 characters when
			// longer. For example, 120 characters of text show characters 0 to 49. No text shows
			// none.
			if (fdi.getText() != null && Html.fromHtml(fdi.getText()).toString().length() > 50)
				desc.setText(Html.fromHtml(fdi.getText()).toString().substring(0, 50));
			else
				desc.setText(fdi.getText() == null ? "" : Html.fromHtml(fdi.getText()));
			
			// The type label shows the instruction's type, and is empty when it has none.
			if (fdi.getInstructionType() != null)
			{
				TextView type = (TextView) v.findViewById(R.id.instructions_item_lblType);
				type.setText(fdi.getInstructionType().getName());
			}
			else
				((TextView) v.findViewById(R.id.instructions_item_lblType)).setText("");
		}

		return v;
	}

}
