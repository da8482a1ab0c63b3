/*
 * Tests Util helpers under Robolectric on their own, with no login or stub server: negative
 * temporary ids, image path resolution and the check that stops management users from submitting.
 * The activity-based tests build a bare Activity so a ContentResolver and a dialog context exist.
 */
package com.welravia.mainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.welravia.db.User;
import com.welravia.ws.MLUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void temporaryIdsAreNegative() {
		// A thousand draws only sample the random generator, so this checks the sign repeatedly
		// rather than proving it.
		for (int i = 0; i < 1000; i++) {
			assertTrue(Util.getRandomTemporaryIntId() < 0);
		}
	}

	@Test
	public void imagePathKeepsUrlsAndPaths() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A web URL and a plain file path both come back exactly as given.
		assertEquals("http://127.0.0.1/p/1.jpg", Util.getImagePath(activity.getContentResolver(), Uri.parse("http://127.0.0.1/p/1.jpg")));
		assertEquals("/sdcard/tap.jpg", Util.getImagePath(activity.getContentResolver(), Uri.parse("/sdcard/tap.jpg")));
	}

	@Test
	public void onlyStaffAreStoppedFromSubmitting() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		User user = new User();
		user.setAuthority(MLUser.AuthorityEnum.Resident.getValue());
		// A resident returns false and sees no dialog; management returns true and gets an error
		// dialog.
		assertFalse(Util.checkUserIsManagementAndShowError(activity, user));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		user.setAuthority(MLUser.AuthorityEnum.Management.getValue());
		assertTrue(Util.checkUserIsManagementAndShowError(activity, user));
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
