/*
 * Drives the marketplace screens against the stub server: categories with live counts, item lists,
 * another poster's read-only view, and new, edited and deleted items with photos. Tests reach the
 * categories through openMarketplace, enter a category with openCategory and open a row with
 * openRow. openRow takes the class of the screen a row should lead to, because the resident's own
 * items open an edit form and other posters' items open a view screen. Postings are read back
 * through stubPostings and stubPosting, and loaded tells a shown picture from a placeholder.
 */
package com.welravia.mainapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welravia.adapters.DashboardButton.DashboardButtonType;
import com.welravia.db.MarketplaceCategory;
import com.welravia.db.MarketplaceItem;
import com.welravia.db.User;
import com.welravia.ws.MLAuthorizedBuilding;
import com.welravia.ws.MLBulletinBoardPosting;
import com.welravia.ws.MobileLinkResident;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MarketplaceJobTest extends AppTestBase {

	@Test
	public void categoriesShowLiveCountsAndOwnItemsSayMyPosting() {
		MarketplaceCategoriesList categories = openMarketplace("resident");
		ListView list = categories.findViewById(R.id.marketplace_categories_list);
		// Three categories are listed, each label carrying its item count in parentheses, here one
		// item each in For sale and Wanted.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("For sale (1)", text(list.getAdapter().getView(0, null, list), R.id.marketplace_category_item_label));
		assertEquals("Wanted (1)", text(list.getAdapter().getView(2, null, list), R.id.marketplace_category_item_label));

		MarketplaceItemsByCategoryList items = openCategory(categories, "Wanted");
		assertEquals("Wanted", text(items, R.id.marketplace_items_list_title));
		assertEquals("Add item to Wanted", text(items, R.id.marketplace_items_butNew));
		View row = row(items, 0);
		assertEquals("Looking for a bike", text(row, R.id.marketplace_list_item_lblDescription));
		assertEquals("50", text(row, R.id.marketplace_list_item_lblPrice));
		// The resident's own posting shows "My posting" in place of a poster name.
		assertEquals("My posting", text(row, R.id.marketplace_list_item_lblPosterName));
		// The expected text formats the same instant with the same pattern in the default locale
		// and time zone, so the check holds wherever the test runs.
		assertEquals(new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.getDefault()).format(new Date(1764576000000L)),
				text(row, R.id.marketplace_list_item_lblDate));
	}

	@Test
	public void anotherPostersItemShowsItsDetailsPhotosLinkAndReply() throws Exception {
		MarketplaceCategoriesList categories = openMarketplace("resident");
		ViewItemForSaleActivity view = openRow(openCategory(categories, "For sale"), 0, ViewItemForSaleActivity.class);
		View screen = view.getWindow().getDecorView();
		assertEquals("Oak bookshelf", text(screen, R.id.marketplace_item_for_sale_lblSubject));
		assertEquals("80", text(screen, R.id.marketplace_item_for_sale_lblPrice));
		assertEquals("Eve Laurent", text(screen, R.id.marketplace_item_for_sale_lblPostedBy));
		SimpleDateFormat day = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
		// The posted and expiry dates show only the day, formatted as the expected strings are.
		assertEquals(day.format(new Date(1763660700000L)), text(screen, R.id.marketplace_item_for_sale_lblDatePosted));
		assertEquals(day.format(new Date(4102358400000L)), text(screen, R.id.marketplace_item_for_sale_lblExpiresOn));
		// The photo URL is built from the stub's base URL by replacing everything from
		// "/services/" on with "/files/photo.png", which keeps the scheme, host and port.
		String photoUrl = stub.getBaseUrl().replaceFirst("/services/.*", "/files/photo.png");
		ImageView photo1 = view.findViewById(R.id.marketplace_item_for_sale_photo1);
		ImageView photo2 = view.findViewById(R.id.marketplace_item_for_sale_photo2);
		// Both thumbnails load in the background; once they show, the app's photo cache must hold
		// exactly the bytes the stub serves.
		waitFor(() -> loaded(photo1) && loaded(photo2));
		assertArrayEquals(download(photoUrl), app.getPhoto(photoUrl).getImage());

		view.findViewById(R.id.marketplace_item_for_sale_lblDescription).performClick();
		// Tapping the description opens a separate screen with the full text.
		assertEquals("Solid oak, 5 shelves.", text(next(view, ViewItemForSaleDescActivity.class), R.id.marketplace_item_desc_text));

		view.findViewById(R.id.marketplace_item_for_sale_lblRelatedLink).performClick();
		// The related link opens through a plain view intent carrying the posting's link as its
		// data.
		Intent browser = shadowOf(view).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://shelves.example/oak", browser.getDataString());

		photo1.performClick();
		MarketplaceSeePhotoActivity seePhoto = next(view, MarketplaceSeePhotoActivity.class);
		assertFalse(seePhoto.isFinishing());
		assertTrue(loaded(seePhoto.findViewById(R.id.marketplace_see_photo_img)));

		view.findViewById(R.id.marketplace_item_for_sale_lblReplyEmail).performClick();
		// The reply starts a chooser; the send intent it wraps carries the poster's address, a
		// "Re:" subject and a body that includes the logged-in user's full name.
		Intent mail = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "eve@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Re: Oak bookshelf", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		User me = app.getLoggedInUser();
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(me.getFirstName() + " " + me.getLastName()));

		// Dog walking was posted with the related-link field left empty: a tap on it opens nothing.
		ViewItemForSaleActivity noLink = openRow(openCategory(categories, "Services"), 0, ViewItemForSaleActivity.class);
		noLink.findViewById(R.id.marketplace_item_for_sale_lblRelatedLink).performClick();
		assertNull(shadowOf(noLink).getNextStartedActivity());
	}

	@Test
	public void newItemWithTwoPhotosReachesTheStubAndListsFirst() throws Exception {
		MarketplaceCategoriesList categories = openMarketplace("resident");
		NewMarketplaceItemActivity form = openNewItem(openCategory(categories, "For sale"));
		User me = app.getLoggedInUser();
		assertEquals(me.getEmailAddress(), text(form, R.id.marketplace_item_form_txtReplyEmail));
		assertEquals(me.getFirstName() + " " + me.getLastName(), text(form, R.id.marketplace_item_form_txtPostedBy));
		// The posted date is today and the expiry picker starts thirty days ahead; only the day of
		// the month is compared.
		assertEquals(new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(new Date()), text(form, R.id.marketplace_item_date_posted_txt));
		DatePicker expiry = form.findViewById(R.id.marketplace_item_form_dpExpirationDate);
		Calendar in30 = Calendar.getInstance();
		in30.add(Calendar.DATE, 30);
		assertEquals(in30.get(Calendar.DAY_OF_MONTH), expiry.getDayOfMonth());

		File png1 = png("one.png", 0xFFFF0000);
		File png2 = png("two.png", 0xFF0000FF);
		form.findViewById(R.id.marketplace_item_form_butAddPhotos).performClick();
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		// Robolectric launches nothing for a request to start an activity, so the photo screen is
		// built from the intent the form asked to start.
		MarketplaceItemAddPhotoActivity photos = Robolectric.buildActivity(MarketplaceItemAddPhotoActivity.class, pick).setup().get();
		pickPhoto(photos, png1);
		pickPhoto(photos, png2);
		photos.findViewById(R.id.marketplace_add_photo_butDone).performClick();
		// returnTo hands the picked photos back to the form, which loads them into its thumbnails;
		// the second is the one checked.
		returnTo(form, photos);
		assertTrue(loaded(form.findViewById(R.id.marketplace_item_form_photo2)));

		// A price of "12" and a link with no scheme are accepted, since the submission below
		// succeeds.
		fill(form, "Desk lamp", "12", "Brass, works well.", "lamp.example");
		form.findViewById(R.id.marketplace_item_form_butSubmit).performClick();
		AlertDialog added = awaitDialog();
		assertEquals(form.getString(R.string.marketplace_item_added_title), shadowOf(added).getTitle().toString());
		// The negative button closes the confirmation and the form with it.
		click(added, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(form.isFinishing());

		MLBulletinBoardPosting sent = stubPosting("Desk lamp");
		assertEquals("12", sent.getPrice());
		// Both photos go up in the order picked, and each downloads as the original file's bytes.
		assertEquals(2, sent.getPhotos().size());
		assertArrayEquals(Files.readAllBytes(png1.toPath()), download(sent.getPhotos().get(0).getImageUrl()));
		assertArrayEquals(Files.readAllBytes(png2.toPath()), download(sent.getPhotos().get(1).getImageUrl()));

		// Reopening the category lists the new item first, under the stub's id and ahead of the
		// item that was there before.
		MarketplaceItemsByCategoryList items = openCategory(categories, "For sale");
		MarketplaceItem listed = (MarketplaceItem) ((ListView) items.findViewById(R.id.marketplace_items_listItems)).getAdapter().getItem(0);
		assertEquals(sent.getId(), listed.getId());
		assertEquals("My posting", text(row(items, 0), R.id.marketplace_list_item_lblPosterName));
		assertEquals("Oak bookshelf", text(row(items, 1), R.id.marketplace_list_item_lblDescription));
		ListView list = items.findViewById(R.id.marketplace_items_listItems);
		// Row 0 is the resident's own item showing "My posting"; when that view is reused for
		// another poster's row, the label must be cleared to an empty string.
		View recycled = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals("", text(recycled, R.id.marketplace_list_item_lblPosterName));
	}

	@Test
	public void cameraPhotoIsKeptWhenThePhotoScreenIsMadeAgainMeanwhile() throws Exception {
		NewMarketplaceItemActivity form = openNewItem(openCategory(openMarketplace("resident"), "For sale"));
		form.findViewById(R.id.marketplace_item_form_butAddPhotos).performClick();
		// As in the previous test, the photo screen is built from the intent the form asked to
		// start.
		MarketplaceItemAddPhotoActivity photos = Robolectric.buildActivity(MarketplaceItemAddPhotoActivity.class, shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
		photos.findViewById(R.id.marketplace_add_photo_butAdd).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_new_photo_button).performClick();
		Intent camera = cameraWithPhoto(photos);
		// The camera result reaches a recreated instance with no data, yet the first holder must
		// load and its remove button show.
		MarketplaceItemAddPhotoActivity again = recreated(photos);
		shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(loaded(again.findViewById(R.id.marketplace_add_photo_holder_1)));
		assertEquals(View.VISIBLE, again.findViewById(R.id.marketplace_add_photo_butRemove1).getVisibility());
	}

	@Test
	public void formChecksShowEveryFaultAndSendNothing() {
		NewMarketplaceItemActivity form = openNewItem(openCategory(openMarketplace("resident"), "Wanted"));
		// With every field empty only the subject and description messages appear, so price and
		// link may be left empty.
		fill(form, "", "", "", "");
		form.findViewById(R.id.marketplace_item_form_butSubmit).performClick();
		assertEquals(form.getString(R.string.marketplace_val_title) + "\n" + form.getString(R.string.marketplace_val_desc), latestMessage());

		// 301 characters overrun the subject and link limits, and the first 51 of them overrun the
		// price limit; each fault adds one line.
		String longText = new String(new char[301]).replace('\0', 'x');
		fill(form, longText, longText.substring(0, 51), "Any.", longText);
		((TextView) form.findViewById(R.id.marketplace_item_form_txtReplyEmail)).setText("not an e-mail");
		Calendar late = Calendar.getInstance();
		late.add(Calendar.DATE, 15);
		// The expiry is moved to fifteen days ahead, which the form reports on the fourth line;
		// that line is checked only by its start.
		setDate(form, late);
		form.findViewById(R.id.marketplace_item_form_butSubmit).performClick();
		// The lines come in a fixed order: subject, price, link, expiry, e-mail.
		String[] lines = latestMessage().split("\n");
		assertEquals(5, lines.length);
		assertEquals(form.getString(R.string.marketplace_val_titletoolong), lines[0]);
		assertEquals(form.getString(R.string.marketplace_val_pricetoolong), lines[1]);
		assertEquals(form.getString(R.string.marketplace_val_linktoolong), lines[2]);
		assertTrue(lines[3].startsWith(form.getString(R.string.marketplace_val_expire_date) + " "));
		assertEquals(form.getString(R.string.marketplace_val_invalid_email), lines[4]);
		// The stub still holds the three postings it started with, one each in For sale, Services
		// and Wanted, so nothing was sent.
		assertEquals(3, stubPostings().length);
	}

	@Test
	public void ownItemIsEditedWithItsPhotoKeptAndBackAsksFirst() throws Exception {
		MarketplaceCategoriesList categories = openMarketplace("resident");
		EditMarketplaceItemActivity form = openRow(openCategory(categories, "Wanted"), 0, EditMarketplaceItemActivity.class);
		View screen = form.getWindow().getDecorView();
		// The edit form fills in the background, so waiting on the subject keeps the checks from
		// reading empty fields.
		waitFor(() -> text(screen, R.id.marketplace_item_form_txtSubject).length() > 0);
		assertEquals("Looking for a bike", text(screen, R.id.marketplace_item_form_txtSubject));
		assertEquals("rita@mail.example", text(screen, R.id.marketplace_item_form_txtReplyEmail));
		assertEquals("Any city bike.", text(screen, R.id.marketplace_item_form_txtDescription));
		ImageView photo1 = form.findViewById(R.id.marketplace_item_form_photo1);
		waitFor(() -> loaded(photo1));

		((TextView) form.findViewById(R.id.marketplace_item_form_txtPrice)).setText("40");
		// After the price change, Back asks first, and Continue keeps the form open with the
		// change still in it.
		form.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_discard_butContinue).performClick();
		assertFalse(form.isFinishing());

		Calendar expiry = Calendar.getInstance();
		expiry.add(Calendar.DATE, 7);
		// An expiry a week ahead is accepted when saving.
		setDate(form, expiry);
		form.findViewById(R.id.marketplace_item_form_butSubmit).performClick();
		AlertDialog updated = awaitDialog();
		assertEquals(form.getString(R.string.marketplace_item_updated_title), shadowOf(updated).getTitle().toString());
		click(updated, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(form.isFinishing());
		// The stub keeps the new price and the new expiry day, and the existing photo's URL is
		// sent back unchanged.
		MLBulletinBoardPosting saved = stubPosting("Looking for a bike");
		assertEquals("40", saved.getPrice());
		assertEquals(new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(expiry.getTime()),
				new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(saved.getExpireDate()));
		assertTrue(saved.getPhotos().get(0).getImageUrl().endsWith("/files/photo.png"));
		// The reopened category's row shows the new price.
		assertEquals("40", text(row(openCategory(categories, "Wanted"), 0), R.id.marketplace_list_item_lblPrice));
	}

	@Test
	public void deletingOwnItemExpiresItAndEmptiesItsCategory() {
		MarketplaceCategoriesList categories = openMarketplace("resident");
		EditMarketplaceItemActivity form = openRow(openCategory(categories, "Wanted"), 0, EditMarketplaceItemActivity.class);
		waitFor(() -> text(form, R.id.marketplace_item_form_txtSubject).length() > 0);
		form.findViewById(R.id.marketplace_item_form_butDelete).performClick();
		// The positive button confirms the delete.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		waitFor(form::isFinishing);

		// Deleting sets the posting's expiry in the past on the stub rather than removing it.
		assertTrue(stubPosting("Looking for a bike").getExpireDate().before(new Date()));
		// A freshly built categories screen shows "Wanted" with no count once its only item has
		// gone, and the category opens empty.
		MarketplaceCategoriesList again = openMarketplace(categories);
		ListView list = again.findViewById(R.id.marketplace_categories_list);
		assertEquals("Wanted", text(list.getAdapter().getView(2, null, list), R.id.marketplace_category_item_label));
		assertEquals(0, ((ListView) openCategory(again, "Wanted").findViewById(R.id.marketplace_items_listItems)).getAdapter().getCount());
	}

	@Test
	public void managementAccountCanNeitherPostNorSave() throws Exception {
		// A web service client logged in as the manager posts in category 2, giving the manager an
		// item of its own that the Services list below opens for editing.
		MobileLinkResident manager = new MobileLinkResident("manager", "pass");
		MLAuthorizedBuilding unit = manager.GetAuthorizedBuildings().getData().getBuildings().get(0);
		MLBulletinBoardPosting own = new MLBulletinBoardPosting();
		own.setCategoryId(2);
		own.setSubject("Office hours");
		own.setText("Mon to Fri.");
		own.setPrice("0");
		assertFalse(manager.AddBulletinBoardPost(unit.getBuildingId(), unit.getLoginId(), own).isError());

		MarketplaceCategoriesList categories = openMarketplace("manager");
		NewMarketplaceItemActivity form = openNewItem(openCategory(categories, "Services"));
		fill(form, "Window cleaning", "20", "Every month.", "");
		form.findViewById(R.id.marketplace_item_form_butSubmit).performClick();
		// Submitting a new item from the form as manager draws the staff-access message.
		assertEquals(form.getString(R.string.error_message_staff_access), latestMessage());

		EditMarketplaceItemActivity edit = openRow(openCategory(categories, "Services"), 0, EditMarketplaceItemActivity.class);
		waitFor(() -> text(edit, R.id.marketplace_item_form_txtSubject).length() > 0);
		((TextView) edit.findViewById(R.id.marketplace_item_form_txtPrice)).setText("5");
		edit.findViewById(R.id.marketplace_item_form_butSubmit).performClick();
		assertEquals(edit.getString(R.string.error_message_staff_access), latestMessage());

		// Four postings means the three from the start plus the one posted directly above; neither
		// form submission added one, and the price is still "0".
		assertEquals(4, stubPostings().length);
		assertEquals("0", stubPosting("Office hours").getPrice());
	}

	private MarketplaceCategoriesList openMarketplace(String user) {
		MarketplaceCategoriesList categories = next(tap(loginToDashboard(user), DashboardButtonType.MarketPlace), MarketplaceCategoriesList.class);
		// Waits until the categories list view exists; each caller looks it up again.
		waitFor(() -> categories.findViewById(R.id.marketplace_categories_list) != null);
		return categories;
	}

	/** The categories screen opened again from the same start, as after Back and a new tap. */
	private MarketplaceCategoriesList openMarketplace(MarketplaceCategoriesList from) {
		return Robolectric.buildActivity(MarketplaceCategoriesList.class, from.getIntent()).setup().get();
	}

	private MarketplaceItemsByCategoryList openCategory(MarketplaceCategoriesList categories, String name) {
		ListView list = categories.findViewById(R.id.marketplace_categories_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Categories are matched by name, and an unknown name fails the test.
			if (((MarketplaceCategory) list.getAdapter().getItem(i)).getName().equals(name)) {
				// The shadow's performItemClick needs the list's child views, so they are
				// populated first.
				shadowOf(list).populateItems();
				shadowOf(list).performItemClick(i);
				return next(categories, MarketplaceItemsByCategoryList.class);
			}
		}
		throw new AssertionError("no category " + name);
	}

	/**
	 * The caller names the expected screen class, because the resident's own items open the edit
	 * form and other posters' items open the view screen.
	 */
	private <T extends Activity> T openRow(MarketplaceItemsByCategoryList items, int position, Class<T> expected) {
		ListView list = items.findViewById(R.id.marketplace_items_listItems);
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(position);
		return next(items, expected);
	}

	private NewMarketplaceItemActivity openNewItem(MarketplaceItemsByCategoryList items) {
		items.findViewById(R.id.marketplace_items_butNew).performClick();
		NewMarketplaceItemActivity form = next(items, NewMarketplaceItemActivity.class);
		// Waits until the posted-by field has been filled from the logged-in user.
		waitFor(() -> text(form, R.id.marketplace_item_form_txtPostedBy).length() > 0);
		return form;
	}

	private static View row(MarketplaceItemsByCategoryList items, int position) {
		ListView list = items.findViewById(R.id.marketplace_items_listItems);
		// The row is built with no view to reuse, so each call renders it from scratch.
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Sets the four text fields, empty strings included, and leaves the e-mail and date as they
	 * are.
	 */
	private static void fill(Activity form, String subject, String price, String description, String link) {
		((TextView) form.findViewById(R.id.marketplace_item_form_txtSubject)).setText(subject);
		((TextView) form.findViewById(R.id.marketplace_item_form_txtPrice)).setText(price);
		((TextView) form.findViewById(R.id.marketplace_item_form_txtDescription)).setText(description);
		((TextView) form.findViewById(R.id.marketplace_item_form_txtRelatedLink)).setText(link);
	}

	/** Chooses "existing photo" in the picker's dialog and returns the file as the gallery would. */
	private static void pickPhoto(MarketplaceItemAddPhotoActivity photos, File file) {
		photos.findViewById(R.id.marketplace_add_photo_butAdd).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_existing_photo_button).performClick();
		// The gallery intent is answered with the file's URI as the result data.
		Intent gallery = shadowOf(photos).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(photos).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/**
	 * Calendar months count from zero, as DatePicker's do, so the three fields pass across
	 * unchanged.
	 */
	private static void setDate(Activity form, Calendar date) {
		((DatePicker) form.findViewById(R.id.marketplace_item_form_dpExpirationDate)).updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
	}

	private static String latestMessage() {
		// Reads the message of the most recent alert dialog.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private MLBulletinBoardPosting[] stubPostings() {
		try {
			// The checked exception from held becomes an AssertionError, so test methods without a
			// throws clause can call this.
			return held(MobileLinkResident::GetBulletinBoardPostings);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private MLBulletinBoardPosting stubPosting(String subject) {
		// Returns the first posting with exactly this subject; a miss fails the test instead of
		// returning null.
		for (MLBulletinBoardPosting p : stubPostings()) {
			if (subject.equals(p.getSubject())) {
				return p;
			}
		}
		throw new AssertionError("the stub has no posting " + subject);
	}

	/** Whether the view shows a picture rather than its placeholder drawable. */
	private static boolean loaded(ImageView image) {
		// A drawable created from a resource id reports that id, and -1 marks one made another
		// way, such as from decoded image bytes.
		return image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == -1;
	}
}
