/*
 * Covers the session lifecycle: remembered logins, the two logout paths, menu refresh, the hidden
 * server switch and the about screen. app.onCreate() stands in for a fresh process start, after
 * which launching an activity shows where the app routes. assertLocalDataGone bundles the
 * post-logout checks: no building, no user, no stored announcements, the server URL kept after a
 * restart, and the login screen on the next start.
 */
package com.welravia.mainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RadioButton;

import com.welravia.adapters.DashboardButton.DashboardButtonType;
import com.welravia.db.BLDatabase;
import com.welravia.db.Building;
import com.welravia.ws.Enums;
import com.welravia.ws.MLMaintRequest;
import com.welravia.ws.MobileLinkResident;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SessionJobTest extends AppTestBase {

	@Test
	public void launchGoesToTheDashboardOnlyWhileALoginIsRemembered() {
		LoginActivity login = launch(LoginActivity.class);
		// The click toggles the remember box; the restart below lands on login with local data
		// cleared, so this login is not kept, unlike one made through loginToDashboard.
		login.findViewById(R.id.remember_login_checkbox).performClick();
		((EditText) login.findViewById(R.id.login_txtUsername)).setText("resident");
		EditText password = (EditText) login.findViewById(R.id.login_txtPassword);
		password.setText("pass");
		// The password field is given focus before Enter is pressed, as it would have after typing
		// into it.
		shadowOf(login).setCurrentFocus(password);
		login.findViewById(R.id.login_butEnter).performClick();
		// A login passes through Main before reaching the dashboard.
		next(next(login, Main.class), DashboardActivity.class);

		app.onCreate();
		launch(LoginActivity.class);
		assertLocalDataGone();

		// A login through the base helper followed by a restart reopens the dashboard, so that
		// helper leaves the login remembered.
		loginToDashboard("resident");
		app.onCreate();
		launch(DashboardActivity.class);
	}

	@Test
	public void logoutFromTheMenuAndFromThePickerReturnsToLoginWithTheLocalDataGone() {
		DashboardActivity dashboard = loginToDashboard("resident");
		// Logout from the options menu returns to login and clears the local data.
		shadowOf(dashboard).clickMenuItem(R.id.main_menu_logout);
		next(dashboard, LoginActivity.class);
		assertLocalDataGone();

		// A super user reaches the picker from the dashboard, with the unit's data stored.
		dashboard = pick(next(submitLogin("super", "pass"), SelectBuildingActivity.class), "Harbor View Tower");
		// The unit list button asks for confirmation; the positive button opens the building
		// picker while the building data is still stored.
		dashboard.findViewById(R.id.dashboard_unitlist_button).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		SelectBuildingActivity picker = next(dashboard, SelectBuildingActivity.class);
		assertNotNull(app.getBuildingInfoLocal());
		// Logging out from the picker must clear the same local data as the menu logout.
		picker.findViewById(R.id.selectbuilding_logout_button).performClick();
		next(picker, LoginActivity.class);
		assertLocalDataGone();
	}

	@Test
	public void menuRefreshShowsWhatChangedOnTheServer() throws Exception {
		DashboardActivity dashboard = loginToDashboard("resident");
		// The stub starts this resident with one maintenance request.
		assertEquals("1", badge(dashboard, DashboardButtonType.MaintRequest));

		Building building = app.getBuildingInfoLocal();
		MLMaintRequest request = new MLMaintRequest();
		request.setCategoryId(2);
		request.setDescription("Bathroom tap drips.");
		// A second request is added directly through the web service client, outside the app, so
		// only a refresh can show it.
		assertFalse(new MobileLinkResident("resident", "pass").AddMaintenanceRequest(building.getId(), building.getLoginId(),
				Enums.WaiverTypeEnum.None.toString(), request).isError());

		GridView grid = (GridView) dashboard.findViewById(R.id.buttonsGrid);
		// The old adapter is kept so the test can wait until the refresh replaces it, which marks
		// the dashboard rebuilt from new server data.
		ListAdapter before = grid.getAdapter();
		shadowOf(dashboard).clickMenuItem(R.id.main_menu_refresh);
		waitFor(() -> grid.getAdapter() != before);
		assertEquals("2", badge(dashboard, DashboardButtonType.MaintRequest));
	}

	@Test
	public void changeServerStoresTheChoiceAndTheNextStartAppliesIt() {
		LoginActivity login = launch(LoginActivity.class);
		// A long click on the version label is the way into the server picker.
		login.findViewById(R.id.login_page_version).performLongClick();
		ChangeServerActivity change = next(login, ChangeServerActivity.class);
		RadioButton live = (RadioButton) change.findViewById(R.id.live_radio_button);
		RadioButton staging = (RadioButton) change.findViewById(R.id.staging_radio_button);
		assertFalse(live.isChecked() || staging.isChecked());

		// Only the setting is checked: nothing is sent while the app points at staging.
		staging.performClick();
		assertTrue(staging.isChecked() && !live.isChecked());
		// Choosing staging stores its URL in the private preferences under pref_web_service_link.
		assertEquals(MobileLinkResident.WEB_SERVICE_URL_STAGING,
				app.getSharedPreferences("welravia", Context.MODE_PRIVATE).getString("pref_web_service_link", null));
		// The service URL is set back to the stub before the restart, so the assertion below shows
		// onCreate applies the stored preference.
		MobileLinkResident.setWebServiceTo(stub.getBaseUrl());
		app.onCreate();
		assertEquals(MobileLinkResident.WEB_SERVICE_URL_STAGING, MobileLinkResident.WEB_SERVICE_URL);
		// The app is pointed back at the stub after the check.
		pointAt(stub.getBaseUrl());
	}

	@Test
	public void theAboutScreenOpensFromLoginWithTheVersion() {
		LoginActivity login = launch(LoginActivity.class);
		login.findViewById(R.id.about_button).performClick();
		assertEquals("Version 2.6.1", text(next(login, AboutActivity.class), R.id.about_version));
	}

	/** Nothing of the last login is left, the next start shows the login screen, and the server setting stays. */
	private void assertLocalDataGone() {
		assertNull(app.getBuildingInfoLocal());
		assertNull(app.getLoggedInUser());
		// A fresh BLDatabase confirms the stored announcements were deleted, not only the
		// in-memory state.
		assertTrue(new BLDatabase(app).getAnnouncements().isEmpty());
		app.onCreate();
		// After a restart the service URL is still the stub's, so logout keeps the server setting.
		assertEquals(stub.getBaseUrl(), MobileLinkResident.WEB_SERVICE_URL);
		launch(LoginActivity.class);
	}
}
