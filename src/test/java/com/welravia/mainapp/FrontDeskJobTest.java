/*
 * Robolectric tests of the front-desk instruction screens reached from the dashboard. They cover
 * list rows with expiry and photos; the new and edit forms with their types, dates, photos, checks
 * and waivers; the read-only view; and what ends up stored on the server. Each test starts with
 * openList, then opens a form through openNewForm or openEditForm. Both go through ready, which
 * drains the form's for-result requests and waits for the type spinner's adapter. Server results
 * are read back by stored, which matches instruction text exactly. Rows are found by row, which
 * matches the start of the description.
 */
package com.welravia.mainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welravia.adapters.DashboardButton.DashboardButtonType;
import com.welravia.db.FrontDeskInstruction;
import com.welravia.ws.MLFrontDeskInstruction;
import com.welravia.ws.MobileLinkResident;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class FrontDeskJobTest extends AppTestBase {
	private static final String GUEST_TEXT = "Let my sister Ana in any time.";

	@Test
	public void listShowsEachInstructionWithItsExpiryAndPhoto() {
		InstructionsListActivity list = openList("resident");
		assertEquals("Front desk instructions (2)", text(list, R.id.instructions_list_title));
		View guest = row(list, GUEST_TEXT);
		assertEquals("Guest access", text(guest, R.id.instructions_item_lblType));
		// The dates are formatted by day(), MM/dd/yyyy in the default locale, from fixed instants
		// in the seed.
		assertEquals("Starts " + day(1763660700000L), text(guest, R.id.instructions_item_lblStartDate));
		assertEquals("No expiration", text(guest, R.id.instructions_item_lblDate));
		// The photo loads asynchronously, so the test waits until its bitmap measures 8 by 8.
		waitFor(() -> size(guest.findViewById(R.id.instructions_item_photo)).equals("8x8"));
		assertEquals("Expires " + day(4102358400000L), text(row(list, "Balcony"), R.id.instructions_item_lblDate));
		TextView expired = row(list, "Give my packages").findViewById(R.id.instructions_item_lblDate);
		assertEquals("Expired", expired.getText().toString());
		// An instruction past its date reads Expired, in red.
		assertEquals(Color.RED, expired.getCurrentTextColor());

		// Tapping an expired row starts no activity.
		tap(list, "Give my packages");
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void reusedRowShowsItsOwnPhotoAndNoTextForNone() {
		InstructionsListActivity list = openList("resident");
		ListView rows = list.findViewById(R.id.instructions_list);
		int packages = rows.getPositionForView(row(list, "Give my packages"));
		int guest = rows.getPositionForView(row(list, GUEST_TEXT));
		((FrontDeskInstruction) rows.getAdapter().getItem(packages)).setText(null);
		View reused = rows.getAdapter().getView(packages, null, rows);
		assertEquals("", text(reused, R.id.instructions_item_lblDescription));
		assertEquals(View.GONE, reused.findViewById(R.id.instructions_item_photo).getVisibility());
		rows.getAdapter().getView(guest, reused, rows);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.instructions_item_photo).getVisibility());
	}

	@Test
	public void cameraPhotoIsKeptWhenTheFormIsMadeAgainMeanwhile() throws Exception {
		InstructionsListActivity list = openList("resident");
		NewInstructionActivity form = openNewForm(list);
		form.findViewById(R.id.instruction_form_but_take_new_photo).performClick();
		// The form is rebuilt between the camera start and its result. The new instance must still
		// turn that result into the 8 by 6 photo.
		Intent camera = cameraWithPhoto(form);
		NewInstructionActivity again = ready(recreated(form));
		shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("8x6", size(again.findViewById(R.id.instruction_form_photo)));

		// The same holds for the edit form opened on the guest instruction.
		EditInstructionActivity edit = openEditForm(list, GUEST_TEXT);
		edit.findViewById(R.id.instruction_form_but_take_new_photo).performClick();
		camera = cameraWithPhoto(edit);
		EditInstructionActivity editAgain = ready(recreated(edit));
		shadowOf(editAgain).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("8x6", size(editAgain.findViewById(R.id.instruction_form_photo)));
	}

	@Test
	public void createdInstructionWithAPhotoIsStoredAndListed() throws Exception {
		InstructionsListActivity list = openList("resident");
		NewInstructionActivity form = openNewForm(list);
		Spinner types = form.findViewById(R.id.instruction_form_list_type);
		// Three types are offered, and Guest access is selected first.
		assertEquals(3, types.getCount());
		assertEquals("Guest access", types.getSelectedItem().toString());
		((EditText) form.findViewById(R.id.instruction_form_instruction)).setText("Let the plumber in on Friday.");
		// The picked PNG comes back as a file Uri, and the preview must measure 8 by 6.
		pickPhoto(form, R.id.instruction_form_but_pick_existing_photo);
		assertEquals("8x6", size(form.findViewById(R.id.instruction_form_photo)));

		form.findViewById(R.id.instruction_form_submit).performClick();
		AlertDialog done = awaitDialog();
		assertEquals("The front desk will let your guest in.", shadowOf(done).getMessage().toString());
		// The negative button closes the confirmation, and the form then finishes by itself, hence
		// the wait.
		click(done, DialogInterface.BUTTON_NEGATIVE);
		waitFor(form::isFinishing);

		// The server copy has the resident's name, no expiration and an uploaded .png URL. After
		// onResume redraws the list, the new row's photo is tagged with that URL and the title
		// counts three.
		MLFrontDeskInstruction sent = stored("Let the plumber in on Friday.");
		assertEquals("Rita Santos", sent.getEnteredByName());
		assertNull(sent.getExpirationDate());
		assertTrue(sent.getPhoto().getImageUrl(), sent.getPhoto().getImageUrl().endsWith(".png"));
		list.onResume();
		View row = row(list, "Let the plumber in on Friday.");
		assertEquals("No expiration", text(row, R.id.instructions_item_lblDate));
		assertEquals(sent.getPhoto().getImageUrl(), row.findViewById(R.id.instructions_item_photo).getTag());
		assertEquals("Front desk instructions (3)", text(list, R.id.instructions_list_title));
	}

	@Test
	public void editOpensFilledInWithTheCachedPhotoAndSavesTheChange() {
		InstructionsListActivity list = openList("resident");
		EditInstructionActivity edit = openEditForm(list, GUEST_TEXT);
		// The edit form is prefilled from the guest instruction, with no-expiration checked and
		// the cached 8 by 8 photo. Clicking the photo opens it full size.
		assertEquals("Guest access", ((Spinner) edit.findViewById(R.id.instruction_form_list_type)).getSelectedItem().toString());
		assertEquals(GUEST_TEXT, text(edit, R.id.instruction_form_instruction));
		assertTrue(((CheckBox) edit.findViewById(R.id.instruction_form_chk_noexpiration)).isChecked());
		View photo = edit.findViewById(R.id.instruction_form_photo);
		assertEquals("8x8", size(photo));
		photo.performClick();
		MarketplaceSeePhotoActivity full = next(edit, MarketplaceSeePhotoActivity.class);
		assertFalse(full.isFinishing());
		assertEquals("8x8", size(full.findViewById(R.id.marketplace_see_photo_img)));

		((EditText) edit.findViewById(R.id.instruction_form_instruction)).setText("Let my sister Ana in until June.");
		// Saving changed text keeps the existing photo URL and still sends no expiration.
		edit.findViewById(R.id.instruction_form_submit).performClick();
		click(awaitDialog(), DialogInterface.BUTTON_NEGATIVE);
		waitFor(edit::isFinishing);
		MLFrontDeskInstruction sent = stored("Let my sister Ana in until June.");
		assertTrue(sent.getPhoto().getImageUrl().endsWith("/files/photo.png"));
		assertNull(sent.getExpirationDate());
	}

	@Test
	public void expireNowSendsYesterdayAndTheListShowsItExpired() {
		InstructionsListActivity list = openList("resident");
		EditInstructionActivity edit = openEditForm(list, GUEST_TEXT);
		// Expire now finishes the form and sends yesterday at 23:59 GMT. Both times are divided by
		// 60000, so only whole minutes are compared and seconds are ignored.
		edit.findViewById(R.id.instruction_form_but_expire_now).performClick();
		waitFor(edit::isFinishing);
		Calendar yesterday = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		yesterday.add(Calendar.DATE, -1);
		yesterday.set(Calendar.HOUR_OF_DAY, 23);
		yesterday.set(Calendar.MINUTE, 59);
		assertEquals(yesterday.getTimeInMillis() / 60000, stored(GUEST_TEXT).getExpirationDate().getTime() / 60000);

		// After onResume the row reads Expired.
		list.onResume();
		assertEquals("Expired", text(row(list, GUEST_TEXT), R.id.instructions_item_lblDate));
	}

	@Test
	public void readOnlyTypeOpensTheViewWithoutActions() {
		InstructionsListActivity list = openList("resident");
		// Waits for the cached photo as openEditForm does, since the view's photo is checked right
		// after opening.
		waitForCachedPhoto();
		tap(list, "Balcony");
		// A management note opens in a read-only layout: the instruction_view fields are filled,
		// and the submit and expire buttons are absent.
		EditInstructionActivity view = next(list, EditInstructionActivity.class);
		View root = view.getWindow().getDecorView();
		assertEquals("Management note", text(root, R.id.instruction_view_type));
		assertEquals("Balcony inspection scheduled.", text(root, R.id.instruction_view_text));
		assertEquals(day(4102358400000L), text(root, R.id.instruction_view_expiration_date));
		assertEquals("8x8", size(view.findViewById(R.id.instruction_view_photo)));
		assertNull(view.findViewById(R.id.instruction_form_submit));
		assertNull(view.findViewById(R.id.instruction_form_but_expire_now));
	}

	@Test
	public void managementAccountIsToldItCannotSubmit() throws Exception {
		NewInstructionActivity form = openNewForm(openList("manager"));
		// Counts the server's instructions first. This proves the refused submit changed nothing
		// there and queued nothing locally.
		int held = held(MobileLinkResident::GetFrontDeskInstructions).length;
		((EditText) form.findViewById(R.id.instruction_form_instruction)).setText("Let the painter in.");
		form.findViewById(R.id.instruction_form_submit).performClick();
		assertEquals(form.getString(R.string.error_message_staff_access), shadowOf(awaitDialog()).getMessage().toString());
		assertFalse(form.isFinishing());
		assertNull(shadowOf(form).getNextStartedActivityForResult());
		assertEquals(0, app.unsyncedItemsCount());
		assertEquals(held, held(MobileLinkResident::GetFrontDeskInstructions).length);
	}

	@Test
	public void typeChoiceSetsTheExpiryAndStartCannotBeInThePast() {
		NewInstructionActivity form = openNewForm(openList("resident"));
		CheckBox noExpiry = form.findViewById(R.id.instruction_form_chk_noexpiration);
		assertTrue(noExpiry.isChecked());
		assertEquals(View.VISIBLE, noExpiry.getVisibility());

		// Package release unchecks and hides no-expiry and sets the expiry 7 days ahead. Key
		// release sets it 3 days ahead.
		select(form, "Package release");
		assertFalse(noExpiry.isChecked());
		assertEquals(View.GONE, noExpiry.getVisibility());
		assertEquals(daysFromToday(7), picked(form, R.id.instruction_form_expiration_date));

		select(form, "Key release");
		assertEquals(daysFromToday(3), picked(form, R.id.instruction_form_expiration_date));

		// A start date two days in the past is moved to today by the form. picked() reads the
		// picker as a day string, so the comparison is by date only.
		DatePicker start = form.findViewById(R.id.instruction_form_start_date);
		Calendar past = Calendar.getInstance();
		past.add(Calendar.DATE, -2);
		start.updateDate(past.get(Calendar.YEAR), past.get(Calendar.MONTH), past.get(Calendar.DATE));
		assertEquals(daysFromToday(0), picked(form, R.id.instruction_form_start_date));
	}

	@Test
	public void formChecksShowTheirMessageAndSendNothing() throws Exception {
		NewInstructionActivity form = openNewForm(openList("resident"));
		EditText text = form.findViewById(R.id.instruction_form_instruction);
		// Each check is read through submitAndReadError, which also dismisses the dialog. With no
		// text, the empty-text check fires first.
		assertEquals("Please enter the instruction.", submitAndReadError(form));

		// 3501 characters, one over the 3500 limit. new char[3501] is all '\0', which replace
		// turns into 'a'.
		text.setText(new String(new char[3501]).replace('\0', 'a'));
		assertEquals("The instruction can't be longer than 3500 characters.", submitAndReadError(form));

		text.setText("Give my spare key to Leo.");
		select(form, "Key release");
		// For Key release, an expiry two months ahead is refused. The message names the latest
		// allowed date, one month from today.
		Calendar late = Calendar.getInstance();
		late.add(Calendar.MONTH, 2);
		((DatePicker) form.findViewById(R.id.instruction_form_expiration_date)).updateDate(late.get(Calendar.YEAR), late.get(Calendar.MONTH), late.get(Calendar.DATE));
		Calendar max = Calendar.getInstance();
		max.add(Calendar.MONTH, 1);
		assertEquals("The expiration date can't be later than " + day(max.getTimeInMillis()), submitAndReadError(form));

		// No failed submit started a waiver or reached the server, which still holds three
		// instructions, and nothing was queued locally.
		assertNull(shadowOf(form).getNextStartedActivityForResult());
		assertEquals(3, held(MobileLinkResident::GetFrontDeskInstructions).length);
		assertEquals(0, app.unsyncedItemsCount());
	}

	@Test
	public void waiverMustBeAcceptedBeforeTheInstructionIsSent() throws Exception {
		InstructionsListActivity list = openList("resident");
		NewInstructionActivity form = openNewForm(list);
		((EditText) form.findViewById(R.id.instruction_form_instruction)).setText("Give my packages to Leo.");
		select(form, "Package release");
		form.findViewById(R.id.instruction_form_submit).performClick();
		// Disagreeing on the package waiver sends nothing, so the server still holds three
		// instructions.
		InstructionWaiverActivity waiver = answerWaiver(form, R.id.maint_request_waiver_boolean_disagree_button, null);
		assertEquals("Package waiver", text(waiver, R.id.maint_request_waiver_title));
		assertEquals(3, held(MobileLinkResident::GetFrontDeskInstructions).length);

		// A second submit with agreement lets the form finish and store the instruction.
		form.findViewById(R.id.instruction_form_submit).performClick();
		answerWaiver(form, R.id.maint_request_waiver_boolean_agree_button, null);
		waitFor(form::isFinishing);
		assertNotNull(stored("Give my packages to Leo."));

		form = openNewForm(list);
		((EditText) form.findViewById(R.id.instruction_form_instruction)).setText("Give my spare key to Leo.");
		select(form, "Key release");
		form.findViewById(R.id.instruction_form_submit).performClick();
		// The key waiver wants a typed answer. "no" leaves it open; "Yes" finishes it, and
		// returnTo hands its result to the form.
		waiver = answerWaiver(form, R.id.maint_request_waiver_string_submit_button, "no");
		assertFalse(waiver.isFinishing());
		((EditText) waiver.findViewById(R.id.maint_request_waiver_string_txtValue)).setText("Yes");
		waiver.findViewById(R.id.maint_request_waiver_string_submit_button).performClick();
		returnTo(form, waiver);
		waitFor(form::isFinishing);
		assertNotNull(stored("Give my spare key to Leo."));
	}

	private InstructionsListActivity openList(String user) {
		InstructionsListActivity list = next(tap(loginToDashboard(user), DashboardButtonType.FrontDesk), InstructionsListActivity.class);
		// Waits until the list view exists before any row is looked up.
		waitFor(() -> list.findViewById(R.id.instructions_list) != null);
		return list;
	}

	private NewInstructionActivity openNewForm(InstructionsListActivity list) {
		list.findViewById(R.id.instructions_butNew).performClick();
		return ready(next(list, NewInstructionActivity.class));
	}

	private EditInstructionActivity openEditForm(InstructionsListActivity list, String text) {
		waitForCachedPhoto();
		tap(list, text);
		return ready(next(list, EditInstructionActivity.class));
	}

	/** Drops what the form started as it opened and waits for its types to load. */
	private <T extends Activity> T ready(T form) {
		while (shadowOf(form).getNextStartedActivityForResult() != null);
		// The loop above empties the for-result queue, so later getNextStartedActivityForResult
		// calls see only what the test triggers.
		waitFor(() -> ((Spinner) form.findViewById(R.id.instruction_form_list_type)).getAdapter() != null);
		return form;
	}

	/** The list's image loader keeps the seed's photo.png in the app's photo cache. */
	private void waitForCachedPhoto() {
		// The photo URL is built from the service base URL: everything from /services on is cut
		// and /files/photo.png is appended, so .../services/x becomes .../files/photo.png.
		waitFor(() -> app.getPhoto(stub.getBaseUrl().replaceAll("/services.*", "/files/photo.png")) != null);
	}

	/** Finds the list row whose description starts with the text; the list lays out its rows first. */
	private static View row(InstructionsListActivity list, String text) {
		ListView rows = list.findViewById(R.id.instructions_list);
		// Only laid-out children are searched, so a row outside them is reported as missing.
		shadowOf(rows).populateItems();
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (text(rows.getChildAt(i), R.id.instructions_item_lblDescription).startsWith(text)) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static void tap(InstructionsListActivity list, String text) {
		ListView rows = list.findViewById(R.id.instructions_list);
		View row = row(list, text);
		// performItemClick needs the adapter position and id of the row view found by text.
		int position = rows.getPositionForView(row);
		rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
	}

	private void select(Activity form, String type) {
		Spinner types = form.findViewById(R.id.instruction_form_list_type);
		// Entries are matched by their display text, and an unknown type fails.
		for (int i = 0; i < types.getCount(); i++) {
			if (types.getItemAtPosition(i).toString().equals(type)) {
				types.setSelection(i);
				waitFor(() -> true); // the spinner reports the choice from the main looper
				return;
			}
		}
		throw new AssertionError("no type " + type);
	}

	/** A picked gallery image: a small PNG in the app's cache, returned as a file Uri. */
	private void pickPhoto(Activity form, int button) throws Exception {
		// The click comes first; the recorded request is then answered with RESULT_OK and the file
		// Uri as its data.
		File png = png("picked.png", Color.BLACK);
		form.findViewById(button).performClick();
		IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
	}

	/** Opens the waiver screen the form started, presses the button (typing the answer first) and hands back its result. */
	private InstructionWaiverActivity answerWaiver(Activity form, int button, String answer) {
		// The waiver is started asynchronously, so the test waits for the request before taking it
		// and building the waiver from its intent.
		waitFor(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
		IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
		InstructionWaiverActivity waiver = Robolectric.buildActivity(InstructionWaiverActivity.class, started.intent).setup().get();
		if (answer != null) {
			((EditText) waiver.findViewById(R.id.maint_request_waiver_string_txtValue)).setText(answer);
		}
		waiver.findViewById(button).performClick();
		// Only a finished waiver hands back its result. One that is still open is returned for
		// more input.
		if (waiver.isFinishing()) {
			returnTo(form, waiver);
		}
		return waiver;
	}

	private String submitAndReadError(Activity form) {
		form.findViewById(R.id.instruction_form_submit).performClick();
		AlertDialog error = awaitDialog();
		// Every validation error shares this title. The message is read from the shadow after
		// dismissal.
		assertEquals("Please correct the following", shadowOf(error).getTitle().toString());
		error.dismiss();
		return shadowOf(error).getMessage().toString();
	}

	private MLFrontDeskInstruction stored(String text) {
		// held can throw IOException; it is wrapped in an AssertionError so callers need no throws
		// clause.
		try {
			for (MLFrontDeskInstruction i : held(MobileLinkResident::GetFrontDeskInstructions)) {
				if (text.equals(i.getText())) {
					return i;
				}
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		// Reached when no instruction has exactly that text.
		throw new AssertionError("the stub holds no " + text);
	}

	private static String daysFromToday(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return day(c.getTimeInMillis());
	}

	private static String picked(Activity form, int id) {
		DatePicker p = form.findViewById(id);
		Calendar c = Calendar.getInstance();
		// Sets the picker's date on a calendar that keeps the current time of day, so day()
		// compares calendar dates only.
		c.set(p.getYear(), p.getMonth(), p.getDayOfMonth());
		return day(c.getTimeInMillis());
	}

	private static String day(long time) {
		// Uses the default locale, matching how the screens format the dates they show.
		return new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(new Date(time));
	}

	private static String size(View image) {
		// Width by height of the bitmap; the image must already hold a BitmapDrawable.
		Bitmap b = ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
		return b.getWidth() + "x" + b.getHeight();
	}
}
