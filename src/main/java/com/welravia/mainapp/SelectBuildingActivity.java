/*
 * Shows the buildings the user may log into and logs into the one that is tapped. The list arrives
 * as an intent extra under BUILDINGS_KEY and is shown through AuthBuildingAdapter. A tap shows a
 * loading dialog and calls loginBuildingAsync. On success the activity opens Main with the
 * building counts and a just_logged flag, then finishes; on error it shows a dialog configured by
 * the app object. The logout button logs out and returns to LoginActivity.
 */
package com.welravia.mainapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welravia.adapters.AuthBuildingAdapter;
import com.welravia.db.Building;
import com.welravia.ws.MLAuthorizedBuilding;

import java.util.ArrayList;

public class SelectBuildingActivity extends Activity {

	/**
	 * onCreate casts this extra unchecked to ArrayList<MLAuthorizedBuilding>, so callers must put
	 * exactly that type.
	 */
	public static final String BUILDINGS_KEY = "buildings";

	/**
	 * Set when a row is tapped and dismissed in both the success and the error callback.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * Shows the list of buildings the user can log into
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_building);

		ArrayList<MLAuthorizedBuilding> buildings 
		= (ArrayList<MLAuthorizedBuilding>)this.getIntent().getExtras().get(BUILDINGS_KEY);

		//set the list of buildings
		ListView lvBuildings = (ListView)this.findViewById(R.id.select_building_list);
		lvBuildings.setAdapter(new AuthBuildingAdapter(this, R.layout.select_building_list_item, buildings));
		lvBuildings.setOnItemClickListener(buildingsListClick);
		findViewById(R.id.selectbuilding_logout_button).setOnClickListener(logoutClick);
	}

	/**
	 * Occurs when the user clicks on any of the items of the existing building list
	 */
	private AdapterView.OnItemClickListener buildingsListClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			AuthBuildingAdapter adapter = (AuthBuildingAdapter)parent.getAdapter();
			final MLAuthorizedBuilding building = adapter.getItem(position);
			final WelraVia app = (WelraVia)SelectBuildingActivity.this.getApplicationContext();
			progressDialog = ProgressDialog.show(
					SelectBuildingActivity.this, 
					SelectBuildingActivity.this.getString(R.string.loading_title), 
					SelectBuildingActivity.this.getString(R.string.loading_text));
			app.loginBuildingAsync(building, buildingReadyCallback, true);
		}
	};

	/**
	 * Opens the main activity once the building is loaded
	 */
	private WelraVia.BLAppCallback buildingReadyCallback = new WelraVia.BLAppCallback() {

		@Override
		public void onSuccess(Object response) {
			// The success response is expected to be a Building; its counts are forwarded to Main.
			final Building building = (Building)response;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog.dismiss();
					Intent main = new Intent(SelectBuildingActivity.this, Main.class);
					main.putExtra("building_counts_extra", building.getCounts());
					main.putExtra("just_logged", true);
					startActivity(main);
					SelectBuildingActivity.this.finish();
				}
			});
		}

		@Override
		public void onError(final WelraVia.AlertErrorData error) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog.dismiss();
					// A null error only dismisses the progress dialog and shows no message,
					// leaving the user on the list.
					if (error != null){
						AlertDialog.Builder alert = new AlertDialog.Builder(SelectBuildingActivity.this);
						WelraVia bl = (WelraVia)SelectBuildingActivity.this.getApplicationContext();
						bl.configureDialog(alert, error);	
						alert.show();
					}
				}
			});
		}

	};

	/**
	 * Handles the click on the logout button
	 */
	private View.OnClickListener logoutClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			WelraVia app = (WelraVia)SelectBuildingActivity.this.getApplicationContext();
			app.logout();
			Intent login = new Intent(SelectBuildingActivity.this.getApplicationContext(), LoginActivity.class);
			// If LoginActivity is already in the task, CLEAR_TOP removes the activities above it;
			// this activity then finishes itself.
			login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(login);
			finish();
		}
	};

}
