/*
 * Tests BLDatabase against a Robolectric application context. One test checks which unsynced
 * maintenance requests are handed out for upload. The others check how a temporary local id is
 * swapped for a server id, on a maintenance request with an attachment and on a marketplace item.
 */
package com.welravia.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welravia.db.customobjects.LocalModifiedObjectsInfo;
import com.welravia.db.customobjects.MaintRequestArray;
import com.welravia.ws.Enums;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BLDatabaseTest {
	private final BLDatabase db = new BLDatabase(RuntimeEnvironment.getApplication());

	/**
	 * Builds a request not yet synced, with the description asserted later and the given next
	 * upload date, which may be null.
	 */
	private MaintRequest unsynced(Date nextUpload) {
		MaintRequest req = MaintRequest.createNewWithDefaults("a@example.com", "555", Enums.PTEEnum.Yes);
		req.setDescription("Leaking tap");
		req.setSynced(false);
		req.setNextUploadDate(nextUpload);
		return req;
	}

	@Test
	public void unsyncedRowsWaitForUpload() {
		// Dated a minute back, so it is already due.
		MaintRequest due = unsynced(new Date(System.currentTimeMillis() - 60000));
		db.saveMaintRequest(due);
		db.saveMaintRequest(unsynced(null)); // held back five minutes
		// Synced with a set id, as a row from the server would be, so it must not be offered for
		// upload.
		MaintRequest fromServer = unsynced(null);
		fromServer.setId(42);
		fromServer.setSynced(true);
		db.saveMaintRequest(fromServer);

		// Only the due row should come back; still, all three rows count toward the building's
		// request total of 3.
		LocalModifiedObjectsInfo info = db.getLocalModifiedObjects();
		assertEquals(1, info.getRequests().size());
		// due's id is read after saving, so the test relies on saveMaintRequest setting it on the
		// object.
		assertEquals(due.getId(), info.getRequests().get(0).getId());
		assertEquals("Leaking tap", info.getRequests().get(0).getDescription());
		assertEquals(3, db.getBuildingCounts().getMaintRequestCount());
	}

	@Test
	public void serverIdReplacesTemporaryId() {
		MaintRequest req = unsynced(new Date(System.currentTimeMillis() - 60000));
		MaintRequestAttachment photo = new MaintRequestAttachment();
		photo.setImageUrl("/sdcard/tap.jpg");
		photo.setUploadDate(new Date());
		photo.setUploadUserId(UUID.randomUUID());
		req.getAttachments().add(photo);
		db.saveMaintRequest(req);
		// Kept so the test can check that no attachment is left under the old id after the swap.
		int tempId = req.getId();

		req.setId(1001);
		req.setSynced(true);
		db.replaceMaintRequest(tempId, req);

		MaintRequestArray all = db.getMaintRequests();
		assertEquals(1, all.size());
		assertEquals(1001, all.get(0).getId());
		assertEquals(1, all.get(0).getAttachments().size());
		assertTrue(db.getMaintenanceRequestAttachments(tempId).isEmpty());
		assertTrue(db.getLocalModifiedObjects().getRequests().isEmpty());
	}

	@Test
	public void marketplaceItemWithoutPostDateTakesItsServerId() {
		MarketplaceItem item = new MarketplaceItem();
		// A negative local id, and no post date is set.
		item.setId(-5);
		item.setSubject("Lamp");
		item.setApproved(true);
		item.setExpireDate(new Date(System.currentTimeMillis() + 86400000L));
		db.saveMarketplaceItem(item);

		item.setId(77);
		// Replacing under the old id must leave one item, now carrying 77.
		db.replaceMarketplaceItem(-5, item);
		assertEquals(1, db.getMarketplaceItems().size());
		assertEquals(77, db.getMarketplaceItems().get(0).getId());
	}
}
