/*
 * Shows the building's contact screen. Each time it resumes, it shows a loading dialog and asks
 * the application object for the contact list; the callback built once in onCreate dismisses the
 * dialog and fills the screen on the UI thread. The screen joins that list with the locally held
 * building record. Two address buttons open a dialog offering map directions or a clipboard copy,
 * two phone buttons open the dialer or are hidden when there is no number, and tapping a list row
 * opens a detail screen for that contact.
 */
package com.welravia.mainapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welravia.adapters.BuildingContactsAdapter;
import com.welravia.db.Building;
import com.welravia.db.BuildingContact;

import java.net.URLEncoder;
import java.util.ArrayList;

public class BuildingContactsActivity extends MainActivity {
	
	/**
	 * Created by createHandlers in onCreate and reused by every onResume request, so it must exist
	 * before the first resume.
	 */
	private WelraVia.BLAppCallback buildingContactsCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.building_contacts);
		createHandlers();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, not only at creation, so coming back to this screen reloads the
		// contacts; the dialog goes into the inherited progressDialog field that the success
		// callback dismisses.
		progressDialog = ProgressDialog.show(this, getString(R.string.loading_title), getString(R.string.loading_text));
		final WelraVia app = (WelraVia)getApplicationContext();
		app.getBuildingContacts(buildingContactsCallback);
		
	}
	
	private void createHandlers() {

		buildingContactsCallback = new WelraVia.BLAppCallback() {

			@Override
			public void onSuccess(Object response) {
				// Unchecked cast: the request made in onResume is expected to deliver an ArrayList
				// of BuildingContact.
				final ArrayList<BuildingContact> contacts = (ArrayList<BuildingContact>) response;
				// The callback may arrive off the main thread, so dismissing the dialog and
				// touching views are posted to the UI thread.
				BuildingContactsActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						progressDialog.dismiss();
						loadUI(contacts);
					}
				});
			}

			@Override
			public void onError(WelraVia.AlertErrorData errorData) {
				handleCallbackError(errorData, true);
			}
		};
	}

	private void loadUI(ArrayList<BuildingContact> contacts) {

		WelraVia app = (WelraVia) getApplicationContext();
		// Building details come from the application's local copy, not from the response, so this
		// screen relies on that copy already being loaded.
		final Building building = app.getBuildingInfoLocal();

		// The label adds the name line above the address, while the second string leaves the name
		// out so only the postal address reaches the map search and clipboard; e.g. name "Oak
		// Tower" gives the label "Oak Tower\n1 Main St\nSpringfield, IL\nUS, 62701" and the
		// address without its first line.
		final String buildingButtonText = String.format("%s\n%s\n%s, %s\n%s, %s", building.getName(), building.getAddress(), building.getCity(), building.getState(), building.getCountry(), building.getZipcode());
		String buildingAddress = String.format("%s\n%s, %s\n%s, %s", building.getAddress(), building.getCity(), building.getState(), building.getCountry(), building.getZipcode());

		// Null management-company fields become "" so the button label and the address never show
		// the text "null".
		String compName = "";
		if (building.getMgmtCompanyName() != null)
			compName = building.getMgmtCompanyName();
		String compStreetAddress = "";
		if (building.getMgmtCompanyStreetAddress() != null)
			compStreetAddress = building.getMgmtCompanyStreetAddress();
		String compCity = "";
		if (building.getMgmtCompanyCity() != null)
			compCity = building.getMgmtCompanyCity();
		String compState = "";
		if (building.getMgmtCompanyState() != null)
			compState = building.getMgmtCompanyState();
		String compZipCode = "";
		if (building.getMgmtCompanyZipcode() != null)
			compZipCode = building.getMgmtCompanyZipcode();
		
		// Same label-versus-address split for the management company, whose lines carry no
		// country.
		final String companyButtonText = String.format("%s\n%s\n%s, %s\n%s", compName, compStreetAddress, compCity, compState, compZipCode);
		final String companyAddress = String.format("%s\n%s, %s\n%s", compStreetAddress, compCity, compState, compZipCode);
		
		
		Button bButton = (Button) findViewById(R.id.building_contacts_building_button);
		bButton.setText(buildingButtonText);
		bButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				displayDirectionDialog(buildingButtonText, buildingAddress);
			}
		});

		Button cButton = (Button) findViewById(R.id.building_contacts_company_button);
		cButton.setText(companyButtonText);
		cButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				displayDirectionDialog(companyButtonText, companyAddress);
			}
		});

		Button callBuilding = (Button) findViewById(R.id.building_contacts_callbuilding_button);
		// TextUtils.isEmpty is true for both null and "", so a missing number hides the button
		// rather than dialing a bare "tel:".
		if (TextUtils.isEmpty(building.getPhoneNumber())) {
			callBuilding.setVisibility(View.GONE);
		} else {
			callBuilding.setText(building.getPhoneNumber());
			callBuilding.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ACTION_DIAL opens the dialer with the number filled in; the user still has
					// to place the call.
					Intent call = new Intent(Intent.ACTION_DIAL);
					call.setData(Uri.parse("tel:" + building.getPhoneNumber()));
					startActivity(call);
				}
			});
		}

		Button callAgency = (Button) findViewById(R.id.building_contacts_callagency_button);
		if (TextUtils.isEmpty(building.getMgmtCompanyPhoneNumber())) {
			callAgency.setVisibility(View.GONE);
		} else {
			callAgency.setText(building.getMgmtCompanyPhoneNumber());
			callAgency.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent call = new Intent(Intent.ACTION_DIAL);
					call.setData(Uri.parse("tel:" + building.getMgmtCompanyPhoneNumber()));
					startActivity(call);
				}
			});
		}
		
		ListView lvContacts = (ListView) findViewById(R.id.building_contacts_list);
		lvContacts.setAdapter(new BuildingContactsAdapter(BuildingContactsActivity.this, R.layout.building_contact_list_item, contacts));
		
		
		lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The contact is read back through the adapter at the tapped position and passed
				// to the detail screen as the "contact" extra.
				BuildingContactsAdapter items = (BuildingContactsAdapter)parent.getAdapter();
				BuildingContact contact = items.getItem(position);

				Intent detail = new Intent(BuildingContactsActivity.this, BuildingContactDetailActivity.class);
				detail.putExtra("contact", contact);
				startActivity(detail);
			}
		});
		
	}
	
	/**
	 * Builds the directions dialog: text is only shown as the label, while address is what the
	 * directions and copy buttons act on; every button dismisses the dialog after acting.
	 */
	private void displayDirectionDialog(final String text, final String address) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		LayoutInflater inflater = this.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.directions_dialog, null);
		builder.setView(dialogView);

		// The dialog is created before the listeners are set so each listener can capture it and
		// dismiss it.
		final AlertDialog dialog = builder.create();

		TextView lblDirection = (TextView) dialogView.findViewById(R.id.directions_dialog_lblDirection);
		lblDirection.setText(text);

		Button butDirections = (Button) dialogView.findViewById(R.id.directions_dialog_butGetDirections);
		butDirections.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getDirections(address);
				dialog.dismiss();
			}
		});

		Button butCopyToClipboard = (Button) dialogView.findViewById(R.id.directions_dialog_butCopyToClipboard);
		butCopyToClipboard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(address);
				dialog.dismiss();
			}
		});

		Button butCancel = (Button) dialogView.findViewById(R.id.directions_dialog_butCancel);
		butCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	/**
	 * The address is URL-encoded so its newlines, commas and spaces survive as one query value,
	 * e.g. "1 Main St\nSpringfield, IL"; the URL is then handed to whatever app handles
	 * ACTION_VIEW.
	 */
	private void getDirections(String direction) {
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=" + URLEncoder.encode(direction)));
		startActivity(intent);	}
}
