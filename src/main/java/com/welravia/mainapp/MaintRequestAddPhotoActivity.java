/*
 * Lets the user attach a new captioned photo to a maintenance request, or view an existing
 * attachment and delete it, and reports the outcome to the calling screen through setResult. In
 * add mode (the SHOW_ADD_OPTIONS extra), onCreate opens a chooser dialog that launches either the
 * gallery picker or the camera. onActivityResult passes the chosen Uri to configurePhoto, which
 * shows a preview and stores the Uri in selectedPhotoUri for the save handler to read. In view
 * mode (the SHOW_DELETE_LAYOUT extra), the attachment passed in is shown read-only, and delete
 * asks the application to remove it before finishing. The camera output Uri is kept in the field
 * extra so that it is still available when the camera returns.
 */
package com.welravia.mainapp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.welravia.db.MaintRequestAttachment;
import com.welravia.db.Photo;
import com.welravia.widgets.ScrollableEditText;

import java.util.Date;

public class MaintRequestAddPhotoActivity extends MainActivity {

	/**
	 * Used both as the request code the caller starts this screen with and as the result code the
	 * save handler returns.
	 */
	public static final int ADD_PHOTO = 100;
	/**
	 * Request code the caller uses to open an existing photo in view mode.
	 */
	public static final int VIEW_PHOTO = 200;

	public static final String SHOW_ADD_OPTIONS = "showaddoptions";
	public static final String SHOW_DELETE_LAYOUT = "showdeletelayout";

	/**
	 * Result code returned after a successful delete; the caller tests the result code, not the
	 * request code, to detect this case.
	 */
	public static final int PHOTO_DELETED_RESPONSE_CODE = 30;

	public static final String ATTACH = "attach";
	public static final String EXISTING_ATTACH = "existing_attach";

	private Dialog photoDialog;
	/**
	 * Target Uri for the camera's picture; it is set just before the camera is launched and read
	 * when TAKE_PHOTO_REQUEST_CODE returns OK.
	 */
	private Uri extra = null;
	/**
	 * Set only by configurePhoto for values not starting with "http", so save succeeds only after
	 * a local pick or capture.
	 */
	private String selectedPhotoUri;
	private MaintRequestAttachment existingAttachment;

	/**
	 * Private request codes that let onActivityResult tell a gallery result from a camera result.
	 */
	private static final int PICK_PHOTO_REQUEST_CODE = 10;
	private static final int TAKE_PHOTO_REQUEST_CODE = 20;

	private View.OnClickListener useExistingClickHandler = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			photoDialog.dismiss();
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			photoPickerIntent.setType("image/*");
			startActivityForResult(photoPickerIntent, PICK_PHOTO_REQUEST_CODE);
		}
	};

	private View.OnClickListener takePhotoClickHandler = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			photoDialog.dismiss();
			Intent takePictureIntent = new Intent(

					MediaStore.ACTION_IMAGE_CAPTURE);

			// The camera is told to write to this Uri, so the field is the only place the
			// picture's location is kept for onActivityResult.
			extra = Util.getExtraOutputImageParameter(getContentResolver());
			takePictureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, extra);
			startActivityForResult(takePictureIntent, TAKE_PHOTO_REQUEST_CODE);
		}
	};

	private View.OnClickListener saveClickHandler = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// With no local image chosen, nothing is returned and a toast asks for an image
			// instead.
			if (!TextUtils.isEmpty(selectedPhotoUri)) {
				MaintRequestAttachment attach = new MaintRequestAttachment();
				ScrollableEditText captionEdit = (ScrollableEditText) findViewById(R.id.maint_request_add_photo_caption);
				attach.setCaption(captionEdit.getText().toString());
				// The picked content Uri is turned into an image path by Util before it is stored
				// on the attachment.
				attach.setImageUrl(Util.getImagePath(getContentResolver(),
						Uri.parse(selectedPhotoUri)));
				attach.setUploadDate(new Date());
				attach.setUploadUserId(((WelraVia) getApplicationContext()).getLoggedInUser()
						.getId());
				attach.setSynced(false);
				// The attachment rides back on the same intent that started this screen, under the
				// ATTACH key.
				getIntent().putExtra(ATTACH, attach);
				// The caller branches on the request code, not on this code.
				setResult(ADD_PHOTO, getIntent());
				finish();
			} else
				Toast.makeText(getApplicationContext(),
						getString(R.string.maint_request_add_photo_noimageselected), Toast.LENGTH_SHORT).show();

		}
	};

	private View.OnClickListener deleteClickHandler = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// The progress dialog stays up until the delete callback answers.
			progressDialog = ProgressDialog.show(MaintRequestAddPhotoActivity.this,
					getString(R.string.loading_title), getString(R.string.loading_text));

			WelraVia app = (WelraVia) getApplicationContext();
			app.deleteMaintRequestAttachment(existingAttachment, new WelraVia.BLAppCallback() {

				@Override
				public void onSuccess(Object response) {
					progressDialog.dismiss();
					// Setting the result and finishing are posted to the UI thread from the
					// callback.
					runOnUiThread(new Runnable() {
						public void run() {
							getIntent().putExtra(ATTACH, existingAttachment);
							setResult(PHOTO_DELETED_RESPONSE_CODE, getIntent());
							finish();
						}
					});

				}

				@Override
				public void onError(WelraVia.AlertErrorData errorMessage) {
					handleCallbackError(errorMessage, true);
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maint_request_add_photo);

		// Add mode shows submit, hides delete and opens the photo chooser at once.
		if (getIntent().getExtras().containsKey(SHOW_ADD_OPTIONS)) {
			findViewById(R.id.maint_request_add_photo_butSubmit).setVisibility(View.VISIBLE);
			findViewById(R.id.maint_request_add_photo_butDelete).setVisibility(View.GONE);
			showPhotoOptionsDialog();
		}

		// Listeners are bound in both modes; visibility alone decides which buttons the user can
		// reach.
		findViewById(R.id.maint_request_add_photo_butDelete).setOnClickListener(deleteClickHandler);

		findViewById(R.id.maint_request_add_photo_butTakePhoto).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showPhotoOptionsDialog();
					}
				});

		findViewById(R.id.maint_request_add_photo_butSubmit).setOnClickListener(saveClickHandler);

		// View mode is applied after the listeners are bound, so its visibility changes take
		// effect over the defaults.
		if (getIntent().getExtras().containsKey(SHOW_DELETE_LAYOUT)) {
			configureReadOnlyDeleteUI();
		}

	}

	/**
	 * Shows the passed-in attachment with no way to change the photo or caption, and shows delete
	 * only when the logged-in building allows residents to delete repair request photos.
	 */
	private void configureReadOnlyDeleteUI() {
		findViewById(R.id.maint_request_add_photo_butTakePhoto).setVisibility(View.GONE);
		existingAttachment = (MaintRequestAttachment) getIntent().getExtras().getSerializable(
				EXISTING_ATTACH);
		configurePhoto(existingAttachment.getImageUrl());
		findViewById(R.id.maint_request_add_photo_butSubmit).setVisibility(View.GONE);

		WelraVia app = (WelraVia) getApplicationContext();
		if (app.getLoggedInBuilding().isAllowResidentsToDeleteRepairRequestPhotos())
			findViewById(R.id.maint_request_add_photo_butDelete).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.maint_request_add_photo_butDelete).setVisibility(View.GONE);

		((ScrollableEditText) findViewById(R.id.maint_request_add_photo_caption)).setEnabled(false);
		((ScrollableEditText) findViewById(R.id.maint_request_add_photo_caption))
				.setText(existingAttachment.getCaption());
	}

	/**
	 * A new dialog is built on every call; each of its two buttons dismisses it before launching
	 * its intent.
	 */
	private void showPhotoOptionsDialog() {

		photoDialog = new Dialog(this);
		photoDialog.setContentView(R.layout.dialog_choose_photo);
		photoDialog.setTitle(R.string.maint_request_photos_add);
		photoDialog.setCancelable(true);
		photoDialog.setCanceledOnTouchOutside(true);
		photoDialog.show();

		Button existingPhoto = (Button) photoDialog.findViewById(R.id.dialog_existing_photo_button);
		existingPhoto.setOnClickListener(useExistingClickHandler);

		Button newPhoto = (Button) photoDialog.findViewById(R.id.dialog_new_photo_button);
		newPhoto.setOnClickListener(takePhotoClickHandler);
	}

	/** The camera's output Uri is kept when the screen is made again while the camera is open. */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key "extra" must match the one read in onRestoreInstanceState.
		outState.putParcelable("extra", extra);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		extra = savedInstanceState.getParcelable("extra");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Results for other request codes, and non-OK results such as a cancelled pick, leave the
		// preview and selection as they were.
		switch (requestCode) {
		case PICK_PHOTO_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				Uri selectedImageUri = data.getData();
				configurePhoto(selectedImageUri.toString());
			}
			break;
		case TAKE_PHOTO_REQUEST_CODE: {
			if (resultCode == RESULT_OK) {
				// The stored extra is used rather than data, because the camera wrote its picture
				// to that Uri.
				configurePhoto(extra.toString());
			}
			break;
		}

		default:
			break;
		}
	}

	private void configurePhoto(String photo) {
		ImageView imgPhoto = (ImageView) findViewById(R.id.maint_request_add_photo_image);
		if (photo.startsWith("http")) {
			// Remote image: use the cached photo data
			WelraVia app = (WelraVia) getApplicationContext();
			Photo p = app.getPhoto(photo);
			// When no cached photo exists, the preview is left empty.
			if (p != null) {

				Bitmap b = BitmapFactory.decodeByteArray(p.getImage(), 0, p.getImage().length);
				imgPhoto.setImageBitmap(b);
			}
		} else {
			// Only local values become the selection that save uses, so opening a remote
			// attachment never enables save.
			selectedPhotoUri = photo;
			Util.BitmapData bitmapData = Util.getThumbnail(getContentResolver(), Uri.parse(photo));
			imgPhoto.setImageBitmap(bitmapData.getBitmap());
		}
	}

}
