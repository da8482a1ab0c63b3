/*
 * Serves as the base activity for logged-in screens: it provides an options menu with logout and
 * refresh, shared error-dialog handling for application callbacks, and a guard against losing
 * unsaved changes on back. Subclasses set progressDialog before starting a request and call
 * handleCallbackError on failure; that call dismisses the dialog and shows an alert built from the
 * error. The finishActivity field, set by that call, decides whether the alert's negative button
 * closes the screen. The errorMessage field keeps the server message for a support email. Refresh
 * results reach subclasses through onDataRefreshed on the UI thread.
 */
package com.welravia.mainapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.welravia.db.Building;

public class MainActivity extends Activity {

	/**
	 * Set by subclasses while a request is running; it may still be null, which is why
	 * handleCallbackError checks it.
	 */
	protected ProgressDialog progressDialog;
	private boolean finishActivity = false;
	private String errorMessage;
	/**
	 * Set through setItemModified and cleared only by the discard button of the confirm dialog.
	 */
	protected boolean hasUnsavedChanges = false;

	/** If something changes the main fields, this is set to true */
	protected void setItemModified() {
		this.hasUnsavedChanges = true;
	}

	/**
	 * Attach this watcher to edit fields; any text change, including setText calls made after
	 * attaching, marks the screen as modified.
	 */
	protected TextWatcher trackTextChange = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			setItemModified();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// nothing to do here
		}

		@Override
		public void afterTextChanged(Editable s) {
			// nothing to do here
		}

	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		// Logout clears the application session, then returns to login with CLEAR_TOP so
		// activities above it in the task are removed, and finishes this screen.
		case R.id.main_menu_logout:
			WelraVia app = (WelraVia) getApplicationContext();
			app.logout();

			Intent login = new Intent(getApplicationContext(), LoginActivity.class);
			login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(login);
			finish();
			handled = true;
			break;
		// No progress dialog is shown for a refresh; a successful result is delivered to
		// onDataRefreshed.
		case R.id.main_menu_refresh:
			((WelraVia) getApplicationContext()).getAllInfo(refreshCallback);
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	/**
	 * Hook for subclasses; by default a refreshed building is ignored.
	 */
	protected void onDataRefreshed(Building building) {
		// do nothing
	}

	private WelraVia.BLAppCallback refreshCallback = new WelraVia.BLAppCallback() {

		@Override
		public void onSuccess(Object response) {
			final Building building = (Building) response;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					onDataRefreshed(building);
				}
			});
		}

		@Override
		public void onError(WelraVia.AlertErrorData errorMessage) {
			handleCallbackError(errorMessage, true);
		}
	};

	/**
	 * The finish flag is kept in a field because the negative button reads it later, after the
	 * alert is closed. A null error finishes the screen at once whatever the flag. For a generic
	 * or local error, the OK button has no listener, so the screen stays open even when finish is
	 * true.
	 */
	protected void handleCallbackError(final WelraVia.AlertErrorData error, boolean finish) {
		this.finishActivity = finish;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				if (error != null) {

					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					configureDialog(builder, error);

					builder.show();
				}
				else {
					finish();
				}
			}
		});
	}

	/**
	 * There are three cases: a server error marked for display shows the server's title and
	 * message; otherwise a GenericError shows fixed generic text; any other error shows its own
	 * title and message.
	 */
	private void configureDialog(AlertDialog.Builder builder, WelraVia.AlertErrorData errorData) {

		if (errorData.getWsError() != null && errorData.getWsError().isDisplayErrorToEndUser()) {
			builder.setTitle(errorData.getWsError().getErrorTitle()).setMessage(errorData.getWsError().getErrorMessage());

			if (errorData.getWsError().isDisplayNotifyUsButton()) {
				// webservice error that offers a notify button
				errorMessage = errorData.getWsError().getErrorMessage();
				builder.setPositiveButton(getString(R.string.server_error_notify_button), notifyButtonClick);
				builder.setNegativeButton(getString(R.string.server_error_continue_button), negativeButtonClick);
			}
			else {
				builder.setNegativeButton(getString(R.string.ok_button), negativeButtonClick);
			}
		}
		else {
			if (errorData.getDialogType() == WelraVia.AlertDialogType.GenericError) {
				// when the AlertErrorData is configured with the error dialog type GenericError
				builder.setTitle(getString(R.string.application_generic_error_title)).setMessage(getString(R.string.application_generic_error_text))
						.setNegativeButton(getString(R.string.ok_button), null);
			}
			else {
				// otherwise show the error's own title and message
				builder.setTitle(errorData.getTitle()).setMessage(errorData.getMessage()).setNegativeButton(getString(R.string.ok_button), null);
			}
		}
	}

	private DialogInterface.OnClickListener notifyButtonClick = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Setting up email fields (recipient, subject and body)
			final Intent i = new Intent(android.content.Intent.ACTION_SEND);
			i.setType("message/rfc822");
			i.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.SUPPORT_EMAIL_ADDRESS) });
			i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_email_subject));
			// The body is formatted with the server message saved by configureDialog.
			i.putExtra(Intent.EXTRA_TEXT, getString(R.string.support_email_text, errorMessage));

			Intent email = Intent.createChooser(i, null);

			email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Starting email app chooser
			try {

				startActivity(email);

			} catch (ActivityNotFoundException e) { // No email software found
			} catch (Exception e) {
			}
		}
	};

	private DialogInterface.OnClickListener negativeButtonClick = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			MainActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The screen closes only if the last handleCallbackError call asked for it.
					if (finishActivity) {
						finish();
					}
				}
			});

		}
	};

	/** Handle back press event, confirm of user wants to continue */
	@Override
	public void onBackPressed() {
		// With unsaved changes, back opens a confirm dialog instead of leaving.
		if (this.hasUnsavedChanges) {
			showConfirmDialog();
		}
		else {
			super.onBackPressed();
		}
	}

	/** A dialog to confirm if the user should ignore the changes */
	private void showConfirmDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		View dialogView = getLayoutInflater().inflate(R.layout.confirm_discard, null);

		builder.setView(dialogView);

		final AlertDialog dialog = builder.create();

		Button butDiscard = (Button) dialogView.findViewById(R.id.confirm_discard_butDiscard);
		butDiscard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The flag is cleared before calling onBackPressed again, so the second call
				// reaches the normal back handling instead of reopening this dialog.
				hasUnsavedChanges = false;
				onBackPressed(); // call back with the modified flag set to false
			}
		});

		Button butContinue = (Button) dialogView.findViewById(R.id.confirm_discard_butContinue);
		butContinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Continue only closes the dialog, which keeps both the edits and the modified
				// flag.
				dialog.dismiss();

			}
		});

		dialog.show();

	}

}
