/*
 * Lets the user attach up to two photos to a marketplace item and returns their paths to the
 * caller. Each slot has a flag, a path and a remove button, and these change together in
 * configurePhoto1/configurePhoto2 and in the remove handlers. The add button opens a dialog that
 * starts either the gallery picker or the camera. onActivityResult puts the returned image into
 * the first empty slot. The done button packs the paths into the result intent, and slot 2 moves
 * into slot 1 when slot 1 is empty.
 */
package com.welravia.mainapp;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.welravia.imageLoader.ImageLoader;

public class MarketplaceItemAddPhotoActivity extends MainActivity {
	
	/**
	 * Used both as input extras (photos already attached) and as result extras, so the caller
	 * reads back the same keys it sent.
	 */
	public static final String PHOTO1_KEY = "photo_1";
	public static final String PHOTO2_KEY = "photo_2";
	
	/**
	 * Constants for launching activities
	 */
	private static final int PICK_PHOTO_REQUEST_CODE = 10;
	/**
	 * Request codes let onActivityResult tell a gallery pick from a camera capture.
	 */
	private static final int TAKE_PHOTO_REQUEST_CODE = 20;
	
	private ImageLoader imageLoader;
	
	private String photo1;
	private String photo2;
	
	private Dialog photoDialog;
	
	/**
	 * A slot counts as filled only when its flag is true; the done handler reads these flags
	 * rather than the path strings.
	 */
	private boolean photo1Picked = false;
	private boolean photo2Picked = false;
	
	/**
	 * Output Uri handed to the camera; the camera result carries no data of its own, so this Uri
	 * is what gets shown and stored.
	 */
	private Uri extra = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marketplace_add_photo);
        
        // Shared loader, with its placeholder drawable, used only for photos whose string starts
        // with "http".
        imageLoader = new ImageLoader(getApplicationContext(), R.drawable.photo_placeholder);
        
        Button butAdd = (Button) findViewById(R.id.marketplace_add_photo_butAdd);
        butAdd.setOnClickListener(pickPhotoClickHandler);
        
        String p1 = getIntent().getStringExtra(PHOTO1_KEY);
        String p2 = getIntent().getStringExtra(PHOTO2_KEY);
        
        // Photo 2 is loaded only when photo 1 is present, so input with just photo_2 set shows no
        // photos.
        if (p1 != null) {
        	photo1 = p1;
        	this.configurePhoto1(photo1);
        	
        	if (p2 != null) {
        		photo2 = p2;
        		this.configurePhoto2(photo2);
        	}
        }
        
        Button b1 = (Button) findViewById(R.id.marketplace_add_photo_butRemove1);
        b1.setOnClickListener(removePhoto1ClickHandler);
        
        Button b2 = (Button) findViewById(R.id.marketplace_add_photo_butRemove2);
        b2.setOnClickListener(removePhoto2ClickHandler);
        
        Button butDone = (Button) findViewById(R.id.marketplace_add_photo_butDone);
        butDone.setOnClickListener(doneClickHandler);
	}
	
	/** The camera's output Uri is kept when the screen is made again while the camera is open. */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key "extra" must match the one read back in onRestoreInstanceState.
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
		
		// A result code other than RESULT_OK (for example, the user backing out) leaves both slots
		// unchanged.
		switch (requestCode) {
		case PICK_PHOTO_REQUEST_CODE:
			if (resultCode == RESULT_OK) {                            
				Uri selectedImageUri = data.getData();
				
				// Fills the first empty slot; if both are already filled, the result is dropped.
				if (!photo1Picked) {
					this.configurePhoto1(selectedImageUri.toString());
				} else if (!photo2Picked) {
					this.configurePhoto2(selectedImageUri.toString());
				}
			}
			
			break;
			
		case TAKE_PHOTO_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				if (!photo1Picked) {
					// Uses the saved camera output Uri rather than the result intent.
					this.configurePhoto1(extra.toString());
				} else if (!photo2Picked) {
					this.configurePhoto2(extra.toString());
				}
			}
			
			break;
		}
		
	}
	
	/**
	 * Shows the photo and marks slot 1 filled; the stored path always comes from
	 * Util.getImagePath, whichever way the image was displayed.
	 */
	private void configurePhoto1(String photo) {
		ImageView imgPhoto = (ImageView) MarketplaceItemAddPhotoActivity.this.findViewById(R.id.marketplace_add_photo_holder_1);
		
		// Remote images load through the ImageLoader, with the URL set as the view tag; local
		// content Uris are decoded into a thumbnail instead.
		if (photo.startsWith("http")) {
			imgPhoto.setTag(photo);
			imageLoader.DisplayImage(photo, imgPhoto);
		} else {
			Util.BitmapData bitmapData = Util.getThumbnail(
					MarketplaceItemAddPhotoActivity.this.getContentResolver(), Uri.parse(photo));
			imgPhoto.setImageBitmap(bitmapData.getBitmap());
		}
		
		photo1Picked = true;
		photo1 = Util.getImagePath(MarketplaceItemAddPhotoActivity.this.getContentResolver(), 
				Uri.parse(photo));
		
		this.showPhoto1Delete();
	}
	
	private void configurePhoto2(String photo) {
		ImageView imgPhoto = (ImageView) MarketplaceItemAddPhotoActivity.this.findViewById(R.id.marketplace_add_photo_holder_2);
		
		if (photo.startsWith("http")) {
			imgPhoto.setTag(photo);
			imageLoader.DisplayImage(photo, imgPhoto);
		} else {
			Util.BitmapData bitmapData = Util.getThumbnail(
					MarketplaceItemAddPhotoActivity.this.getContentResolver(), Uri.parse(photo));
			imgPhoto.setImageBitmap(bitmapData.getBitmap());
		}
		
		photo2Picked = true;
		photo2 = Util.getImagePath(MarketplaceItemAddPhotoActivity.this.getContentResolver(), 
				Uri.parse(photo));
		
		this.showPhoto2Delete();
	}
	
	private void showPhoto1Delete() {
		Button b = (Button) MarketplaceItemAddPhotoActivity.this.findViewById(R.id.marketplace_add_photo_butRemove1);
		b.setVisibility(View.VISIBLE);
	}
	
	private void hidePhoto1Delete() {
		Button b = (Button) MarketplaceItemAddPhotoActivity.this.findViewById(R.id.marketplace_add_photo_butRemove1);
		// INVISIBLE rather than GONE keeps the button's space in the layout, so nothing shifts
		// when it is hidden.
		b.setVisibility(View.INVISIBLE);
	}
	
	private void showPhoto2Delete() {
		Button b = (Button) MarketplaceItemAddPhotoActivity.this.findViewById(R.id.marketplace_add_photo_butRemove2);
		b.setVisibility(View.VISIBLE);
	}
	
	private void hidePhoto2Delete() {
		Button b = (Button) MarketplaceItemAddPhotoActivity.this.findViewById(R.id.marketplace_add_photo_butRemove2);
		b.setVisibility(View.INVISIBLE);
	}
	
	
	private View.OnClickListener pickPhotoClickHandler = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The dialog opens only while at least one slot is empty; with both filled, the click
			// does nothing.
			if (photo1Picked == false || photo2Picked == false) {
				/**
				 * Display the choose photo dialog
				 */
				photoDialog = new Dialog(MarketplaceItemAddPhotoActivity.this);
				photoDialog.setContentView(R.layout.dialog_choose_photo);
				photoDialog.setTitle(R.string.marketplace_add_photo_button_text);
				photoDialog.setCancelable(true);
				photoDialog.setCanceledOnTouchOutside(true);
				photoDialog.show();
				
				/**
				 * Add a listener to the existing photo button
				 */
				Button existingPhoto = (Button) photoDialog.findViewById(R.id.dialog_existing_photo_button);
				// Listeners are looked up on the dialog's own view tree, which exists only after
				// setContentView on the dialog.
				existingPhoto.setOnClickListener(useExistingClickHandler);
				
				/**
				 * Add a listener to the take photo button
				 */
				Button newPhoto = (Button) photoDialog.findViewById(R.id.dialog_new_photo_button);
				newPhoto.setOnClickListener(takePhotoClickHandler);
			}
		}
	};
	
	private View.OnClickListener removePhoto1ClickHandler = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			ImageView imgPhoto = (ImageView) MarketplaceItemAddPhotoActivity.this.findViewById(R.id.marketplace_add_photo_holder_1);
			imgPhoto.setImageResource(R.drawable.photo_placeholder);
			// Clearing the flag makes this slot the target of the next pick, ahead of slot 2.
			photo1Picked = false;
			photo1 = null;
			
			hidePhoto1Delete();
		}
	};
	
	private View.OnClickListener removePhoto2ClickHandler = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			ImageView imgPhoto = (ImageView) MarketplaceItemAddPhotoActivity.this.findViewById(R.id.marketplace_add_photo_holder_2);
			imgPhoto.setImageResource(R.drawable.photo_placeholder);
			photo2Picked = false;
			photo2 = null;
			
			hidePhoto2Delete();
		}
	};
	
	private View.OnClickListener doneClickHandler = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Bundle params = new Bundle();
			// Both keys are always written, with null for an empty slot, so the caller can tell a
			// removed photo from an unchanged one.
			if (photo1Picked) {
				params.putSerializable(PHOTO1_KEY, photo1);
			} else {
				params.putSerializable(PHOTO1_KEY, null);
			}
			
			if (photo2Picked) {
				// Keeps photos packed from the front: with slot 1 removed and slot 2 holding
				// "/a.jpg", the result is photo_1="/a.jpg" and photo_2=null.
				if (!photo1Picked) {
					params.putSerializable(PHOTO1_KEY, photo2);
					params.putSerializable(PHOTO2_KEY, null);
				} else {
					params.putSerializable(PHOTO2_KEY, photo2);
				}
			} else {
				params.putSerializable(PHOTO2_KEY, null);
			}
			
			// The extras are added to the launching intent, and that intent is returned as the
			// result.
			MarketplaceItemAddPhotoActivity.this.setResult(
					RESULT_OK, MarketplaceItemAddPhotoActivity.this.getIntent().putExtras(params));
			MarketplaceItemAddPhotoActivity.this.finish();
		}
	};
	
	/**
	 * Launch a new activity to get a photo from the existing photos in the device
	 */
	private View.OnClickListener useExistingClickHandler = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			photoDialog.dismiss();
			
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// setType after the constructor replaces the intent's data Uri with a type-only
			// filter.
			intent.setType("image/*");
			startActivityForResult(intent, PICK_PHOTO_REQUEST_CODE);
		}
	};
	
	/**
	 * Launch a new activity to take a photo using the device's camera
	 */
	private View.OnClickListener takePhotoClickHandler = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			photoDialog.dismiss();
			
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The Uri is stored in a field before launching, because onActivityResult needs it
			// later and it survives recreation through the saved state.
			extra = Util.getExtraOutputImageParameter(MarketplaceItemAddPhotoActivity.this.getContentResolver());
			intent.putExtra(MediaStore.EXTRA_OUTPUT, extra);
			startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
		}
	};

}
