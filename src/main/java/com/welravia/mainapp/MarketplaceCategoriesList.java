/*
 * Shows the marketplace categories sorted by name and opens the item list for a tapped category.
 * onResume fetches the marketplace info through the application only until it is reported as
 * obtained, keeping a progress dialog up until the callback builds the UI on the UI thread;
 * otherwise it builds the UI from the local copy. onDataRefreshed rebuilds from the local copy.
 */
package com.welravia.mainapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welravia.adapters.MarketplaceCategoriesListAdapter;
import com.welravia.db.Building;
import com.welravia.db.MarketplaceCategory;
import com.welravia.db.customobjects.MarketplaceInfo;

public class MarketplaceCategoriesList extends MainActivity {
	private AdapterView.OnItemClickListener maketPlaceListItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {

			MarketplaceCategoriesListAdapter items = (MarketplaceCategoriesListAdapter) adapter
					.getAdapter();
			MarketplaceCategory cat = items.getItem(position);
			Intent i = new Intent(MarketplaceCategoriesList.this,
					MarketplaceItemsByCategoryList.class);
			// The tapped category is passed to the items screen under the "mk_cat" key.
			i.putExtra("mk_cat", cat);

			startActivity(i);
		}
	};

	private WelraVia.BLAppCallback categoriesReadyCallback = new WelraVia.BLAppCallback() {

		@Override
		public void onSuccess(Object response) {
			final MarketplaceInfo marketplaceInfo = (MarketplaceInfo) response;
			runOnUiThread(new Runnable() {
				public void run() {
					progressDialog.dismiss();
					// Dismissing the dialog and building the UI both run on the UI thread.
					loadUI(marketplaceInfo);
				}
			});
		}

		@Override
		public void onError(WelraVia.AlertErrorData errorMessage) {
			handleCallbackError(errorMessage, true);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		WelraVia app = (WelraVia) getApplicationContext();
		if (!app.isMarketplaceInfoObtained()) {
			progressDialog = ProgressDialog.show(this, getString(R.string.loading_title),
					getString(R.string.loading_text));
			app.getMarketplaceInfo(categoriesReadyCallback);
		} else {
			MarketplaceInfo info = app.getMarketplaceInfoLocal();
			loadUI(info);
		}
	}

	private void loadUI(MarketplaceInfo marketplaceInfo) {
		// Each call re-inflates the layout, so the adapter and listener are set up again every
		// time.
		setContentView(R.layout.marketplace_home);

		// The categories are sorted before the adapter is built, so the adapter receives them in
		// name-ascending order.
		marketplaceInfo.getCategories().sortByNameAscending();
		
		ListView marketPlaceList = (ListView) findViewById(R.id.marketplace_categories_list);
		marketPlaceList.setAdapter(new MarketplaceCategoriesListAdapter(this,
				R.layout.marketplace_category_item, marketplaceInfo.getCategories()));
		marketPlaceList.setOnItemClickListener(maketPlaceListItemClick);
	}

	@Override
	protected void onDataRefreshed(Building building) {

		// A refresh reuses the local copy without showing a progress dialog.
		WelraVia app = (WelraVia) getApplicationContext();
		MarketplaceInfo info = app.getMarketplaceInfoLocal();
		loadUI(info);
	}
}
