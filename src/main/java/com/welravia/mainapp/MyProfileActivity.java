/*
 * Shows the logged-in user's contact details and lets them be edited and saved. Read-only users
 * get a layout with labels; others get editable fields and a save button. Saving checks the
 * management restriction and the email format, then copies the field values into the User and
 * sends it through the application's updateOccupant. The callback dismisses the progress dialog
 * and closes the screen after confirmation.
 */
package com.welravia.mainapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welravia.db.User;

public class MyProfileActivity extends MainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WelraVia app = (WelraVia)getApplicationContext();
		User profile = app.getLoggedInUser();
		
		// The two layouts use different view ids (lbl versus txt), so each layout must be paired
		// with its matching loader.
		if (profile.isReadOnly()) {
			setContentView(R.layout.profile_readonly);
			this.loadView(profile);
		} else {
			setContentView(R.layout.profile);
			this.loadEdit(profile);
		}
	}
	
	private void loadView(User profile) {
		TextView txtCellPhone = (TextView)MyProfileActivity.this.findViewById(R.id.myprofile_lblCellPhone);
		TextView txtHomePhone = (TextView)MyProfileActivity.this.findViewById(R.id.myprofile_lblHomePhone);
		TextView txtWorkPhone = (TextView)MyProfileActivity.this.findViewById(R.id.myprofile_lblWorkPhone);
		TextView txtEmail = (TextView)MyProfileActivity.this.findViewById(R.id.myprofile_lblEmail);
		TextView txtEmergencyInfo = (TextView)MyProfileActivity.this.findViewById(R.id.myprofile_lblEmergencyContactInfo);
		
		txtCellPhone.setText(profile.getCellphone());
		txtHomePhone.setText(profile.getHomePhone());
		txtWorkPhone.setText(profile.getWorkPhone());
		txtEmail.setText(profile.getEmailAddress());
		txtEmergencyInfo.setText(profile.getEmergencyContactInfo());
	}
	
	/**
	 * The profile is final so the save listener can pass this same User object to saveProfile.
	 */
	private void loadEdit(final User profile) {
		EditText txtCellPhone = (EditText)MyProfileActivity.this.findViewById(R.id.myprofile_txtCellPhone);
		EditText txtHomePhone = (EditText)MyProfileActivity.this.findViewById(R.id.myprofile_txtHomePhone);
		EditText txtWorkPhone = (EditText)MyProfileActivity.this.findViewById(R.id.myprofile_txtWorkPhone);
		EditText txtEmail = (EditText)MyProfileActivity.this.findViewById(R.id.myprofile_txtEmail);
		EditText txtEmergencyInfo = (EditText)MyProfileActivity.this.findViewById(R.id.myprofile_txtEmergencyContactInfo);
		
		txtCellPhone.setText(profile.getCellphone());
		txtHomePhone.setText(profile.getHomePhone());
		txtWorkPhone.setText(profile.getWorkPhone());
		txtEmail.setText(profile.getEmailAddress());
		txtEmergencyInfo.setText(profile.getEmergencyContactInfo());

		Button butSave = (Button)MyProfileActivity.this.findViewById(R.id.myprofile_butSave);
		butSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Management users get an error from the Util check and nothing is saved.
				if (Util.checkUserIsManagementAndShowError(MyProfileActivity.this, ((WelraVia)MyProfileActivity.this.getApplication()).getLoggedInUser())) {
					return;
				}
				
				MyProfileActivity.this.saveProfile(profile);
			}
		});
	}
	
	private void saveProfile(User profile) {
		TextView txtCellPhone = (TextView)MyProfileActivity.this.findViewById(R.id.myprofile_txtCellPhone);
		TextView txtHomePhone = (TextView)MyProfileActivity.this.findViewById(R.id.myprofile_txtHomePhone);
		TextView txtWorkPhone = (TextView)MyProfileActivity.this.findViewById(R.id.myprofile_txtWorkPhone);
		TextView txtEmail = (TextView)MyProfileActivity.this.findViewById(R.id.myprofile_txtEmail);
		TextView txtEmergencyInfo = (TextView)MyProfileActivity.this.findViewById(R.id.myprofile_txtEmergencyContactInfo);

		// An empty email is accepted; only non-empty text must pass Util.isValidEmailString.
		if (txtEmail.getText().length() > 0 && !Util.isValidEmailString(txtEmail.getText().toString())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(this.getString(R.string.validation_errors_title)).
					setMessage(this.getString(R.string.marketplace_val_invalid_email)).
					setNegativeButton(R.string.ok_button, null);
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			// The progress dialog is stored in the inherited field, so the success callback can
			// dismiss it later.
			progressDialog = ProgressDialog.show(MyProfileActivity.this, getString(R.string.loading_title),
                  getString(R.string.loading_text));
			
			// The User passed in is changed in place before the update is sent.
			profile.setCellphone(txtCellPhone.getText().toString());
			profile.setHomePhone(txtHomePhone.getText().toString());
			profile.setWorkPhone(txtWorkPhone.getText().toString());
			profile.setEmailAddress(txtEmail.getText().toString());
			profile.setEmergencyContactInfo(txtEmergencyInfo.getText().toString());
	
			WelraVia app = (WelraVia)getApplicationContext();
			// The result comes back asynchronously through profileUpdatedCallback, which handles
			// both success and error.
			app.updateOccupant(profile, profileUpdatedCallback);
		}
	}
	
	private WelraVia.BLAppCallback profileUpdatedCallback = new WelraVia.BLAppCallback() {

		@Override
		public void onSuccess(Object response) {
			// UI work is posted to the main thread, since this code does not assume which thread
			// the callback runs on.
			MyProfileActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progressDialog.dismiss();
	
					AlertDialog dialog = (new AlertDialog.Builder(MyProfileActivity.this)).setMessage(R.string.myprofile_updated).setNegativeButton(R.string.ok_button, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The screen closes only after the user acknowledges the confirmation.
							MyProfileActivity.this.finish();
						}
					}).create();
					
					dialog.show();
					
				}
			});
			
		}

		@Override
		public void onError(WelraVia.AlertErrorData errorData) {
			// Errors go to the shared handler in the base activity, which receives the error data
			// and the flag false.
			MyProfileActivity.this.handleCallbackError(errorData, false);
		}
	};
}
