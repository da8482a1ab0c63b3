/*
 * Handles login: it reads the username and password, passes them to the application's login call,
 * and routes the user according to how many authorized buildings come back. It also wires helper
 * actions: the about screen, a feedback email chooser, a password help page opened in a browser,
 * and a long press on the version label that opens the server change screen. The remember-login
 * choice is kept in a field and is written to shared preferences only after a successful login.
 * Login results may arrive off the UI thread, so both callback branches post their work with
 * runOnUiThread.
 */
package com.welravia.mainapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welravia.ws.MLAuthorizedBuilding;

import java.util.ArrayList;
import java.util.Calendar;

public class LoginActivity extends Activity {

	//Used for remember login checkbox
	static final String PREF_IS_REMEBER_LOGIN = "is_remember_login";
	/**
	 * Extra key passed to Main, which forwards it to the dashboard to mark that the user has just
	 * logged in.
	 */
	public static final String KEY_JUST_LOGGED = "just_logged";
	private ProgressDialog progressDialog = null;
	/**
	 * Defaults to true and is updated only when the checkbox is clicked.
	 */
	private boolean isRemeberLogin = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		Button enterButton = (Button) findViewById(R.id.login_butEnter);
		enterButton.setOnClickListener(enterClickListener);

		Button aboutButton = (Button) findViewById(R.id.about_button);
		aboutButton.setOnClickListener(aboutClick);

		Button comments = (Button) findViewById(R.id.login_comments);
		comments.setOnClickListener(commentsClick);

		Button loginHelp = (Button) findViewById(R.id.login_help);
		loginHelp.setOnClickListener(loginHelpClick);

		final TextView version = (TextView) findViewById(R.id.login_page_version);
		TextView copyright = (TextView) findViewById(R.id.copyright_label);
		copyright.setText(getResources().getString(R.string.copyright, Calendar.getInstance().get(Calendar.YEAR)));
		
		final CheckBox checkbox = (CheckBox) findViewById(R.id.remember_login_checkbox);
		checkbox.setText(R.string.remember_login_key_key);
		checkbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				isRemeberLogin = checkbox.isChecked();

			}
		});

		// Returning true consumes the long press, so it is not also handled as an ordinary click.
		version.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				Intent i = new Intent(LoginActivity.this, ChangeServerActivity.class);
				System.out.println("ababab");
				startActivity(i);
				return true;
			}
		});

		// The version name comes from the package manager; if the lookup fails, the label keeps
		// its layout text.
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version.setText(getString(R.string.version, pinfo.versionName));
		} catch (PackageManager.NameNotFoundException e) {

		}
	}

	private View.OnClickListener enterClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String username = ((EditText) findViewById(R.id.login_txtUsername)).getText().toString();
			String password = ((EditText) findViewById(R.id.login_txtPassword)).getText().toString();

			// Both fields must be non-empty; if either is empty, only a short toast is shown and
			// no login request is made.
			if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
				InputMethodManager hidekeyboardonbuttonclick = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				// The keyboard is hidden before the modal progress dialog covers the screen.
				hidekeyboardonbuttonclick.hideSoftInputFromWindow(LoginActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				progressDialog = ProgressDialog.show(LoginActivity.this, getString(R.string.logging_in_title), getString(R.string.logging_in_text), true);

				WelraVia app = (WelraVia) getApplicationContext();
				app.login(username, password, enterClickCallback);
			}
			else {
				Toast.makeText(LoginActivity.this, R.string.login_missing_required_fields_message, Toast.LENGTH_SHORT).show();
			}
		}

	};

	private View.OnClickListener aboutClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(LoginActivity.this, AboutActivity.class);
			startActivity(i);
		}
	};

	private View.OnClickListener commentsClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(Intent.ACTION_SEND);

			i.setType("message/rfc822");
			// The recipient and subject come from string resources, and the message/rfc822 type
			// limits the chooser to apps that can send email; if no app can handle it, nothing
			// happens.
			i.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.COMMENTS_EMAIL_ADDRESS) });
			i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.comments_email_subject));

			try {
				startActivity(Intent.createChooser(i, null));
			} catch (ActivityNotFoundException ex) {

			}

		}
	};

	private View.OnClickListener loginHelpClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// ACTION_VIEW on a web address opens the password help page in a browser.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.portal.example/v2/global/login/forgotpassword.aspx"));
			startActivity(i);
		}
	};

	private WelraVia.BLAppCallback enterClickCallback = new WelraVia.BLAppCallback() {

		@Override
		public void onSuccess(Object response) {
			// On success the response is treated as the list of buildings the user is authorized
			// for.
			final ArrayList<MLAuthorizedBuilding> buildings = (ArrayList<MLAuthorizedBuilding>) response;

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progressDialog.dismiss();

					// store the remember login checkbox state
					SharedPreferences settings = getSharedPreferences("welravia", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					// The choice is stored in the "welravia" preferences file only here, so a
					// failed login leaves the previously stored value unchanged.
					editor.putBoolean(PREF_IS_REMEBER_LOGIN, isRemeberLogin);
					editor.apply();

					// With more than one building, for example three, the user picks one on the
					// selection screen; with zero or one, the user goes straight to Main with the
					// just-logged flag. In both cases finish removes the login screen from the
					// back stack.
					if (buildings.size() > 1) {
						Intent pickBuilding = new Intent(LoginActivity.this, SelectBuildingActivity.class);
						pickBuilding.putExtra("buildings", buildings);
						startActivity(pickBuilding);
						finish();
					}
					else {
						Intent dashboard = new Intent(LoginActivity.this, Main.class);
						dashboard.putExtra(KEY_JUST_LOGGED, true);
						startActivity(dashboard);

						finish();
					}

				}
			});

		}

		@Override
		public void onError(final WelraVia.AlertErrorData error) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progressDialog.dismiss();
					// A null error only dismisses the progress dialog; otherwise the application
					// fills in the alert's title, message and buttons.
					if (error != null) {

						AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);

						WelraVia app = (WelraVia) getApplicationContext();

						app.configureDialog(builder, error);

						builder.show();
					}
				}
			});
		}
	};

}
