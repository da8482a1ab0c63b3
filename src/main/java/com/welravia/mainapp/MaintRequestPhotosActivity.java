/*
 * Shows a maintenance request's photo attachments and changes that list in memory through
 * MaintRequestAddPhotoActivity. The add button launches that screen in add mode with request code
 * ADD_PHOTO, and tapping a photo launches it in view mode with VIEW_PHOTO. onActivityResult
 * appends a returned attachment or removes a deleted one, then refreshes the count title and the
 * list. Pressing back returns the changed request to the caller with result code ADD_PHOTOS.
 */
package com.welravia.mainapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welravia.adapters.MaintRequestPhotoAdapter;
import com.welravia.db.MaintRequest;
import com.welravia.db.MaintRequestAttachment;

public class MaintRequestPhotosActivity extends Activity {

	/**
	 * The request received at start; this screen adds to and removes from its attachments list and
	 * returns it on back.
	 */
	private MaintRequest maintRequest = null;

	public static final String MAINT_REQUEST_PARAMETER_KEY = "maint_request";
	public static final int ADD_PHOTOS = 50;

	private View.OnClickListener addPhotoClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(MaintRequestPhotosActivity.this,
					MaintRequestAddPhotoActivity.class);
			i.putExtra(MaintRequestAddPhotoActivity.SHOW_ADD_OPTIONS, true);
			startActivityForResult(i, MaintRequestAddPhotoActivity.ADD_PHOTO);
		}
	};

	private AdapterView.OnItemClickListener photoListItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {

			MaintRequestPhotoAdapter items = (MaintRequestPhotoAdapter) adapter.getAdapter();
			MaintRequestAttachment item = items.getItem(position);

			Intent i = new Intent(MaintRequestPhotosActivity.this,
					MaintRequestAddPhotoActivity.class);
			i.putExtra(MaintRequestAddPhotoActivity.SHOW_DELETE_LAYOUT, true);
			// The tapped attachment travels in EXISTING_ATTACH, which view mode reads to show the
			// photo and caption.
			i.putExtra(MaintRequestAddPhotoActivity.EXISTING_ATTACH, item);
			i.putExtra(MaintRequestAddPhotoActivity.ATTACH, item.getImageUrl());
			startActivityForResult(i, MaintRequestAddPhotoActivity.VIEW_PHOTO);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.maint_request_photos);
		maintRequest = (MaintRequest) getIntent().getSerializableExtra(MAINT_REQUEST_PARAMETER_KEY);

		// The count title is set only when the request has an attachments list.
		if (maintRequest.getAttachments() != null) {
			TextView title = (TextView) findViewById(R.id.maint_req_photos_title);
			title.setText(getString(R.string.maint_request_photos_title, maintRequest
					.getAttachments().size()));
		}
		loadPhotos();

		WelraVia app = (WelraVia) getApplicationContext();
		// The add button gets a listener only when the building allows residents to add photos;
		// otherwise it is hidden.
		if (app.getLoggedInBuilding().isAllowResidentsToAddRepairRequestPhotos())
			findViewById(R.id.maint_request_photos_butAdd).setOnClickListener(addPhotoClick);
		else
			findViewById(R.id.maint_request_photos_butAdd).setVisibility(View.GONE);

	}

	private void loadPhotos() {
		ListView photosList = (ListView) findViewById(R.id.maint_request_photolist);
		// A new adapter is built on every call, so changes to the attachments list appear after
		// each add or delete.
		photosList.setAdapter(new MaintRequestPhotoAdapter(this, R.layout.maint_request_list_item,
				maintRequest.getAttachments()));
		photosList.setOnItemClickListener(photoListItemClick);
	}

	@Override
	public void onBackPressed() {
		getIntent().putExtra(MAINT_REQUEST_PARAMETER_KEY, maintRequest);

		// The edited request returns under MAINT_REQUEST_PARAMETER_KEY.
		setResult(ADD_PHOTOS, getIntent());
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Leaving the child screen with back delivers no data, so nothing changes.
		if (data != null) {

			// Adds are recognised by request code, deletes by result code.
			if (requestCode == MaintRequestAddPhotoActivity.ADD_PHOTO) {

				MaintRequestAttachment attach = (MaintRequestAttachment) data.getExtras().get(
						MaintRequestAddPhotoActivity.ATTACH);
				if (attach != null) {
					// The new attachment is given this request's id before it joins the list.
					attach.setMaintRequestId(maintRequest.getId());
					maintRequest.getAttachments().add(attach);
					TextView title = (TextView) findViewById(R.id.maint_req_photos_title);
					title.setText(getString(R.string.maint_request_photos_title, maintRequest
							.getAttachments().size()));

					loadPhotos();
				}
			} else if (resultCode == MaintRequestAddPhotoActivity.PHOTO_DELETED_RESPONSE_CODE) {
				MaintRequestAttachment attach = (MaintRequestAttachment) data.getExtras().get(
						MaintRequestAddPhotoActivity.ATTACH);
				if (attach != null) {

					// List.remove(Object) uses the attachment's equals to find the entry to drop.
					maintRequest.getAttachments().remove(attach);
					TextView title = (TextView) findViewById(R.id.maint_req_photos_title);
					title.setText(getString(R.string.maint_request_photos_title, maintRequest
							.getAttachments().size()));
					loadPhotos();
				}

			}
		}

	}
}
