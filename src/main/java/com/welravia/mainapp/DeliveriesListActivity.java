/*
 * Lists deliveries as event-log items. On creation it uses the application object's cached items
 * once they have been obtained; otherwise it shows a loading dialog and requests them, and the
 * callback builds the screen on the UI thread. The title shows the item count, and onDataRefreshed
 * rebuilds the screen from the cache.
 */
package com.welravia.mainapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.welravia.adapters.EventLogItemsAdapter;
import com.welravia.db.Building;
import com.welravia.db.customobjects.EventLogItemArray;

public class DeliveriesListActivity extends MainActivity {
	
	private WelraVia.BLAppCallback eventLogItemsReadyCallback = new WelraVia.BLAppCallback() {
		
		@Override
		public void onSuccess(Object response) {
			
			// Unchecked cast: the request is expected to deliver an EventLogItemArray.
			final EventLogItemArray deliveries = (EventLogItemArray)response;
			
			DeliveriesListActivity.this.runOnUiThread(new Runnable() {
			
				public void run() {
			
					loadUI(deliveries);
					// The dialog is dismissed after the list is built; only the request path in
					// onCreate shows it.
					progressDialog.dismiss();
				}
			});
		}
		
		@Override
		public void onError(WelraVia.AlertErrorData errorMessage) {
			
			handleCallbackError(errorMessage, true);
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		WelraVia app = (WelraVia)getApplicationContext();
		
		if (!app.isDeliveriesObtained()) {

			progressDialog = ProgressDialog.show(this, getString(R.string.loading_title), getString(R.string.loading_text));
			
			app.getEventLogItems(eventLogItemsReadyCallback);
		
		} else {
			
			EventLogItemArray eventLogItems = app.getEventLogItemsLocal();
			
			loadUI(eventLogItems);
		}
	}
	
	private void loadUI(EventLogItemArray eventLogItems) {
		
		// The layout is set here, not in onCreate, so nothing is shown until data exists, and each
		// refresh inflates it again, replacing the previous list.
		setContentView(R.layout.deliveries_list);
		
		TextView title = (TextView)findViewById(R.id.deliveries_list_title);
    	// The item count fills the title's format placeholder, e.g. 3 items puts 3 into the
    	// deliveries title string.
    	title.setText(getString(R.string.deliveries_list_title, eventLogItems.size()));
		
		ListView deliveriesList = (ListView)findViewById(R.id.deliveries_list);
		deliveriesList.setAdapter(new EventLogItemsAdapter(this, R.layout.deliveries_list_item, eventLogItems));
		
	}
	
	@Override
	protected void onDataRefreshed(Building building) {

		WelraVia app = (WelraVia)getApplicationContext();
		EventLogItemArray eventLogItems = app.getEventLogItemsLocal();
		loadUI(eventLogItems);
		
	}

}
