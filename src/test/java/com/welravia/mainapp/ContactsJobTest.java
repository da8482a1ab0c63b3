/*
 * Robolectric tests that drive the building-contacts screens after a resident login: the list and
 * its rows, the call, directions and clipboard actions, and the contact detail page with its dial,
 * mail and address-book intents. Each test calls openContacts first, because it sets the shared
 * contacts and list fields that openDetail reads. openDetail picks a row by the full name held in
 * the adapter and clicks it. click performs a view's click and returns the next activity the
 * shadow recorded as started, so each assertion checks the intent that click produced.
 */
package com.welravia.mainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.welravia.db.BuildingContact;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ContactsJobTest extends AppTestBase {

	private BuildingContactsActivity contacts;
	private ListView list;

	/**
	 * Waits for the adapter because getCount and getItem, in the tests and in openDetail, would
	 * fail while it is still null.
	 */
	private void openContacts() {
		DashboardActivity dashboard = loginToDashboard("resident");
		tap(dashboard, "Contacts");
		contacts = next(dashboard, BuildingContactsActivity.class);
		list = (ListView) contacts.findViewById(R.id.building_contacts_list);
		waitFor(() -> list.getAdapter() != null);
	}

	/**
	 * Finds the row by the full name of the adapter item, not by a fixed position. populateItems
	 * lays out the ListView's children before performItemClick runs. An unknown name ends in an
	 * AssertionError that carries the name.
	 */
	private BuildingContactDetailActivity openDetail(String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((BuildingContact) list.getAdapter().getItem(i)).getFullName())) {
				shadowOf(list).populateItems();
				shadowOf(list).performItemClick(i);
				return next(contacts, BuildingContactDetailActivity.class);
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * Returns null when the click started no activity, so a caller that reads the intent fails at
	 * that point.
	 */
	private Intent click(Activity activity, View parent, int id) {
		parent.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void contactsListAddressesCallsAndAContactsDetail() {
		openContacts();
		assertEquals(5, list.getAdapter().getCount());
		// Row 0 only has to show some drawable. Row 3's photo tag ends in /files/photo.png, so
		// that row's image is tied to a served file.
		View alice = list.getAdapter().getView(0, null, list);
		assertEquals("Alice Moreau|Property Manager|5551230001|alice@harborview.example", text(alice, R.id.building_contact_item_lblName) + "|"
				+ text(alice, R.id.building_contact_item_lblTitle) + "|" + text(alice, R.id.building_contact_item_lblPhone) + "|" + text(alice, R.id.building_contact_item_lblEmail));
		assertNotNull(((ImageView) alice.findViewById(R.id.building_contact_item_photo)).getDrawable());
		View dana = list.getAdapter().getView(3, null, list);
		assertTrue(dana.findViewById(R.id.building_contact_item_photo).getTag().toString().endsWith("/files/photo.png"));

		View root = contacts.getWindow().getDecorView();
		// Each call button gives a tel: URI holding the number's digits as they stand.
		assertEquals("tel:5551230000", click(contacts, root, R.id.building_contacts_callbuilding_button).getDataString());
		assertEquals("tel:5559870000", click(contacts, root, R.id.building_contacts_callagency_button).getDataString());

		String building = "100 Harbor Street\nSpringfield, IL\nUSA, 62701";
		root.findViewById(R.id.building_contacts_building_button).performClick();
		// The latest dialog is the one the building button just opened. Its label must begin with
		// the building name, followed by the three address lines.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(text(dialog.getWindow().getDecorView(), R.id.directions_dialog_lblDirection).startsWith("Harbor View Tower\n" + building));
		Intent maps = click(contacts, dialog.getWindow().getDecorView(), R.id.directions_dialog_butGetDirections);
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		// The maps query is the address form-encoded: spaces become +, newlines %0A and commas
		// %2C, so "Springfield, IL" turns into Springfield%2C+IL.
		assertEquals("http://maps.google.com/maps?q=100+Harbor+Street%0ASpringfield%2C+IL%0AUSA%2C+62701", maps.getDataString());

		root.findViewById(R.id.building_contacts_company_button).performClick();
		dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The copy button is looked up on the dialog itself. The clipboard then holds only the
		// company's three address lines, with no name line.
		dialog.findViewById(R.id.directions_dialog_butCopyToClipboard).performClick();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("20 Main Street\nSpringfield, IL\n62702", clipboard.getText().toString());

		BuildingContactDetailActivity detail = openDetail("Alice Moreau");
		View page = detail.getWindow().getDecorView();
		assertEquals("Property Manager", text(page, R.id.building_contact_detail_lblTitle));
		Intent call = click(detail, page, R.id.building_contact_detail_butCall);
		assertEquals(Intent.ACTION_DIAL + " tel:5551230001", call.getAction() + " " + call.getDataString());
		// The email button's started intent carries the mail intent in EXTRA_INTENT, so the
		// address is read from that inner intent.
		Intent mail = click(detail, page, R.id.building_contact_detail_butEmail).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("alice@harborview.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		Intent add = click(detail, page, R.id.building_contact_detail_butAddAddressBook);
		assertEquals(Intent.ACTION_INSERT, add.getAction());
		assertEquals("Alice Moreau 5551230001 alice@harborview.example", add.getStringExtra(ContactsContract.Intents.Insert.NAME) + " "
				+ add.getStringExtra(ContactsContract.Intents.Insert.PHONE) + " " + add.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
	}

	@Test
	public void contactDetailHidesRowsWithoutAValue() {
		openContacts();
		// openDetail reuses the list opened above, so a second detail screen opens without going
		// back first.
		View carl = openDetail("Carl Dunn").getWindow().getDecorView();
		assertEquals(View.VISIBLE, carl.findViewById(R.id.building_contact_detail_phone_row).getVisibility());
		// This contact has a phone but no email, so only the email row is hidden.
		assertEquals(View.GONE, carl.findViewById(R.id.building_contact_detail_email_row).getVisibility());

		View eli = openDetail("Eli Ross").getWindow().getDecorView();
		assertEquals(View.GONE, eli.findViewById(R.id.building_contact_detail_phone_row).getVisibility());
		// With neither phone nor email, the add-to-address-book button is hidden along with both
		// rows.
		assertEquals(View.GONE, eli.findViewById(R.id.building_contact_detail_butAddAddressBook).getVisibility());
		assertEquals(View.GONE, eli.findViewById(R.id.building_contact_detail_email_row).getVisibility());
	}
}
