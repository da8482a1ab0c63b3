/*
 * Shows a listing's full description text, read from the ITEM_DESC_PARAM Intent extra, in a single
 * TextView.
 */
package com.welravia.mainapp;

import android.os.Bundle;
import android.widget.TextView;

public class ViewItemForSaleDescActivity extends MainActivity
{
	public static final String ITEM_DESC_PARAM = "item_desc";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.marketplace_item_desc);
		
		TextView desc = (TextView) findViewById(R.id.marketplace_item_desc_text);
		desc.setText(getIntent().getStringExtra(ITEM_DESC_PARAM));		
	}	
}
