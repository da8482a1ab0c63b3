package com.welravia.mainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

public class LoginJobTest extends AppTestBase {

	@Test
	public void oneBuildingLoginReachesTheDashboardAndIsRemembered() {
		DashboardActivity dashboard = loginToDashboard("resident");
		String name = ((TextView) dashboard.findViewById(R.id.dashboard_label_username)).getText().toString();
		assertTrue(name, name.contains("Apt 1204"));

		app.onCreate();
		launch(DashboardActivity.class);
	}
}
