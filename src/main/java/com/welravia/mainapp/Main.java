/*
 * Routes the user at startup and never stays on screen: if the application reports no logged-in
 * user it opens the login screen, otherwise it opens the dashboard, and in both cases it finishes
 * itself. For the dashboard, it copies the optional building counts and just-logged extras from
 * its own intent, but only when they are present.
 */
package com.welravia.mainapp;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

public class Main extends MainActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		if (!userIsLoggedIn()) {
			Intent login = new Intent(getBaseContext(), LoginActivity.class);
			startActivity(login);
			finish();
		}
		else {
			Intent dashboard = new Intent(getBaseContext(), DashboardActivity.class);

			if (this.getIntent().getExtras() != null) {
				// Each extra is copied only if its key exists, so the dashboard can tell an absent
				// flag apart from false.
				if (this.getIntent().getExtras().containsKey("building_counts_extra")) {
					Serializable extra = getIntent().getExtras().getSerializable("building_counts_extra");
					dashboard.putExtra("building_counts_extra", extra);
				}

				if (this.getIntent().getExtras().containsKey(LoginActivity.KEY_JUST_LOGGED)) {
					dashboard.putExtra(LoginActivity.KEY_JUST_LOGGED, getIntent().getBooleanExtra(LoginActivity.KEY_JUST_LOGGED, false));

				}
			}

			startActivity(dashboard);

			finish();
		}
	}

	private boolean userIsLoggedIn() {
		WelraVia app = (WelraVia) getApplicationContext();
		return app.isUserLoggedIn();
	}

}
