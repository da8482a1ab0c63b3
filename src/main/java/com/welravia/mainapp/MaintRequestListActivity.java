/*
 * Lists the user's maintenance requests, newest first, and opens the edit screen for a tapped
 * request or the new-request screen. onResume either asks the application to fetch the request
 * info asynchronously, keeping a progress dialog up until the callback builds the UI on the UI
 * thread, or builds the UI at once from the locally held copy. onDataRefreshed rebuilds from that
 * local copy without a progress dialog. loadUI re-inflates the layout on every call, so its
 * listeners are bound again each time.
 */
package com.welravia.mainapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welravia.adapters.MaintRequestAdapter;
import com.welravia.db.Building;
import com.welravia.db.MaintRequest;
import com.welravia.db.customobjects.MaintRequestInfo;

public class MaintRequestListActivity extends MainActivity {

	private AdapterView.OnItemClickListener maintRequestItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
			MaintRequestAdapter items = (MaintRequestAdapter) adapterView.getAdapter();
			MaintRequest mreq = items.getItem(position);
			Intent edit = new Intent(MaintRequestListActivity.this, EditMaintRequestActivity.class);
			// The tapped request is passed to the edit screen under the "maint_request" key.
			edit.putExtra("maint_request", mreq);
			startActivity(edit);
		}
	};

	private View.OnClickListener newRequestClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent newReqIntent = new Intent(MaintRequestListActivity.this,
					NewMaintRequestActivity.class);
			startActivity(newReqIntent);

		}
	};

	private WelraVia.BLAppCallback maintRequestsReadyCallback = new WelraVia.BLAppCallback() {

		@Override
		public void onSuccess(Object response) {
			// The response is cast to MaintRequestInfo.
			final MaintRequestInfo maintRequestInfo = (MaintRequestInfo) response;
			runOnUiThread(new Runnable() {
				public void run() {
					// Dismissing the dialog and building the UI both happen on the UI thread.
					progressDialog.dismiss();
					loadUI(maintRequestInfo);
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
		// The remote fetch happens only until the application reports the info as obtained; after
		// that, the local copy is used.
		if (!app.isMaintRequestInfoObtained()) {
			progressDialog = ProgressDialog
					.show(this, getString(R.string.maint_request_list_loading_title),
							getString(R.string.maint_request_list_loading_text));
			app.getMaintRequestInfo(maintRequestsReadyCallback);
		} else {
			MaintRequestInfo info = app.getMaintRequestInfoLocal();
			loadUI(info);
		}
	}

	private void loadUI(MaintRequestInfo maintRequestInfo) {
		setContentView(R.layout.maint_request_list);
		TextView title = (TextView) findViewById(R.id.maint_request_list_title);
		// The title string is formatted with the request count; for example, three requests format
		// the title with 3.
		title.setText(getString(R.string.maint_request_list_title, maintRequestInfo
				.getMaintRequests().size()));

		// The list is sorted before it is handed to the adapter, so the adapter receives it in
		// create-date-descending order.
		maintRequestInfo.getMaintRequests().sortByCreateDateDescending();
		ListView maintRequestList = (ListView) findViewById(R.id.maint_request_listRequests);
		maintRequestList.setAdapter(new MaintRequestAdapter(this, R.layout.maint_request_list_item,
				maintRequestInfo.getMaintRequests()));
		maintRequestList.setOnItemClickListener(maintRequestItemClick);

		Button newReq = (Button) findViewById(R.id.maint_request_butNew);
		newReq.setOnClickListener(newRequestClick);
	}

	@Override
	protected void onDataRefreshed(Building building) {

		WelraVia app = (WelraVia) getApplicationContext();
		MaintRequestInfo info = app.getMaintRequestInfoLocal();
		loadUI(info);
	}
}
