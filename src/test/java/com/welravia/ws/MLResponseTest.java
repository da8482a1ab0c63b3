/*
 * Checks how MLResponse turns a raw reply body into either typed data or an error, and how
 * DotNetDateGson reads and writes the /Date(ms)/ form. The response is given the JSON text and the
 * target class; a body with errorCode fields becomes an error, a JSON array becomes the data, and
 * an unparsable body becomes a generic error.
 */
package com.welravia.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.GsonBuilder;
import com.welravia.ws.custom.DotNetDateGson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MLResponseTest {

	@Test
	public void errorReplyIsToldFromData() {
		MLResponse<MLEventLogItem[]> error = new MLResponse<MLEventLogItem[]>(
				"{\"errorCode\":\"401\",\"errorTitle\":\"Login\",\"errorMessage\":\"Bad login\","
						+ "\"displayErrorToEndUser\":true,\"displayNotifyUsButton\":false}",
				new MLEventLogItem[] {}.getClass());
		assertTrue(error.isError());
		assertNull(error.getData());
		assertEquals("Bad login", error.getError().getErrorMessage());
		assertTrue(error.getError().isDisplayErrorToEndUser());

		// The capitalised keys and the /Date(...)/ value are mapped onto the item, the date to the
		// exact millisecond.
		MLResponse<MLEventLogItem[]> data = new MLResponse<MLEventLogItem[]>(
				"[{\"Id\":7,\"OpenComment\":\"Parcel\",\"OpenDate\":\"/Date(1298206818000)/\"}]",
				new MLEventLogItem[] {}.getClass());
		assertFalse(data.isError());
		assertEquals(1, data.getData().length);
		assertEquals(1298206818000L, data.getData()[0].getOpenDate().getTime());
	}

	@Test
	public void unreadableReplyBecomesGenericError() {
		// An HTML page is not JSON, so the response falls back to an error hidden from the user
		// but offering the notify button.
		MLResponse<MLEventLogItem> r = new MLResponse<MLEventLogItem>("<html>Server Error</html>", MLEventLogItem.class);
		assertTrue(r.isError());
		assertFalse(r.getError().isDisplayErrorToEndUser());
		assertTrue(r.getError().isDisplayNotifyUsButton());
	}

	@Test
	public void dotNetDatesBothWays() {
		com.google.gson.Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DotNetDateGson()).create();
		assertEquals("\"/Date(1298206818000)/\"", gson.toJson(new Date(1298206818000L), Date.class));
		assertEquals(1298206818000L, gson.fromJson("\"/Date(1298206818000)/\"", Date.class).getTime());
		// A time zone offset after the milliseconds does not shift the result: -0800 still yields
		// the same instant.
		assertEquals(1298206818000L, gson.fromJson("\"/Date(1298206818000-0800)/\"", Date.class).getTime());
		// A plain ISO date is not in the /Date(...)/ form and reads as null rather than throwing.
		assertNull(gson.fromJson("\"2011-02-20\"", Date.class));
	}
}
