/*
 * Lists the marketplace items in one category, which arrives as a serialized extra, with the
 * newest posted first. The list is rebuilt in onResume and again when onDataRefreshed fires.
 * Tapping an item opens the editor for the user's own posts and the read-only view for others. A
 * button starts a new item in the same category.
 */
package com.welravia.mainapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welravia.adapters.MarketplaceItemsAdapter;
import com.welravia.db.Building;
import com.welravia.db.MarketplaceCategory;
import com.welravia.db.MarketplaceItem;
import com.welravia.db.customobjects.MarketplaceItemArray;

public class MarketplaceItemsByCategoryList extends MainActivity {
	
	/**
	 * Extra key for the serialized MarketplaceCategory; the same key is used when forwarding the
	 * category to the new and edit screens.
	 */
	public static final String MARKETPLACE_CATEGORY_PARAM = "mk_cat";
	
	private MarketplaceCategory category;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		category = (MarketplaceCategory)getIntent().getSerializableExtra(MarketplaceItemsByCategoryList.MARKETPLACE_CATEGORY_PARAM);
		setContentView(R.layout.marketplace_items_by_category);
	}
	
	@Override
	protected void onResume() {
		// Rebuilding on every resume shows items added or edited in the screens started from here
		// once the user comes back.
		super.onResume();
		
		WelraVia app = (WelraVia)getApplicationContext();
		
		try {
			MarketplaceItemArray items = app.getMarketplaceItemsByCategory(category.getId());
			
			items.sortByPostedDateDescending();
			
			TextView title = (TextView)findViewById(R.id.marketplace_items_list_title);
			title.setText(category.getName());
			
			ListView itemsList = (ListView)this.findViewById(R.id.marketplace_items_listItems);
			itemsList.setAdapter(new MarketplaceItemsAdapter(MarketplaceItemsByCategoryList.this, 
					R.layout.marketplace_list_item, items));
			itemsList.setOnItemClickListener(itemsListClick);
			
			Button newItem = (Button)this.findViewById(R.id.marketplace_items_butNew);
			newItem.setText(getString(R.string.marketplace_list_add_item_to, category.getName()));
			newItem.setOnClickListener(newItemClick);
		
		} catch (Exception e) {
			Toast.makeText(MarketplaceItemsByCategoryList.this, getString(R.string.application_generic_error_text), 
					Toast.LENGTH_LONG).show();
			
			finish();
		}
	}
	
	private View.OnClickListener newItemClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent i = new Intent(MarketplaceItemsByCategoryList.this, NewMarketplaceItemActivity.class);
			
			Bundle params = new Bundle();
			params.putSerializable(MarketplaceItemsByCategoryList.MARKETPLACE_CATEGORY_PARAM, category);
			i.putExtras(params);
			
			MarketplaceItemsByCategoryList.this.startActivity(i);
		}
	};
	
	private AdapterView.OnItemClickListener itemsListClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View clickedView,
				int position, long id) {
			MarketplaceItemsAdapter items = (MarketplaceItemsAdapter)parent.getAdapter();
			
			MarketplaceItem item = items.getItem(position);
			
			// Own posts open the editor, which also gets the category; other posts open the view
			// screen with only the item.
			if (item.isMyPost()) {
				Intent edit = new Intent(
						MarketplaceItemsByCategoryList.this, EditMarketplaceItemActivity.class);
				edit.putExtra("mk_item", item);
				edit.putExtra(MarketplaceItemsByCategoryList.MARKETPLACE_CATEGORY_PARAM, category);
				MarketplaceItemsByCategoryList.this.startActivity(edit);
			} else {
				Intent view = new Intent(
						MarketplaceItemsByCategoryList.this, ViewItemForSaleActivity.class);
				view.putExtra("mk_item", item);
				
				MarketplaceItemsByCategoryList.this.startActivity(view);
			}
		}
		
	};
	
	@Override
	protected void onDataRefreshed(Building building) {
		WelraVia app = (WelraVia)getApplicationContext();
		
		try {
			MarketplaceItemArray items = app.getMarketplaceItemsByCategory(category.getId());
			
			ListView itemsList = (ListView)this.findViewById(R.id.marketplace_items_listItems);
			itemsList.setAdapter(new MarketplaceItemsAdapter(MarketplaceItemsByCategoryList.this, 
					R.layout.marketplace_list_item, items));
		} catch (Exception e) {
			Log.e("MarketplaceItemsByCategoryList", e.getMessage(), e);
		}
	}
}
