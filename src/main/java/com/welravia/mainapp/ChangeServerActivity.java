/*
 * Lets the user switch the web service between the live and staging addresses. Each radio click
 * switches the address MobileLinkResident uses at once and stores the chosen URL in the "welravia"
 * preferences under "pref_web_service_link". On creation the buttons are checked to match the
 * current WEB_SERVICE_URL.
 */
package com.welravia.mainapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.welravia.ws.MobileLinkResident;

public class ChangeServerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_server_layout);
		final RadioButton liveButton = (RadioButton) findViewById(R.id.live_radio_button);
		final RadioButton stagingButton = (RadioButton) findViewById(R.id.staging_radio_button);
		
		liveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Checks this button and clears the other by hand, so the pair stays exclusive
				// without relying on any grouping in the layout.
				liveButton.setChecked(true);
				stagingButton.setChecked(false);
				MobileLinkResident.setWebServiceTo(MobileLinkResident.WEB_SERVICE_URL_LIVE);
					
					SharedPreferences settings = getSharedPreferences("welravia", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("pref_web_service_link", MobileLinkResident.WEB_SERVICE_URL_LIVE);
					// apply writes to disk in the background; the in-memory switch above already
					// takes effect before that.
					editor.apply();
				}
		});
		
		stagingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				stagingButton.setChecked(true);
				liveButton.setChecked(false);
				MobileLinkResident.setWebServiceTo(MobileLinkResident.WEB_SERVICE_URL_STAGING);

				SharedPreferences settings = getSharedPreferences("welravia", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("pref_web_service_link", MobileLinkResident.WEB_SERVICE_URL_STAGING);
				editor.apply();
			}
		});
		
		// If WEB_SERVICE_URL matches neither constant, both buttons start unchecked.
		liveButton.setChecked(MobileLinkResident.WEB_SERVICE_URL.equals(MobileLinkResident.WEB_SERVICE_URL_LIVE));
		stagingButton.setChecked(MobileLinkResident.WEB_SERVICE_URL.equals(MobileLinkResident.WEB_SERVICE_URL_STAGING));
		
		liveButton.setText(R.string.live_server_key);
		stagingButton.setText(R.string.staging_server_key);
	}
}
