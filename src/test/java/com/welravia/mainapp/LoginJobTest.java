/*
 * Drives the login screen end to end against the stub server and checks where each outcome lands.
 * A one-building account goes straight to the dashboard, and a two-building account passes through
 * the building picker first. A failed login stays on the login screen with an error dialog and
 * nobody logged in. The inherited helpers do the launching, submitting and waiting.
 */
package com.welravia.mainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginJobTest extends AppTestBase {

	@Test
	public void oneBuildingLoginReachesTheDashboard() {
		DashboardActivity dashboard = loginToDashboard("resident");
		assertEquals("Rita Santos, Apt 1204", text(dashboard, R.id.dashboard_label_username));
		assertEquals("Harbor View Tower", text(dashboard, R.id.dashboard_label_building_name));
	}

	@Test
	public void twoBuildingLoginOpensThePickerAndPickingOneReachesTheDashboard() {
		// A two-building account lands on the picker, whose second row carries the other unit's
		// label.
		SelectBuildingActivity picker = next(submitLogin("twobuildings", "pass"), SelectBuildingActivity.class);
		ListView list = (ListView) picker.findViewById(R.id.select_building_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Unit 2B", text(list.getAdapter().getView(1, null, list), R.id.select_building_item_unit));
		// No building is stored locally while the picker is open; one is stored only after the
		// pick below.
		assertNull(app.getBuildingInfoLocal());

		DashboardActivity dashboard = pick(picker, "Maple Court");
		assertEquals("Tom Berg, Unit 2B", text(dashboard, R.id.dashboard_label_username));
		assertEquals("Maple Court", text(dashboard, R.id.dashboard_label_building_name));
	}

	@Test
	public void aWrongPasswordShowsTheServersErrorAndAnUnreachableServerTheConnectivityError() {
		LoginActivity login = submitLogin("resident", "wrong");
		assertErrorDialog(login, "Login failed", "The username or password is incorrect.");

		// With the stub stopped, the same press still holds the earlier username and password but
		// cannot connect, so the connectivity strings must show rather than a server message.
		stub.stop();
		login.findViewById(R.id.login_butEnter).performClick();
		assertErrorDialog(login, app.getString(R.string.no_connectivity_title), app.getString(R.string.no_connectivity_text));
	}

	@Test
	public void anEmptyFieldShowsTheToastAndSendsNothing() {
		LoginActivity login = launch(LoginActivity.class);
		// The three forms cover both fields empty and each field empty on its own, and each must
		// be refused before anything is sent.
		String[][] forms = { { "", "" }, { "resident", "" }, { "", "pass" } };
		for (String[] form : forms) {
			((EditText) login.findViewById(R.id.login_txtUsername)).setText(form[0]);
			((EditText) login.findViewById(R.id.login_txtPassword)).setText(form[1]);
			// Resetting the toast record makes each pass check its own toast, not one left from
			// the previous press.
			ShadowToast.reset();
			login.findViewById(R.id.login_butEnter).performClick();
			assertEquals(app.getString(R.string.login_missing_required_fields_message), ShadowToast.getTextOfLatestToast());
		}
		// Running pending main-thread work first means a progress dialog or activity start queued
		// by any press would be seen by the checks below.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("no progress dialog, so no login sent", ShadowDialog.getLatestDialog());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(app.isUserLoggedIn());
	}

	/** Waits for the error dialog on the login screen, which stays with nothing remembered. */
	private void assertErrorDialog(LoginActivity login, String title, String message) {
		AlertDialog dialog = awaitDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(app.isUserLoggedIn());
	}
}
