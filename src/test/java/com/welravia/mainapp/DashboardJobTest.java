/*
 * Robolectric tests of the dashboard after logging in as different seeded accounts. They cover the
 * header, the module grid and its badges, the announcement ticker and list, and refresh with and
 * without the server. They also cover logout, the warnings for management accounts and newer
 * versions, unit switching by a super user, the support error mail, and offline postings. Expected
 * counts come from held(...) calls on MobileLinkResident methods rather than fixed numbers. Some
 * tests stop stub and later start a new ResidentWebService, then pointAt its URL before the app
 * must reach it again. postWithoutTheServer holds the shared marketplace flow that leaves one
 * unsynced posting behind.
 */
package com.welravia.mainapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welravia.adapters.DashboardButton.DashboardButtonType;
import com.welravia.adapters.DashboardButtonsAdapter;
import com.welravia.db.BLDatabase;
import com.welravia.db.Building;
import com.welravia.ws.MLBuildingStatistics;
import com.welravia.ws.MLBulletinBoardPosting;
import com.welravia.ws.MobileLinkResident;
import com.welravia.stub.ResidentWebService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class DashboardJobTest extends AppTestBase {

	@Test
	public void dashboardShowsTheUnitModulesBadgesAndAnnouncements() throws IOException {
		DashboardActivity dashboard = loginToDashboard("resident");
		assertEquals("Rita Santos, Apt 1204", text(dashboard, R.id.dashboard_label_username));
		assertEquals("Harbor View Tower", text(dashboard, R.id.dashboard_label_building_name));
		// The grid has one button per module the building carries, so its count follows the
		// building's module list.
		assertEquals(held(MobileLinkResident::GetBuilding).getMobileModules().size(), grid(dashboard).getAdapter().getCount());
		assertBadgesAreTheStubs(dashboard);
		// The profile button has no count behind it, so its badge text is empty.
		assertEquals("", badge(dashboard, DashboardButtonType.MyProfile));
		assertTrue(text(dashboard, R.id.dashboard_updated_date).startsWith(app.getString(R.string.dashboard_updated_label)));
		// A dialog exists but is not showing; the message notes that the served version equals the
		// installed one.
		assertFalse("the stub's version is the installed one", ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// The badge shows the number of announcements, and the ticker includes the shut-off notice
		// but leaves out the pool notice.
		int announcements = held(MobileLinkResident::GetAnnouncements).length;
		assertEquals(String.valueOf(announcements), text(dashboard, R.id.announcement_badge_text));
		assertEquals(0xFF990D23, ((ColorDrawable) dashboard.findViewById(R.id.announcement_container).getBackground()).getColor());
		String ticker = text(dashboard, R.id.announcement_text);
		assertTrue(ticker, ticker.contains("Water shut-off") && !ticker.contains("Pool opens"));

		dashboard.findViewById(R.id.announcement_container).performClick();
		// The list has one row per announcement. Row 0 uses the same colour as the container
		// background, and row 1 uses a different one.
		ListView list = (ListView) next(dashboard, AnnouncementsActivity.class).findViewById(R.id.announcementsListView);
		assertEquals(announcements, list.getAdapter().getCount());
		TextView alert = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.announcement_text);
		assertEquals("Water shut-off Tuesday 10am-2pm.", alert.getText().toString());
		assertEquals(0xFF990D23, alert.getCurrentTextColor());
		assertEquals(0xFF6F6F6F, ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.announcement_text)).getCurrentTextColor());
	}

	@Test
	public void moduleIconIsFetchedOnceAndOnlyShownOnItsOwnButton() {
		List<Runnable> downloads = new ArrayList<Runnable>();
		// AsyncTask work is queued into downloads instead of running, so the test can count icon
		// fetches and decide when they finish.
		ShadowPausedAsyncTask.overrideExecutor(downloads::add);
		DashboardActivity dashboard = loginToDashboard("resident");
		GridView grid = grid(dashboard);
		int news = position(dashboard, b -> b.get_module() != null && "Building News".equals(b.get_module().getName()));
		// Baseline of tasks already queued by login and the grid's first layout.
		int started = downloads.size();
		View button = grid.getAdapter().getView(news, null, grid);
		// Binding the same position again into the view it just produced must not queue a second
		// fetch, so the count rises by exactly one.
		grid.getAdapter().getView(news, button, grid);
		assertEquals(started + 1, downloads.size());

		// The view is rebound to the maintenance button before the queued fetch runs. Once the
		// fetch completes and the main looper idles, the image must hold no bitmap, so the late
		// icon never lands on the reused view.
		grid.getAdapter().getView(position(dashboard, b -> b.get_type() == DashboardButtonType.MaintRequest), button, grid);
		downloads.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(((BitmapDrawable) ((ImageView) button.findViewById(R.id.dashboard_button_image)).getDrawable()).getBitmap());
	}

	@Test
	public void refreshButtonReloadsFromTheStubAndRedraws() throws IOException {
		DashboardActivity dashboard = loginToDashboard("resident");
		Building b = app.getBuildingInfoLocal();
		MLBulletinBoardPosting posting = new MLBulletinBoardPosting();
		posting.setCategoryId(1);
		posting.setSubject("Bike rack");
		posting.setText("Wall mounted.");
		// another resident of the building posts from elsewhere
		assertTrue(new MobileLinkResident("twobuildings", "pass").AddBulletinBoardPost(b.getId(),
				UUID.fromString("20000000-0000-0000-0000-000000000002"), posting).getData() > 0);

		// After the extra post from another account, the marketplace badge is awaited until it
		// equals the new postings count. This proves the refresh fetched again and redrew; the
		// other badges are then checked too.
		dashboard.findViewById(R.id.dashboard_refresh_button).performClick();
		int postings = held(MobileLinkResident::GetBuildingStatistics).getPostingsCount();
		waitFor(() -> badge(dashboard, DashboardButtonType.MarketPlace).equals(String.valueOf(postings)));
		assertBadgesAreTheStubs(dashboard);
	}

	@Test
	public void refreshButtonWithoutTheServerShowsWhyAndKeepsTheDashboard() {
		DashboardActivity dashboard = loginToDashboard("resident");
		// With the service stopped, refresh ends in the no-connectivity dialog. The negative
		// button leaves the activity running with its old building name.
		stub.stop();
		dashboard.findViewById(R.id.dashboard_refresh_button).performClick();
		AlertDialog error = awaitDialog();
		assertEquals(app.getString(R.string.no_connectivity_title), shadowOf(error).getTitle());
		click(error, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dashboard.isFinishing());
		assertEquals("Harbor View Tower", text(dashboard, R.id.dashboard_label_building_name));
	}

	@Test
	public void buildingWithoutModulesGetsButtonsFromItsFlagsAndAGreyTickerOfOne() {
		DashboardActivity dashboard = loginToDashboard("maple");
		// This building has no modules, so the buttons come from its flags. The ten expected types
		// are compared as an ordered list, so order matters.
		DashboardButtonsAdapter buttons = (DashboardButtonsAdapter) grid(dashboard).getAdapter();
		List<DashboardButtonType> types = new ArrayList<DashboardButtonType>();
		for (int i = 0; i < buttons.getCount(); i++) {
			types.add(buttons.getItem(i).get_type());
		}
		assertEquals(Arrays.asList(DashboardButtonType.MaintRequest, DashboardButtonType.FrontDesk, DashboardButtonType.MarketPlace,
				DashboardButtonType.AmenityReservations, DashboardButtonType.BuildingContacts, DashboardButtonType.GetMeHome,
				DashboardButtonType.MyProfile, DashboardButtonType.CarValet, DashboardButtonType.ReferAFriend, DashboardButtonType.Payments), types);

		// With a single announcement, the container takes the colour of the second row in the
		// first test, and the count badge is hidden.
		assertEquals(0xFF6F6F6F, ((ColorDrawable) dashboard.findViewById(R.id.announcement_container).getBackground()).getColor());
		assertEquals(View.GONE, dashboard.findViewById(R.id.announcement_badge_text).getVisibility());
		assertTrue(text(dashboard, R.id.announcement_text).contains("Garden clean-up on Sunday."));
	}

	@Test
	public void logoutAsksFirstThenShowsLoginWithTheLocalDataGone() {
		DashboardActivity dashboard = loginToDashboard("resident");
		// The first logout click only asks for confirmation. The negative button keeps the session
		// and the dashboard.
		dashboard.findViewById(R.id.dashboard_logout_button).performClick();
		assertEquals(app.getString(R.string.confirm_logout_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dashboard.isFinishing());
		assertTrue(app.isUserLoggedIn());

		dashboard.findViewById(R.id.dashboard_logout_button).performClick();
		// Confirming finishes the dashboard and opens login, and the local building and
		// announcements are then gone. The final launch checks that login still opens with no
		// stored data.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(dashboard.isFinishing());
		next(dashboard, LoginActivity.class);
		assertNull(app.getBuildingInfoLocal());
		assertTrue(new BLDatabase(app).getAnnouncements().isEmpty());
		launch(LoginActivity.class);
	}

	@Test
	public void managementAccountIsWarnedRightAfterLoginOnly() {
		// A management account gets the staff-access message and a management label instead of its
		// unit.
		DashboardActivity dashboard = loginToDashboard("manager");
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.error_message_staff_access), shadowOf(warning).getMessage());
		assertEquals(app.getString(R.string.management_unit), text(dashboard, R.id.dashboard_label_username));

		// A later dashboard launch shows no new dialog, so the latest dialog is still the same
		// object.
		launch(DashboardActivity.class);
		assertSame(warning, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newerServerVersionOffersTheStorePageOrLater() {
		DashboardActivity dashboard = loginToDashboard("maple");
		// This account's server reports a newer version with its feature text. Update now starts a
		// market URI for this package and closes the dialog.
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("2.7.0", text(update.getWindow().getDecorView(), R.id.updateavailable_lblVersion));
		assertEquals("Faster sync and a new marketplace.", text(update.getWindow().getDecorView(), R.id.updateavailable_lblFeatures));
		update.findViewById(R.id.updateavailable_butUpdateNow).performClick();
		Intent store = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
		assertFalse(update.isShowing());

		// A new dashboard offers the update again. Remind me later only closes the dialog and
		// starts nothing.
		DashboardActivity again = launch(DashboardActivity.class);
		AlertDialog later = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(later != update && later.isShowing());
		later.findViewById(R.id.updateavailable_butRemindMeLater).performClick();
		assertFalse(later.isShowing());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void superUserSwitchesUnitsAfterThePendingWarning() throws IOException {
		// A super user goes through the building picker. Its dashboard hides logout and shows a
		// unit-list button instead.
		SelectBuildingActivity picker = next(submitLogin("super", "pass"), SelectBuildingActivity.class);
		DashboardActivity harbor = pick(picker, "Harbor View Tower");
		assertEquals(View.GONE, harbor.findViewById(R.id.dashboard_logout_button).getVisibility());
		View unitButton = harbor.findViewById(R.id.dashboard_unitlist_button);
		assertEquals(View.VISIBLE, unitButton.getVisibility());
		// A super user may submit: the posting made without the server waits to go up.
		postWithoutTheServer(harbor);

		// With one posting still unsent, the unit button shows a title counting the pending items.
		// The service is restarted and pointed at before confirming, so the app can reach a server
		// again once the picker opens.
		unitButton.performClick();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.x_items_pending, 1), shadowOf(warning).getTitle());
		stub = ResidentWebService.start(0);
		pointAt(stub.getBaseUrl());
		click(warning, DialogInterface.BUTTON_POSITIVE);
		picker = next(harbor, SelectBuildingActivity.class);
		assertTrue(harbor.isFinishing());

		// Picking the second building makes it the local building, checked by its id.
		DashboardActivity maple = pick(picker, "Maple Court");
		assertEquals("Maple Court", text(maple, R.id.dashboard_label_building_name));
		assertEquals(UUID.fromString("10000000-0000-0000-0000-00000000000b"), app.getBuildingInfoLocal().getId());
	}

	@Test
	public void notifyUsMailCarriesTheServerError() {
		DashboardActivity dashboard = loginToDashboard("outage");
		// On the outage account the profile save fails, and the dialog shows the server's message.
		// Its positive button is labelled for notifying support.
		MyProfileActivity profile = next(tap(dashboard, DashboardButtonType.MyProfile), MyProfileActivity.class);
		((EditText) profile.findViewById(R.id.myprofile_txtCellPhone)).setText("5550001500");
		profile.findViewById(R.id.myprofile_butSave).performClick();
		AlertDialog error = awaitDialog();
		assertEquals("The server could not save the change.", shadowOf(error).getMessage());
		assertEquals(app.getString(R.string.server_error_notify_button), error.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		click(error, DialogInterface.BUTTON_POSITIVE);
		// The notify button starts an intent whose EXTRA_INTENT is a send to the support address,
		// with the server message inserted into the body text. The profile screen stays open.
		Intent mail = shadowOf(profile).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { app.getString(R.string.SUPPORT_EMAIL_ADDRESS) }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(app.getString(R.string.support_email_text, "The server could not save the change."), mail.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(profile.isFinishing());
	}

	@Test
	public void postingSavedOfflineStaysLocalAndGoesUpOnALaterDashboardResume() throws IOException {
		// Posting while the service is stopped leaves one unsynced item, stored locally under a
		// negative id.
		postWithoutTheServer(loginToDashboard("resident"));
		assertEquals(1, app.unsyncedItemsCount());
		assertTrue(new BLDatabase(app).getAllMarketplaceItemsIds().stream().anyMatch(id -> id < 0));

		stub = ResidentWebService.start(0);
		pointAt(stub.getBaseUrl());
		// Resuming a dashboard once the service is back sends the item. Afterwards every local id
		// is positive, and the ids include the one the server gave the posting.
		launch(DashboardActivity.class);
		waitFor(() -> app.unsyncedItemsCount() == 0);
		// held stays -1 unless the server has a posting with that subject, and -1 fails the check
		// below.
		int held = -1;
		for (MLBulletinBoardPosting p : held(MobileLinkResident::GetBulletinBoardPostings)) {
			held = p.getSubject().equals("Desk lamp") ? p.getId() : held;
		}
		List<Integer> ids = new BLDatabase(app).getAllMarketplaceItemsIds();
		assertTrue(ids + " " + held, held > 0 && ids.contains(held) && ids.stream().allMatch(id -> id > 0));
	}

	@Test
	public void loginLinksOpenForgotPasswordAndTheCommentsMail() {
		LoginActivity login = launch(LoginActivity.class);
		// The help link opens the forgot-password page. The comments link opens a mail to the
		// comments address with its subject.
		login.findViewById(R.id.login_help).performClick();
		Intent browser = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.portal.example/v2/global/login/forgotpassword.aspx", browser.getDataString());

		login.findViewById(R.id.login_comments).performClick();
		Intent mail = shadowOf(login).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { app.getString(R.string.COMMENTS_EMAIL_ADDRESS) }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(app.getString(R.string.comments_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	/** Posts "Desk lamp" in the first marketplace category with the server stopped; the app keeps it. */
	private void postWithoutTheServer(DashboardActivity dashboard) {
		// Opens the first category, then the new-item form, and waits for the form to fill in the
		// poster. Only then is the service stopped, so only the submit runs offline; the
		// item-added title shows the app kept the posting.
		MarketplaceCategoriesList categories = next(tap(dashboard, DashboardButtonType.MarketPlace), MarketplaceCategoriesList.class);
		ListView list = (ListView) categories.findViewById(R.id.marketplace_categories_list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		MarketplaceItemsByCategoryList items = next(categories, MarketplaceItemsByCategoryList.class);
		items.findViewById(R.id.marketplace_items_butNew).performClick();
		NewMarketplaceItemActivity form = next(items, NewMarketplaceItemActivity.class);
		waitFor(() -> text(form, R.id.marketplace_item_form_txtPostedBy).length() > 0);

		stub.stop();
		((EditText) form.findViewById(R.id.marketplace_item_form_txtSubject)).setText("Desk lamp");
		((EditText) form.findViewById(R.id.marketplace_item_form_txtDescription)).setText("Brass, works well.");
		form.findViewById(R.id.marketplace_item_form_butSubmit).performClick();
		assertEquals(app.getString(R.string.marketplace_item_added_title), shadowOf(awaitDialog()).getTitle());
	}

	private static GridView grid(DashboardActivity dashboard) {
		return (GridView) dashboard.findViewById(R.id.buttonsGrid);
	}

	/**
	 * Compares four badges with the statistics counts. The Delivery badge is expected to show the
	 * events count.
	 */
	private void assertBadgesAreTheStubs(DashboardActivity dashboard) throws IOException {
		MLBuildingStatistics stats = held(MobileLinkResident::GetBuildingStatistics);
		assertEquals(String.valueOf(stats.getMaintenanceRequestsCount()), badge(dashboard, DashboardButtonType.MaintRequest));
		assertEquals(String.valueOf(stats.getFrontDeskInstructionsCount()), badge(dashboard, DashboardButtonType.FrontDesk));
		assertEquals(String.valueOf(stats.getEventsCount()), badge(dashboard, DashboardButtonType.Delivery));
		assertEquals(String.valueOf(stats.getPostingsCount()), badge(dashboard, DashboardButtonType.MarketPlace));
	}
}
