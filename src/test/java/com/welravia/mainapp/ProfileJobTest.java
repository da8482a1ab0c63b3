/*
 * Checks the My Profile screen end to end against the stub server: a successful save, a malformed
 * email, a save the server rejects and a read-only occupant. Each test logs in as a stub user,
 * opens the profile through openProfile, edits fields with type and presses Save. Results are
 * checked in three places: the dialog shown, the occupant record the stub holds (read through held
 * with GetOccupant) and the app's logged-in user.
 */
package com.welravia.mainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.welravia.ws.MLOccupant;
import com.welravia.ws.MobileLinkResident;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ProfileJobTest extends AppTestBase {

	/**
	 * Logs in as the given stub username and returns the profile activity the dashboard starts;
	 * the username decides which stub occupant and server behaviour the test gets.
	 */
	private MyProfileActivity openProfile(String username) {
		DashboardActivity dashboard = loginToDashboard(username);
		tap(dashboard, "My Profile");
		return next(dashboard, MyProfileActivity.class);
	}

	private void type(MyProfileActivity profile, int id, String value) {
		((EditText) profile.findViewById(id)).setText(value);
	}

	@Test
	public void savingTheProfileSendsItToTheServer() throws Exception {
		MyProfileActivity profile = openProfile("resident");
		assertEquals("5550001204", text(profile, R.id.myprofile_txtCellPhone));
		assertEquals("rita@mail.example", text(profile, R.id.myprofile_txtEmail));
		type(profile, R.id.myprofile_txtCellPhone, "5550002000");
		type(profile, R.id.myprofile_txtWorkPhone, "5550003000");
		type(profile, R.id.myprofile_txtEmail, "rita.santos@mail.example");
		type(profile, R.id.myprofile_txtEmergencyContactInfo, "Ana Santos 5550008888");
		profile.findViewById(R.id.myprofile_butSave).performClick();

		// The save goes to the server before the confirmation appears, so the test waits for the
		// dialog before reading it.
		AlertDialog done = awaitDialog();
		assertEquals(profile.getString(R.string.myprofile_updated), shadowOf(done).getMessage().toString());
		// Dismissing the confirmation with the negative button closes the profile; waitFor polls
		// until the activity is finishing.
		click(done, DialogInterface.BUTTON_NEGATIVE);
		waitFor(profile::isFinishing);

		MLOccupant held = held(MobileLinkResident::GetOccupant);
		// Home phone is compared though it was never typed: it must keep the stub's stored value,
		// so the save sends the untouched field back unchanged.
		assertEquals("5550002000|5550011204|5550003000|rita.santos@mail.example|Ana Santos 5550008888", held.getCellphone() + "|" + held.getHomePhone()
				+ "|" + held.getWorkPhone() + "|" + held.getEmailAddress() + "|" + held.getEmergencyContactInfo());
		// The app's cached user gets the new cell phone as well, not only the server record.
		assertEquals("5550002000", app.getLoggedInUser().getCellphone());
	}

	@Test
	public void anEmailThatIsNotOneIsRefused() throws Exception {
		MyProfileActivity profile = openProfile("resident");
		type(profile, R.id.myprofile_txtEmail, "rita at mail");
		profile.findViewById(R.id.myprofile_butSave).performClick();

		// The refusal dialog is read at once without waiting, since validation stops the save
		// before anything is sent.
		AlertDialog refused = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(profile.getString(R.string.marketplace_val_invalid_email), shadowOf(refused).getMessage().toString());
		assertFalse(profile.isFinishing());
		// The stub still holds the old address, so no update reached the server.
		assertEquals("rita@mail.example", held(MobileLinkResident::GetOccupant).getEmailAddress());
	}

	@Test
	public void aSaveTheServerRefusesShowsItsErrorAndKeepsTheOldProfile() throws Exception {
		// The outage user is one whose saves the stub refuses with its own error message.
		MyProfileActivity profile = openProfile("outage");
		type(profile, R.id.myprofile_txtCellPhone, "5550002000");
		profile.findViewById(R.id.myprofile_butSave).performClick();

		AlertDialog error = awaitDialog();
		assertEquals("The server could not save the change.", shadowOf(error).getMessage().toString());
		assertFalse(profile.isFinishing());
		// That occupant starts with no cell phone, and both the stub record and the cached user
		// stay null after the failed save.
		assertNull(held(MobileLinkResident::GetOccupant).getCellphone());
		assertNull(app.getLoggedInUser().getCellphone());
	}

	@Test
	public void aReadOnlyOccupantGetsTheReadOnlyProfile() {
		MyProfileActivity profile = openProfile("readonly");
		// The read-only layout has no Save button and shows the email in a label rather than a
		// text field.
		View page = profile.getWindow().getDecorView();
		assertNull(page.findViewById(R.id.myprofile_butSave));
		assertEquals("uma@mail.example", text(page, R.id.myprofile_lblEmail));
	}
}
