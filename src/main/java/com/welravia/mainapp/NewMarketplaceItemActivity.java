/*
 * Builds and submits a new marketplace item for the category passed in the intent. onCreate shows
 * a loading dialog and asks the app object for marketplace categories. When that succeeds,
 * dataLoadedCallback fills the reply email and poster name from the logged-in user, wires the
 * submit and add-photo buttons, applies the category's photo permission and presets the expiration
 * date. Submit runs formIsValid, which rebuilds validationErrors, and then saveMarketplaceItem
 * copies the form into marketplaceItem and sends it through addMarketplaceItem. A successful save
 * shows a confirmation whose OK button closes the activity, while photo URIs come back from the
 * add-photo activity into selectedPhotos, which feeds both the thumbnails and the saved item.
 */
package com.welravia.mainapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravia.db.MarketplaceCategory;
import com.welravia.db.MarketplaceItem;
import com.welravia.db.User;
import com.welravia.ws.Enums;
import com.welravia.ws.custom.IntervalUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class NewMarketplaceItemActivity extends MainActivity {

	/**
	 * Intent extra key for the serializable MarketplaceCategory read in onCreate;
	 * dataLoadedCallback, formIsValid and saveMarketplaceItem all call methods on selectedCategory
	 * without a null check, so callers must supply it.
	 */
	public static final String CATEGORY_PARAM_KEY = "mk_cat";
	/**
	 * Passed to startActivityForResult by addPhotoClickHandler and matched in onActivityResult; no
	 * other request code is handled.
	 */
	public static final int PICK_PHOTO_REQUEST_CODE = 1;


	/**
	 * Photo URI strings: index 0 becomes photo 1 and index 1 photo 2. onActivityResult fills it
	 * with at most two entries and never stores a second without a first.
	 */
	private ArrayList<String> selectedPhotos;
	private MarketplaceItem marketplaceItem;
	private MarketplaceCategory selectedCategory;
	/**
	 * Replaced on every formIsValid call; the submit handler reads it only after formIsValid has
	 * returned false.
	 */
	private StringBuilder validationErrors;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectedPhotos = new ArrayList<String>();
		// Stored in the inherited progressDialog field so that dataLoadedCallback can dismiss it
		// once the categories arrive.
		this.progressDialog = ProgressDialog.show(NewMarketplaceItemActivity.this, getString(R.string.loading_title), getString(R.string.loading_text));
		setContentView(R.layout.marketplace_item_form);
		marketplaceItem = new MarketplaceItem();
		marketplaceItem.setId(Util.getRandomTemporaryIntId());
		selectedCategory = (MarketplaceCategory)getIntent().getSerializableExtra(CATEGORY_PARAM_KEY);
		// The delete button is hidden because this activity only creates items and never loads an
		// existing one.
		NewMarketplaceItemActivity.this.findViewById(R.id.marketplace_item_form_butDelete).setVisibility(View.GONE);
		WelraVia app = (WelraVia)this.getApplicationContext();
		// The response is not read in dataLoadedCallback; the call only delays form setup until
		// the categories are loaded.
		app.getMarketplaceCategories(dataLoadedCallback);
	}


	/**
	 * Rechecks the management rule, then reuses progressDialog for the submitting dialog that
	 * itemCreatedCallback dismisses. The reply email is saved with spaces removed, the same form
	 * formIsValid checked.
	 */
	private void saveMarketplaceItem() {
		final WelraVia app = (WelraVia)this.getApplicationContext();
		//check that the user is not management
		if (!Util.checkUserIsManagementAndShowError(NewMarketplaceItemActivity.this, app.getLoggedInUser())) {

			this.progressDialog = ProgressDialog.show(
					NewMarketplaceItemActivity.this, 
					this.getString(R.string.marketplace_submitting_title), 
					this.getString(R.string.marketplace_submitting_text));

			marketplaceItem.setCategoryId(selectedCategory.getId());			
			marketplaceItem.setSubject(((EditText)findViewById(R.id.marketplace_item_form_txtSubject)).getText().toString());
			marketplaceItem.setPrice(((EditText)NewMarketplaceItemActivity.this.findViewById(R.id.marketplace_item_form_txtPrice)).getText().toString());
			marketplaceItem.setPosterName(((EditText)NewMarketplaceItemActivity.this.findViewById(R.id.marketplace_item_form_txtPostedBy)).getText().toString());	
			DatePicker dpExpireDate = (DatePicker)NewMarketplaceItemActivity.this.findViewById(R.id.marketplace_item_form_dpExpirationDate);
			Calendar expireDate = Calendar.getInstance();
			// Calendar.getInstance starts at the current moment and set(year, month, day) changes
			// only the date, so the saved expiry keeps the current time of day. DatePicker months
			// are zero-based like Calendar's, so they pass through unchanged.
			expireDate.set(dpExpireDate.getYear(), dpExpireDate.getMonth(), dpExpireDate.getDayOfMonth());
			marketplaceItem.setExpireDate(expireDate.getTime());
			marketplaceItem.setReplyEmail(((EditText)NewMarketplaceItemActivity.this.findViewById(R.id.marketplace_item_form_txtReplyEmail)).getText().toString().replace(" ", ""));
			marketplaceItem.setText(((EditText)NewMarketplaceItemActivity.this.findViewById(R.id.marketplace_item_form_txtDescription)).getText().toString());
			marketplaceItem.setRelatedWebLink(((EditText)NewMarketplaceItemActivity.this.findViewById(R.id.marketplace_item_form_txtRelatedLink)).getText().toString());

			marketplaceItem.setPostDate(new Date());
			// Only the first two URIs are used; with a single photo, photo 2 is left unset on the
			// item.
			if (selectedPhotos != null && selectedPhotos.size() > 0) {
				marketplaceItem.setPhoto1Url(selectedPhotos.get(0));
				if (selectedPhotos.size() > 1) {
					marketplaceItem.setPhoto2Url(selectedPhotos.get(1));
				}			
			}
			app.addMarketplaceItem(marketplaceItem, itemCreatedCallback);	
		}
	}

	private WelraVia.BLAppCallback itemCreatedCallback = new WelraVia.BLAppCallback() {

		@Override
		public void onSuccess(Object response) {
			// The dismiss and the confirmation dialog are posted to the UI thread because the
			// callback may arrive on another thread.
			NewMarketplaceItemActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog.dismiss();
					showConfirmationMessage();
				}
			});
		}

		@Override
		public void onError(final WelraVia.AlertErrorData errorMessage) {	
			// Passes false here, unlike the load-failure path in dataLoadedCallback, which passes
			// true.
			handleCallbackError(errorMessage, false);
		}
	};


	private WelraVia.BLAppCallback dataLoadedCallback = new WelraVia.BLAppCallback() {

		@Override
		public void onSuccess(Object response) {
			progressDialog.dismiss();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WelraVia app = (WelraVia)NewMarketplaceItemActivity.this.getApplicationContext();
					User user = app.getLoggedInUser();
					EditText txtEmail = (EditText)NewMarketplaceItemActivity.this.findViewById(R.id.marketplace_item_form_txtReplyEmail);
					// Prefills the reply email and a "First Last" poster name from the logged-in
					// user; the user may edit both before submitting.
					txtEmail.setText(user.getEmailAddress());

					EditText txtPostedBy = (EditText)NewMarketplaceItemActivity.this.findViewById(R.id.marketplace_item_form_txtPostedBy);
					String postedBy = user.getFirstName() + " " + user.getLastName();
					txtPostedBy.setText(postedBy);

					Button submit = (Button)NewMarketplaceItemActivity.this.findViewById(R.id.marketplace_item_form_butSubmit);
					submit.setOnClickListener(NewMarketplaceItemActivity.this.submitClickHandler);

					Button addPhoto = (Button)NewMarketplaceItemActivity.this.findViewById(R.id.marketplace_item_form_butAddPhotos);
					addPhoto.setOnClickListener(addPhotoClickHandler);

					TextView datePosted = (TextView)NewMarketplaceItemActivity.this.findViewById(R.id.marketplace_item_date_posted_txt);
					SimpleDateFormat df = new SimpleDateFormat(NewMarketplaceItemActivity.this.getResources().getString(R.string.DATE_FORMAT), 
							Locale.getDefault());
					datePosted.setText(df.format(new Date()));
					Enums.ResidentPostingPhotoPermissionEnum photoPerm = selectedCategory.getAllowPhotos();

					// Only UploadingAllowed shows the add-photos button; any other permission
					// hides both photo image views.
					if (photoPerm 
							== Enums.ResidentPostingPhotoPermissionEnum.UploadingAllowed){
						NewMarketplaceItemActivity.this.findViewById(R.id.marketplace_item_form_butAddPhotos).setVisibility(View.VISIBLE);
					} else {
						NewMarketplaceItemActivity.this.findViewById(R.id.marketplace_item_form_photo1).setVisibility(View.GONE);
						NewMarketplaceItemActivity.this.findViewById(R.id.marketplace_item_form_photo2).setVisibility(View.GONE);
					}

					DatePicker dpExpDate = (DatePicker)NewMarketplaceItemActivity.this.findViewById(R.id.marketplace_item_form_dpExpirationDate);
					// Presets the picker to the date IntervalUtility.getDate returns for the
					// category's default post days, in days.
					Calendar c = IntervalUtility.getDate(selectedCategory.getDefaultPostDays(), Enums.UnitOfMeasureEnum.Days);
					dpExpDate.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

				}
			});			
		}

		@Override
		public void onError(WelraVia.AlertErrorData errorMessage) {
			handleCallbackError(errorMessage, true);
		}
	};



	private View.OnClickListener submitClickHandler = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			WelraVia app = (WelraVia)NewMarketplaceItemActivity.this.getApplication();
			User user = app.getLoggedInUser();
			// The management check runs here before validation and again inside
			// saveMarketplaceItem.
			if (!Util.checkUserIsManagementAndShowError(NewMarketplaceItemActivity.this, user)) {
				NewMarketplaceItemActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (formIsValid()) {
							saveMarketplaceItem();
						} else { //show errors
							AlertDialog.Builder adb = new AlertDialog.Builder(NewMarketplaceItemActivity.this);
							adb.setTitle(NewMarketplaceItemActivity.this.getString(R.string.validation_errors_title))
							.setMessage(validationErrors.toString())
							.setNegativeButton(NewMarketplaceItemActivity.this.getString(R.string.ok_button), null);
							AlertDialog ad = adb.create();
							ad.show();
						}
					}
				});
			}
		}
	};	

	/**
	 * Handles the click of the add photo button
	 */
	private View.OnClickListener addPhotoClickHandler = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent addPhoto = new Intent(NewMarketplaceItemActivity.this, MarketplaceItemAddPhotoActivity.class);
			// Current photos are sent under photo_1 and photo_2, the same keys onActivityResult
			// reads back.
			if (selectedPhotos.size() > 0) {
				addPhoto.putExtra("photo_1", selectedPhotos.get(0));
				if (selectedPhotos.size() > 1) {
					addPhoto.putExtra("photo_2", selectedPhotos.get(1));
				}
			}
			startActivityForResult(addPhoto, PICK_PHOTO_REQUEST_CODE);
		}
	};

	private void showConfirmationMessage() {
		AlertDialog.Builder adb = new AlertDialog.Builder(NewMarketplaceItemActivity.this);
		adb.setTitle(this.getString(R.string.marketplace_item_added_title))
		.setMessage(this.getString(R.string.marketplace_item_added_text))
		.setNegativeButton(this.getString(R.string.ok_button), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Closing the confirmation also closes the form.
				NewMarketplaceItemActivity.this.finish();					
			}
		});
		AlertDialog ad = adb.create();
		ad.show();
	}

	/**
	 * Checks that the form is properly filled and collects
	 * the validation errors
	 */
	private boolean formIsValid() {
		// Each failed check sets isValid to false and appends its message. A newline is added
		// first only when an earlier check already failed, so messages appear one per line with no
		// leading blank line. For example, an empty subject plus an empty description yields the
		// title message, a newline, then the description message.
		boolean isValid = true;
		validationErrors = new StringBuilder();
		String subject = ((EditText)this.findViewById(R.id.marketplace_item_form_txtSubject)).getText().toString();
		// The subject is required and limited to 300 characters. This first check needs no newline
		// because nothing can precede it.
		if (TextUtils.isEmpty(subject)) {
			isValid = false;
			validationErrors.append(this.getString(R.string.marketplace_val_title));
		} else if (subject.length() > 300) {
			isValid = false;
			validationErrors.append(this.getString(R.string.marketplace_val_titletoolong));
		}

		String price = ((EditText)this.findViewById(R.id.marketplace_item_form_txtPrice)).getText().toString();
		// Price and related link are optional; they fail only when non-empty and over 50 and 300
		// characters respectively.
		if (!TextUtils.isEmpty(price) && price.length() > 50) {
			if (!isValid) validationErrors.append("\n");
			isValid = false;
			validationErrors.append(this.getString(R.string.marketplace_val_pricetoolong));
		}

		String link = ((EditText)this.findViewById(R.id.marketplace_item_form_txtRelatedLink)).getText().toString();
		if (!TextUtils.isEmpty(link) && link.length() > 300) {
			if (!isValid) validationErrors.append("\n");
			isValid = false;
			validationErrors.append(this.getString(R.string.marketplace_val_linktoolong));
		}

		EditText txtDescription = ((EditText)this.findViewById(R.id.marketplace_item_form_txtDescription));
		String desc = txtDescription.getText().toString();
		if (TextUtils.isEmpty(desc)) {
			if (!isValid) validationErrors.append("\n");
			isValid = false;
			validationErrors.append(this.getString(R.string.marketplace_val_desc));
		}

		DatePicker dpExpireDate = ((DatePicker)this.findViewById(R.id.marketplace_item_form_dpExpirationDate));
		int year = dpExpireDate.getYear();
		int month = dpExpireDate.getMonth();
		int day = dpExpireDate.getDayOfMonth();
		Calendar expireDate = Calendar.getInstance();
		expireDate.set(year, month, day);
		// The latest allowed expiry comes from the category's maximum post days. A picked date
		// after it fails, and the message appends that limit date.
		Calendar maxExpireDate = IntervalUtility.getDate(selectedCategory.getMaximumPostDays(), Enums.UnitOfMeasureEnum.Days);
		if (expireDate.after(maxExpireDate)) {
			if (!isValid) validationErrors.append("\n");
			isValid = false;
			validationErrors.append(this.getString(R.string.marketplace_val_expire_date) + " " + maxExpireDate.getTime().toLocaleString());
		}

		String email = ((EditText)this.findViewById(R.id.marketplace_item_form_txtReplyEmail)).getText().toString();
		// Reply email is optional. Spaces are stripped for this check, as saveMarketplaceItem
		// strips them.
		if (!TextUtils.isEmpty(email)) {
			String no_space = email.replace(" ", "");
			boolean isEmailValid = Util.isValidEmailString(no_space);
			if (!isEmailValid) {
				if (!isValid) validationErrors.append("\n");
				isValid = false;
				validationErrors.append(this.getString(R.string.marketplace_val_invalid_email));	
			}
		}

		return isValid;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result leaves selectedPhotos untouched. On RESULT_OK the list is
		// cleared and rebuilt, and photo_2 is read only when photo_1 exists.
		switch(requestCode) {
		case PICK_PHOTO_REQUEST_CODE:
			if(resultCode == RESULT_OK){  
				selectedPhotos.clear();
				String photo1 = data.getStringExtra("photo_1");
				if (photo1 != null) {
					selectedPhotos.add(photo1);
					String photo2 = data.getStringExtra("photo_2");
					if (photo2 != null) {
						selectedPhotos.add(photo2);
					}
				}
				loadPhotos();				
			}
			break;
		}
	}


	/**
	 * With at least one photo, the button switches to the edit text and thumbnails are loaded via
	 * Util.getThumbnail; a missing second photo shows the placeholder. An empty list resets both
	 * images to placeholders and the button to the add text.
	 */
	private void loadPhotos() {
		ImageView image1 = (ImageView)findViewById(R.id.marketplace_item_form_photo1);
		ImageView image2 = (ImageView)findViewById(R.id.marketplace_item_form_photo2);
		if (selectedPhotos != null && selectedPhotos.size() > 0) {
			Button photos = (Button)findViewById(R.id.marketplace_item_form_butAddPhotos);
			photos.setText(getString(R.string.marketplace_form_edit_photos));
			Util.BitmapData photo1 = Util.getThumbnail(getContentResolver(), Uri.parse(selectedPhotos.get(0)));
			image1.setImageBitmap(photo1.getBitmap());
			if (selectedPhotos.size() > 1) {
				Util.BitmapData photo2 = Util.getThumbnail(getContentResolver(), Uri.parse(selectedPhotos.get(1)));
				image2.setImageBitmap(photo2.getBitmap());
			} else {
				image2.setImageResource(R.drawable.photo_placeholder);
			}
		} else {
			image1.setImageResource(R.drawable.photo_placeholder);
			image2.setImageResource(R.drawable.photo_placeholder);
			Button photos = (Button)findViewById(R.id.marketplace_item_form_butAddPhotos);
			photos.setText(getString(R.string.marketplace_form_add_photos));
		}
	}
}
