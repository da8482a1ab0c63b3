/*
 * Exercises the maintenance-request screens against the stub server: listing, refreshing, creating
 * with and without a waiver, editing, validating, and adding or deleting photos. Most tests log in
 * and open the list through openList, drive a form from newForm or editFirst, and press submit.
 * Each result is checked on screen and again on the stub through onStub, which finds a held
 * request by its description. submit clears the recorded alert dialogs, so later dialog checks see
 * only what followed that press.
 */
package com.welravia.mainapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.welravia.adapters.DashboardButton.DashboardButtonType;
import com.welravia.adapters.MaintRequestPhotoAdapter;
import com.welravia.db.Building;
import com.welravia.db.MaintRequest;
import com.welravia.db.MaintRequestAttachment;
import com.welravia.db.MaintRequestCategory;
import com.welravia.ws.MLMaintRequest;
import com.welravia.ws.MobileLinkResident;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.function.Consumer;

public class MaintJobTest extends AppTestBase {

	@Test
	public void newRequestIsSentAndListedWithTheServersId() throws Exception {
		MaintRequestListActivity list = openList("resident");
		// The resident starts with one open request, so the new one below should raise the count
		// to two.
		assertEquals("Open requests (1)", text(list, R.id.maint_request_list_title));

		NewMaintRequestActivity form = newForm(list, 1, "Shower leaks.");
		// Phone and e-mail come filled in from the logged-in user, and the instructions belong to
		// the category chosen in newForm; the instructions are trimmed before comparing.
		assertEquals("5550011204", text(form, R.id.maint_request_form_phone));
		assertEquals("rita@mail.example", text(form, R.id.maint_request_form_email));
		assertEquals("Describe where the leak is.", text(form, R.id.maint_req_instructions).trim());
		submit(form);
		confirmSubmitted(form);

		// Reading the request back from the stub by its description shows that the category,
		// contact fields and entry flag checked next are what the app sent.
		MLMaintRequest sent = onStub("Shower leaks.");
		assertEquals(1, sent.getCategoryId());
		assertEquals("5550011204", sent.getPhoneNumber());
		assertEquals("rita@mail.example", sent.getAdditionalNotificationEmail());
		assertTrue(sent.isEntryAllowed());
		// Resuming the list by hand stands in for coming back to it after the form closes; only
		// then does the count move to two.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(list);
		assertEquals("Open requests (2)", text(list, R.id.maint_request_list_title));
		// The top row's id equals the id the stub holds, tying the list entry to the server's
		// record.
		assertEquals(sent.getId(), request(list, 0).getId());
		ListView requests = (ListView) list.findViewById(R.id.maint_request_listRequests);
		View row = requests.getAdapter().getView(0, null, requests);
		assertEquals("Shower leaks.", text(row, R.id.maint_request_item_lblDescription));
		assertEquals("Open", text(row, R.id.maint_request_item_lblStatus));
	}

	@Test
	public void refreshShowsRequestsMadeElsewhereNewestFirst() throws Exception {
		MaintRequestListActivity list = openList("resident");
		Building b = app.getLoggedInBuilding();
		MLMaintRequest other = new MLMaintRequest();
		other.setCategoryId(1);
		other.setDescription("Sent from the website.");
		// Adding a request straight through the web service client leaves the screen unchanged, so
		// the title still reads one until the refresh below.
		app.getWebService().AddMaintenanceRequest(b.getId(), b.getLoginId(), "None", other);
		assertEquals("Open requests (1)", text(list, R.id.maint_request_list_title));

		// Refresh is chosen from the options menu and completes in the background, hence the wait
		// on the title text.
		list.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_refresh));
		waitFor(() -> text(list, R.id.maint_request_list_title).equals("Open requests (2)"));
		// Newest first: the request just added sits at position 0, ahead of the starting request.
		assertEquals("Sent from the website.", request(list, 0).getDescription());
		assertEquals("Kitchen faucet drips.", request(list, 1).getDescription());
	}

	@Test
	public void waiverCategoriesAreSentOnlyOnceTheWaiverIsAccepted() throws Exception {
		MaintRequestListActivity list = openList("resident");
		// Category 4 opens an agree-or-disagree waiver; disagreeing leaves no alert dialog behind,
		// so no submission took place.
		NewMaintRequestActivity form = newForm(list, 4, "Dishwasher is loud.");
		answerWaiver(form, w -> {
			assertEquals("Appliance waiver", text(w, R.id.maint_request_waiver_title));
			w.findViewById(R.id.maint_request_waiver_boolean_disagree_button).performClick();
		});
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Agreeing on the second attempt lets the request through to the usual confirmation.
		answerWaiver(form, w -> w.findViewById(R.id.maint_request_waiver_boolean_agree_button).performClick());
		confirmSubmitted(form);
		assertEquals(4, onStub("Dishwasher is loud.").getCategoryId());

		// Category 5 asks for a typed answer instead: "no" is refused and "YES" is accepted, as
		// the next lines check.
		form = newForm(list, 5, "Ants in the kitchen.");
		answerWaiver(form, w -> typeWaiver(w, "no"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		answerWaiver(form, w -> typeWaiver(w, "YES"));
		confirmSubmitted(form);
		assertEquals(5, onStub("Ants in the kitchen.").getCategoryId());
	}

	@Test
	public void formChecksAreShownAndNothingIsSent() throws Exception {
		// An empty description, an empty phone and an e-mail with no dot after the at sign each
		// add one line to a single dialog, in the order asserted below.
		NewMaintRequestActivity form = newForm(openList("resident"), 1, "");
		((EditText) form.findViewById(R.id.maint_request_form_phone)).setText("");
		((EditText) form.findViewById(R.id.maint_request_form_email)).setText("rita@mail");
		submit(form);
		assertEquals("Please describe the problem.\nPlease enter a phone number.\nPlease enter a valid e-mail address.", message(awaitDialog()));

		((EditText) form.findViewById(R.id.maint_request_form_problem_description)).setText(new String(new char[1001]).replace('\0', 'x'));
		((EditText) form.findViewById(R.id.maint_request_form_phone)).setText("5550011204");
		((EditText) form.findViewById(R.id.maint_request_form_email)).setText("rita @mail.example");
		// The second round sends 1001 characters, one over the limit, with a valid phone, and the
		// dialog then holds only the length message.
		submit(form);
		assertEquals("The description can't be longer than 1000 characters.", message(awaitDialog()));
		// The form stays open, and the stub's request count is asserted at two, a count that
		// includes neither refused submission.
		assertFalse(form.isFinishing());
		assertEquals(2, held(MobileLinkResident::GetMaintenanceRequests).length);
	}

	@Test
	public void buildingFlagsOffHideFieldsAndCloseWithoutConfirmation() throws Exception {
		// The "maple" account's building hides the urgency list and the photo area, and its entry
		// permission list starts at No.
		NewMaintRequestActivity form = newForm(openList("maple"), 1, "Door sticks.");
		assertEquals(View.GONE, form.findViewById(R.id.maint_req_form_list_urgency).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.maint_request_photoscontainer).getVisibility());
		assertEquals("No", ((Spinner) form.findViewById(R.id.maint_req_form_list_pte)).getSelectedItem());
		((EditText) form.findViewById(R.id.maint_request_form_phone)).setText("");
		// The phone is empty yet the request still goes through and the form closes with no
		// confirmation dialog, hence waiting on isFinishing rather than awaitDialog.
		submit(form);
		waitFor(form::isFinishing);
		MLMaintRequest sent = onStub("Door sticks.");
		// With those fields hidden, the sent request carries entry not allowed and an urgency of
		// 0.
		assertFalse(sent.isEntryAllowed());
		assertEquals(0, sent.getUrgencyName());
	}

	@Test
	public void managementAccountIsToldItCantSubmit() throws Exception {
		NewMaintRequestActivity form = newForm(openList("manager"), 1, "Lobby light.");
		submit(form);
		// A management account gets the staff-access message in place of a submission.
		assertEquals(app.getString(R.string.error_message_staff_access), message(awaitDialog()));
		// Draining the main looper makes any queued close or send happen before the checks below.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(form.isFinishing());
		// onStub returns null when no held request has this description.
		assertNull(onStub("Lobby light."));
	}

	@Test
	public void editedRequestReachesTheStubAndTheList() throws Exception {
		MaintRequestListActivity list = openList("resident");
		EditMaintRequestActivity edit = editFirst(list);
		// The edit form opens on the first listed request with its description, entry instructions
		// and category 2 already loaded.
		assertEquals("Kitchen faucet drips.", text(edit, R.id.maint_request_form_problem_description));
		assertEquals("Key at the desk.", text(edit, R.id.maint_request_form_entry_instructions));
		assertEquals(2, ((MaintRequestCategory) ((Spinner) edit.findViewById(R.id.maint_req_form_list_categories)).getSelectedItem()).getId());
		((EditText) edit.findViewById(R.id.maint_request_form_problem_description)).setText("Kitchen faucet drips fast.");
		submit(edit);
		waitFor(edit::isFinishing);
		// A successful edit closes the form and shows a toast, not the confirmation dialog a new
		// request gets.
		assertEquals("Request updated", ShadowToast.getTextOfLatestToast());

		// The stub keeps the original category with the new description, and resuming the list
		// shows the change locally.
		assertEquals(2, onStub("Kitchen faucet drips fast.").getCategoryId());
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(list);
		assertEquals("Kitchen faucet drips fast.", request(list, 0).getDescription());
	}

	@Test
	public void backWithUnsavedChangesAsksToDiscardOrContinue() {
		EditMaintRequestActivity edit = editFirst(openList("resident"));
		((EditText) edit.findViewById(R.id.maint_request_form_phone)).setText("5550000000");
		// With an unsaved change, Back opens a confirm dialog: Continue keeps the form, and a
		// second Back followed by Discard closes it.
		edit.onBackPressed();
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.confirm_discard_butContinue).performClick();
		assertFalse(edit.isFinishing());
		edit.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_discard_butDiscard).performClick();
		assertTrue(edit.isFinishing());
	}

	@Test
	public void addedPhotosGoUpWithTheRequestAndTheStubServesThem() throws Exception {
		NewMaintRequestActivity form = newForm(openList("resident"), 1, "Crack in the tiles.");
		// One black PNG serves all three photos, so its bytes can be compared with what the stub
		// serves for any attachment.
		File png = png("photo.png", Color.BLACK);
		MaintRequestPhotosActivity photos = openPhotos(form);
		for (String caption : new String[] { "Left", "Middle", "Right" }) {
			MaintRequestAddPhotoActivity add = addPhoto(photos);
			// The add-photo screen shows a source chooser at once; choosing an existing photo
			// closes it and starts a pick intent, which is answered with the file's URI.
			Dialog chooser = ShadowDialog.getLatestDialog();
			chooser.findViewById(R.id.dialog_existing_photo_button).performClick();
			assertFalse(chooser.isShowing());
			Intent pick = shadowOf(add).getNextStartedActivity();
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
			((EditText) add.findViewById(R.id.maint_request_add_photo_caption)).setText(caption);
			add.findViewById(R.id.maint_request_add_photo_butSubmit).performClick();
			// returnTo hands the add screen's result back to the photos screen, whose title counts
			// each saved photo.
			returnTo(photos, add);
		}
		assertEquals("Photos (3)", text(photos, R.id.maint_req_photos_title));
		photos.onBackPressed();
		// Back from the photos screen returns the list to the form, whose summary then reads "+1
		// more" with three photos.
		returnTo(form, photos);
		assertEquals("+1 more", text(form, R.id.maint_request_morephotostext));

		submit(form);
		confirmSubmitted(form);
		MLMaintRequest sent = onStub("Crack in the tiles.");
		// All three attachments go up with the request in the order added: index 1 holds the
		// "Middle" caption, and index 2 downloads as the original file's bytes.
		assertEquals(3, sent.getAttachments().size());
		assertEquals("Middle", sent.getAttachments().get(1).getCaption());
		assertArrayEquals(Files.readAllBytes(png.toPath()), download(sent.getAttachments().get(2).getImageUrl()));
	}

	@Test
	public void existingPhotoOpensReadOnlyAndDeleteRemovesItOnTheStubAndLocally() throws Exception {
		EditMaintRequestActivity edit = editFirst(openList("resident"));
		MaintRequestPhotosActivity photos = openPhotos(edit);
		ListView photoList = (ListView) photos.findViewById(R.id.maint_request_photolist);
		// Tapping the existing photo opens the add-photo screen read-only, with take-photo and
		// submit hidden and the caption disabled.
		photoList.performItemClick(null, 0, 0);
		MaintRequestAddPhotoActivity view = next(photos, MaintRequestAddPhotoActivity.class);
		assertEquals(View.GONE, view.findViewById(R.id.maint_request_add_photo_butTakePhoto).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.maint_request_add_photo_butSubmit).getVisibility());
		assertFalse(view.findViewById(R.id.maint_request_add_photo_caption).isEnabled());
		assertEquals("Faucet", text(view, R.id.maint_request_add_photo_caption));

		// Delete runs in the background and closes the screen; afterwards the attachment is gone
		// both on the stub and in the locally stored request.
		view.findViewById(R.id.maint_request_add_photo_butDelete).performClick();
		waitFor(view::isFinishing);
		assertTrue(onStub("Kitchen faucet drips.").getAttachments().isEmpty());
		assertTrue(app.getMaintRequestInfoLocal().getMaintRequests().get(0).getAttachments().isEmpty());
		// Back on the photos screen, the title and the adapter both drop to zero.
		returnTo(photos, view);
		assertEquals("Photos (0)", text(photos, R.id.maint_req_photos_title));
		assertEquals(0, photoList.getAdapter().getCount());
	}

	@Test
	public void reusedPhotoRowShowsItsPhoto() {
		ListView photoList = openPhotos(editFirst(openList("resident"))).findViewById(R.id.maint_request_photolist);
		// An attachment with an upload date but no image becomes row 1, whose photo view is
		// hidden.
		MaintRequestAttachment withoutPhoto = new MaintRequestAttachment();
		withoutPhoto.setUploadDate(new Date());
		((MaintRequestPhotoAdapter) photoList.getAdapter()).add(withoutPhoto);
		View row = photoList.getAdapter().getView(1, null, photoList);
		assertEquals(View.GONE, row.findViewById(R.id.maint_request_attachment_item_photo).getVisibility());
		// Passing that row back in to be reused for row 0, which has a photo, checks that the
		// adapter makes the photo view visible again.
		photoList.getAdapter().getView(0, row, photoList);
		assertEquals(View.VISIBLE, row.findViewById(R.id.maint_request_attachment_item_photo).getVisibility());
	}

	@Test
	public void cameraPhotoIsKeptWhenTheScreenIsMadeAgainMeanwhile() throws Exception {
		MaintRequestAddPhotoActivity add = addPhoto(openPhotos(newForm(openList("resident"), 1, "Mould.")));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_new_photo_button).performClick();
		Intent camera = cameraWithPhoto(add);
		// The camera intent is answered only after the screen is recreated, so the result reaches
		// a new instance.
		MaintRequestAddPhotoActivity again = recreated(add);
		// The result carries no data, as when a camera writes to a given output, so the new
		// instance must still know that output from before it was recreated.
		shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
		assertNotNull(((ImageView) again.findViewById(R.id.maint_request_add_photo_image)).getDrawable());
	}

	@Test
	public void cameraPhotoNeedsAChosenImageBeforeSave() throws Exception {
		NewMaintRequestActivity form = newForm(openList("resident"), 1, "Mould.");
		MaintRequestAddPhotoActivity add = addPhoto(openPhotos(form));
		Dialog chooser = ShadowDialog.getLatestDialog();
		// Submitting before any image is chosen shows a toast and keeps the screen open; the
		// chooser taken earlier is still usable afterwards.
		add.findViewById(R.id.maint_request_add_photo_butSubmit).performClick();
		assertEquals("Please choose a photo first.", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		chooser.findViewById(R.id.dialog_new_photo_button).performClick();
		assertFalse(chooser.isShowing());
		Intent camera = cameraWithPhoto(add);
		// The output URI given to the camera is kept so it can be looked up in the media store
		// afterwards.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		assertNotNull(((ImageView) add.findViewById(R.id.maint_request_add_photo_image)).getDrawable());
		add.findViewById(R.id.maint_request_add_photo_butSubmit).performClick();
		assertTrue(add.isFinishing());
		// The returned attachment's image URL equals the file path that the media store's data
		// column gives for that URI, and the attachment is not yet marked synced.
		MaintRequestAttachment attach = (MaintRequestAttachment) shadowOf(add).getResultIntent().getSerializableExtra(MaintRequestAddPhotoActivity.ATTACH);
		try (Cursor media = app.getContentResolver().query(output, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			assertTrue(media.moveToFirst());
			assertEquals(media.getString(0), attach.getImageUrl());
		}
		assertFalse(attach.isSynced());
	}

	/** Logs in and opens the requests through the dashboard's button. */
	private MaintRequestListActivity openList(String user) {
		return next(tap(loginToDashboard(user), DashboardButtonType.MaintRequest), MaintRequestListActivity.class);
	}

	/** Opens a new request's form once its categories are in, and fills category and description. */
	private NewMaintRequestActivity newForm(MaintRequestListActivity list, int categoryId, String description) {
		list.findViewById(R.id.maint_request_butNew).performClick();
		NewMaintRequestActivity form = next(list, NewMaintRequestActivity.class);
		Spinner spinner = (Spinner) form.findViewById(R.id.maint_req_form_list_categories);
		// Categories arrive in the background, so the spinner has no adapter until they are in.
		waitFor(() -> spinner.getAdapter() != null);
		// Every position is checked against the id; an id that matches nothing leaves the
		// spinner's default selection.
		for (int i = 0; i < spinner.getCount(); i++) {
			if (((MaintRequestCategory) spinner.getItemAtPosition(i)).getId() == categoryId) {
				spinner.setSelection(i);
			}
		}
		// Spinner selection callbacks are posted to the main thread, so idling runs them before
		// the description is typed.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) form.findViewById(R.id.maint_request_form_problem_description)).setText(description);
		return form;
	}

	/**
	 * Opens the first listed request for editing and waits, as newForm does, for the categories to
	 * load and the selection callbacks to run.
	 */
	private EditMaintRequestActivity editFirst(MaintRequestListActivity list) {
		((ListView) list.findViewById(R.id.maint_request_listRequests)).performItemClick(null, 0, 0);
		EditMaintRequestActivity edit = next(list, EditMaintRequestActivity.class);
		waitFor(() -> ((Spinner) edit.findViewById(R.id.maint_req_form_list_categories)).getAdapter() != null);
		shadowOf(Looper.getMainLooper()).idle();
		return edit;
	}

	/**
	 * The new and edit forms both open the photos screen from a view with this id.
	 */
	private MaintRequestPhotosActivity openPhotos(Activity form) {
		form.findViewById(R.id.maint_request_photoscontainer).performClick();
		return next(form, MaintRequestPhotosActivity.class);
	}

	/**
	 * The add-photo screen shows its photo-source chooser on opening; callers take it from
	 * ShadowDialog.
	 */
	private MaintRequestAddPhotoActivity addPhoto(MaintRequestPhotosActivity photos) {
		photos.findViewById(R.id.maint_request_photos_butAdd).performClick();
		return next(photos, MaintRequestAddPhotoActivity.class);
	}

	/** Presses Submit; dialogs shown before it (the dashboard's) no longer count. */
	private static void submit(Activity form) {
		ShadowAlertDialog.reset();
		form.findViewById(R.id.maint_request_form_submit).performClick();
	}

	/** Submits, answers the waiver screen that opens and hands its result back to the form. */
	private void answerWaiver(Activity form, Consumer<MaintRequestWaiverActivity> answer) {
		submit(form);
		MaintRequestWaiverActivity waiver = next(form, MaintRequestWaiverActivity.class);
		answer.accept(waiver);
		returnTo(form, waiver);
	}

	/**
	 * Types a word into the waiver's text field and submits it; answerWaiver then hands the
	 * waiver's result back to the form.
	 */
	private static void typeWaiver(MaintRequestWaiverActivity waiver, String word) {
		((EditText) waiver.findViewById(R.id.maint_request_waiver_string_txtValue)).setText(word);
		waiver.findViewById(R.id.maint_request_waiver_string_submit_button).performClick();
	}

	/** The building's confirmation line is shown; OK closes the form. */
	private void confirmSubmitted(Activity form) {
		AlertDialog confirmation = awaitDialog();
		assertEquals("Thank you, our staff will contact you.", message(confirmation));
		// The negative button serves as the dialog's OK, and pressing it finishes the form.
		click(confirmation, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(form.isFinishing());
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/**
	 * Returns the request model behind a list row, which the tests compare ids and descriptions
	 * against.
	 */
	private static MaintRequest request(MaintRequestListActivity list, int position) {
		return (MaintRequest) ((ListView) list.findViewById(R.id.maint_request_listRequests)).getAdapter().getItem(position);
	}

	/**
	 * Walks every request the stub holds and returns the first with exactly this description, or
	 * null when none matches.
	 */
	private MLMaintRequest onStub(String description) throws Exception {
		for (MLMaintRequest r : held(MobileLinkResident::GetMaintenanceRequests)) {
			if (description.equals(r.getDescription())) {
				return r;
			}
		}
		return null;
	}
}
