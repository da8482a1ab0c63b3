/*
 * Drives the resident dashboard's module buttons under Robolectric and checks where each one
 * leads: the deliveries list built from the stub server's events, dial, call, text and mail
 * intents, a directions link that needs a last known location, and WebActivity pages loaded with a
 * signed-in token. Each test logs in through the AppTestBase helpers, taps a button by its label,
 * then reads either the next started activity or the intent the dashboard fired. The stub server
 * supplies the data, so the expected counts, phone numbers and page text follow from what it
 * serves.
 */
package com.welravia.mainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ModulesJobTest extends AppTestBase {

	@Test
	public void deliveriesListTheStubsEventsWithIconDateOrNA() {
		DashboardActivity dashboard = loginToDashboard("resident");
		tap(dashboard, "Deliveries");
		DeliveriesListActivity deliveries = next(dashboard, DeliveriesListActivity.class);

		assertEquals("Deliveries (3)", text(deliveries, R.id.deliveries_list_title));
		ListView list = (ListView) deliveries.findViewById(R.id.deliveries_list);
		// The expected date text is built at run time with the default locale and time zone rather
		// than hard-coded, so it follows the JVM settings the rows are rendered under.
		String date = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(new Date(1764576000000L));
		StringBuilder rows = new StringBuilder();
		// Rows are built straight from the adapter with a null convertView, so every item is
		// inflated and checked even though the ListView has not laid them out.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertTrue(row.findViewById(R.id.deliveries_item_icon).getBackground() != null);
			// Each row is flattened to type|date|location|comment plus a newline, so one contains
			// check pins all four fields of an event together; an empty comment leaves a trailing
			// bar before the newline.
			rows.append(text(row, R.id.deliveries_item_lblType)).append('|').append(text(row, R.id.deliveries_item_lblDate)).append('|')
					.append(text(row, R.id.deliveries_item_lblLocationDescription)).append('|').append(text(row, R.id.deliveries_item_lblComment)).append('\n');
		}
		String all = rows.toString();
		assertTrue(all, all.contains("Package|" + date + "|Front desk|UPS, 1 box\n"));
		// An event without a date shows N/A in the date column.
		assertTrue(all, all.contains("Dry cleaning|N/A|Mail room|\n"));
		// Only the type is pinned for this row, so its other fields are not checked.
		assertTrue(all, all.contains("Flowers|"));
	}

	@Test
	public void callFrontDeskDialsTheBuilding() {
		DashboardActivity dashboard = loginToDashboard("resident");
		tap(dashboard, "Call Front Desk");
		// getNextStartedActivity pops the intent the dashboard fired, so the dial request is read
		// without any dialer running.
		Intent dial = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5551230000", dial.getDataString());
	}

	@Test
	public void getMeHomeNeedsALastKnownLocationThenOpensDirections() {
		DashboardActivity dashboard = loginToDashboard("resident");
		tap(dashboard, "Get Me Home");
		// With no last known location the tap only shows a toast and starts nothing.
		assertEquals("Could not get your current position", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(dashboard).getNextStartedActivity());

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.78);
		here.setLongitude(-89.65);
		here.setTime(System.currentTimeMillis());
		// The second tap reads this GPS fix from the shadow LocationManager; its coordinates
		// become saddr in the maps URL, while daddr stays the same fixed destination.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		tap(dashboard, "Get Me Home");
		Intent maps = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		assertEquals("http://maps.google.com/maps?saddr=39.78,-89.65&daddr=39.799,-89.644", maps.getDataString());
	}

	@Test
	public void webModulesOpenTheirSignedInWebsitePage() throws Exception {
		DashboardActivity dashboard = loginToDashboard("resident");
		// Each pair is the dashboard label to tap and the title the WebActivity shows, which
		// differs in case for some modules.
		String[][] modules = { { "Library", "Library" }, { "Car Valet", "Car valet" }, { "Amenities", "Amenities" }, { "Calendar", "Calendar" },
				{ "Count Me In", "Count me in" }, { "Refer a Friend", "Refer a friend" }, { "Payments", "Payments" }, { "My Account", "My account" } };
		String site = stub.getBaseUrl().substring(0, stub.getBaseUrl().indexOf("/services/")) + "/website/";
		for (String[] module : modules) {
			tap(dashboard, module[0]);
			WebActivity web = next(dashboard, WebActivity.class);
			assertEquals(module[1], text(web, R.id.webpage_title));
			WebView view = (WebView) web.findViewById(R.id.webview);
			// The WebView load happens after the activity starts, so the test polls until a URL
			// has been loaded before reading it.
			waitFor(() -> shadowOf(view).getLastLoadedUrl() != null);
			String url = shadowOf(view).getLastLoadedUrl();
			// The URL must sit under the website root and carry a token parameter; downloading it
			// from the stub then shows that the token signs the resident in.
			assertTrue(url, url.startsWith(site) && url.contains("token="));
			String page = new String(download(url), StandardCharsets.UTF_8);
			assertTrue(page, page.contains("Signed in as Rita Santos"));
		}
	}

	@Test
	public void customModulesOpenTheirPageOrDialTextOrMail() {
		DashboardActivity dashboard = loginToDashboard("resident");
		tap(dashboard, "Building News");
		WebActivity web = next(dashboard, WebActivity.class);
		assertEquals("Building News", text(web, R.id.webpage_title));
		String site = stub.getBaseUrl().substring(0, stub.getBaseUrl().indexOf("/services/"));
		// Building News loads its page with no token query, so the exact URL can be compared.
		assertEquals(site + "/website/news", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		// Each triple is label, expected intent action and expected data URI: security is called
		// directly with ACTION_CALL, the concierge gets an sms: view and the office a mailto:
		// send.
		String[][] others = { { "Call Security", Intent.ACTION_CALL, "tel:+15551230009" }, { "Text Concierge", Intent.ACTION_VIEW, "sms:5551230008" },
				{ "E-mail Office", Intent.ACTION_SENDTO, "mailto:office@harborview.example" } };
		for (String[] module : others) {
			tap(dashboard, module[0]);
			Intent started = shadowOf(dashboard).getNextStartedActivity();
			assertEquals(module[1], started.getAction());
			assertEquals(module[2], started.getDataString());
		}
	}
}
