/*
 * Lets a user edit an existing marketplace posting that arrives through the intent along with its
 * category. onCreate reads the item, shows its photos and asks the application for marketplace
 * categories. The success callback for that request fills the form and wires up the buttons.
 * Submitting validates the fields, copies them back into the same item object and sends it through
 * updateMarketplaceItem. Deleting sends that same update with the expiry moved into the past. The
 * photo picker's result replaces selectedPhoto1 and selectedPhoto2, which loadPhotos and
 * saveMarketplaceItem both read.
 */
package com.welravia.mainapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravia.db.MarketplaceCategory;
import com.welravia.db.MarketplaceItem;
import com.welravia.imageLoader.ImageLoader;
import com.welravia.ws.Enums;
import com.welravia.ws.custom.IntervalUtility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class EditMarketplaceItemActivity extends MainActivity {

	/**
	 * Intent extra keys under which the caller passes the serialized item and its category;
	 * onCreate dereferences both, so both must be present.
	 */
	public static final String ITEM_PARAM_KEY = "mk_item";
	public static final String CATEGORY_PARAM_KEY = "mk_cat";
	private MarketplaceItem marketplaceItem;
	private MarketplaceCategory selectedCategory;
	/**
	 * Rebuilt on every formIsValid call and read by the submit handler only when validation fails.
	 */
	private StringBuilder validationErrors;
	public static final int PICK_PHOTO_REQUEST_CODE = 1;
	/**
	 * Each holds either a web URL (starting with "http") for an already uploaded photo or a
	 * content URI string for a newly picked one; null means no photo in that slot.
	 */
	private String selectedPhoto1, selectedPhoto2;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays up until the category request answers, and dataLoadedCallback dismisses it.
		progressDialog = ProgressDialog.show(this,
				getString(R.string.loading_title),
				getString(R.string.loading_text));
		setContentView(R.layout.marketplace_item_form);

		TextView title = (TextView) findViewById(R.id.marketplace_item_form_title);
		title.setText(getString(R.string.marketplace_form_title_edit));

		marketplaceItem = (MarketplaceItem) getIntent().getSerializableExtra(
				ITEM_PARAM_KEY);
		selectedCategory = (MarketplaceCategory) getIntent()
				.getSerializableExtra(CATEGORY_PARAM_KEY);
		imageLoader = new ImageLoader(getApplicationContext(),
				R.drawable.photo_placeholder);
		// Existing photo URLs seed the selection so that saving without touching photos keeps
		// them.
		if (marketplaceItem.getPhoto1Url() != null) {
			selectedPhoto1 = marketplaceItem.getPhoto1Url();
		}
		if (marketplaceItem.getPhoto2Url() != null) {
			selectedPhoto2 = marketplaceItem.getPhoto2Url();
		}

		loadPhotos();

		Button submit = (Button) findViewById(R.id.marketplace_item_form_butSubmit);
		submit.setText(getString(R.string.marketplace_form_save_item));

		WelraVia app = (WelraVia) getApplicationContext();
		// The form is filled only after this request succeeds; its response object is not read.
		app.getMarketplaceCategories(dataLoadedCallback);
	}

	private void showConfirmationMessage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getString(R.string.marketplace_item_updated_title))
				.setMessage(getString(R.string.marketplace_item_updated_text))
				.setNegativeButton(getString(R.string.ok_button),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private WelraVia.BLAppCallback dataLoadedCallback = new WelraVia.BLAppCallback() {

		@Override
		public void onSuccess(Object response) {
			// Dismissed before switching to the UI thread, so this dialog also closes when the
			// request fails or the form fill throws.
			progressDialog.dismiss();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					EditText txtTitle = (EditText) findViewById(R.id.marketplace_item_form_txtSubject);
					txtTitle.setText(marketplaceItem.getSubject());
					// Each listener is attached after setText, so the initial fill does not reach
					// trackTextChange.
					txtTitle.addTextChangedListener(trackTextChange);

					EditText txtPrice = (EditText) findViewById(R.id.marketplace_item_form_txtPrice);
					txtPrice.setText(marketplaceItem.getPrice());
					txtPrice.addTextChangedListener(trackTextChange);

					EditText txtEmail = (EditText) findViewById(R.id.marketplace_item_form_txtReplyEmail);
					txtEmail.setText(marketplaceItem.getReplyEmail());
					txtEmail.addTextChangedListener(trackTextChange);

					EditText txtPostedBy = (EditText) findViewById(R.id.marketplace_item_form_txtPostedBy);
					txtPostedBy.setText(marketplaceItem.getPosterName());
					txtPostedBy.addTextChangedListener(trackTextChange);

					DatePicker dpExpireDate = (DatePicker) findViewById(R.id.marketplace_item_form_dpExpirationDate);

					// Calendar.MONTH and the DatePicker month are both zero-based, so the stored
					// month passes straight through.
					Calendar c = Calendar.getInstance();

					c.setTime(marketplaceItem.getExpireDate());

					dpExpireDate.init(c.get(Calendar.YEAR),
							c.get(Calendar.MONTH), c.get(Calendar.DATE),
							new DatePicker.OnDateChangedListener() {

								@Override
								public void onDateChanged(DatePicker view,
										int year, int monthOfYear,
										int dayOfMonth) {
									setItemModified();
								}
							});

					EditText txtDesc = (EditText) findViewById(R.id.marketplace_item_form_txtDescription);
					txtDesc.setText(marketplaceItem.getText());
					txtDesc.addTextChangedListener(trackTextChange);

					EditText txtRelatedLink = (EditText) findViewById(R.id.marketplace_item_form_txtRelatedLink);
					txtRelatedLink.setText(marketplaceItem
							.getRelatedWebLink());
					txtRelatedLink.addTextChangedListener(trackTextChange);

					Button submit = (Button) findViewById(R.id.marketplace_item_form_butSubmit);
					submit.setOnClickListener(submitClickHandler);

					Enums.ResidentPostingPhotoPermissionEnum photoPerm = selectedCategory
							.getAllowPhotos();
					// The add-photos button is only made visible here; for any other permission it
					// keeps the layout's visibility, although its click handler is attached either
					// way.
					if (photoPerm == Enums.ResidentPostingPhotoPermissionEnum.UploadingAllowed) {
						findViewById(R.id.marketplace_item_form_butAddPhotos)
								.setVisibility(View.VISIBLE);
					}
					Button addPhoto = (Button) findViewById(R.id.marketplace_item_form_butAddPhotos);
					addPhoto.setOnClickListener(addPhotoClickHandler);
					Button deletePosting = (Button) findViewById(R.id.marketplace_item_form_butDelete);
					deletePosting.setOnClickListener(deletePostingClickHandler);
					TextView datePosted = (TextView) findViewById(R.id.marketplace_item_date_posted_txt);
					// The posted date is only displayed, using the DATE_FORMAT resource pattern
					// and the default locale, and is never written back.
					SimpleDateFormat dateFormat = new SimpleDateFormat(getResources().getString(R.string.DATE_FORMAT), Locale.getDefault());
					datePosted.setText(dateFormat.format(marketplaceItem.getPostDate()));
				}

			});

		}

		@Override
		public void onError(WelraVia.AlertErrorData errorMessage) {
			// A load failure passes true here, whereas update and delete failures pass false.
			handleCallbackError(errorMessage, true);
		}

	};
	/**
	 * Closes the progress dialog from saveMarketplaceItem and shows a confirmation whose OK button
	 * finishes the activity.
	 */
	private WelraVia.BLAppCallback itemUpdatedCallback = new WelraVia.BLAppCallback() {

		@Override
		public void onSuccess(Object response) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progressDialog.dismiss();
					showConfirmationMessage();
				}
			});
		}

		@Override
		public void onError(WelraVia.AlertErrorData errorMessage) {
			handleCallbackError(errorMessage, false);
		}
	};
	/**
	 * A successful delete finishes the activity at once, without a confirmation.
	 */
	private WelraVia.BLAppCallback itemDeletedCallback = new WelraVia.BLAppCallback() {

		@Override
		public void onSuccess(Object response) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progressDialog.dismiss();
					finish();
				}
			});
		}

		@Override
		public void onError(WelraVia.AlertErrorData errorMessage) {
			handleCallbackError(errorMessage, false);
		}
	};

	private OnClickListener submitClickHandler = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The form is only validated and saved when this check returns false for the logged-in
			// user.
			if (!Util.checkUserIsManagementAndShowError(
					EditMarketplaceItemActivity.this,
					((WelraVia) getApplication()).getLoggedInUser())) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (formIsValid()) {
							saveMarketplaceItem();
						} else {
							// The message lists every failed check from formIsValid, one per line.
							AlertDialog.Builder builder = new AlertDialog.Builder(
									EditMarketplaceItemActivity.this);
							builder.setTitle(
									getString(R.string.validation_errors_title))
									.setMessage(
											validationErrors.toString())
									.setNegativeButton(R.string.ok_button, null);
							AlertDialog alert = builder.create();
							alert.show();
						}
					}
				});
			}
		}
	};

	private OnClickListener addPhotoClickHandler = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(EditMarketplaceItemActivity.this,
					MarketplaceItemAddPhotoActivity.class);
			// photo_2 is only sent when photo_1 exists, so the picker never receives a second
			// photo without a first.
			if (selectedPhoto1 != null) {
				i.putExtra("photo_1", selectedPhoto1);
				if (selectedPhoto2 != null) {
					i.putExtra("photo_2", selectedPhoto2);
				}
			}
			startActivityForResult(i, PICK_PHOTO_REQUEST_CODE);
		}
	};

	private OnClickListener deletePostingClickHandler = new OnClickListener() {

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					EditMarketplaceItemActivity.this);

			builder.setTitle(
					getString(R.string.marketplace_form_delete_confirmation_title))
					.setMessage(getString(R.string.marketplace_form_delete_confirmation_text))
					.setNegativeButton(
							getString(R.string.marketplace_form_delete_confirmation_cancel), null)
					.setPositiveButton(getString(R.string.marketplace_form_delete_confirmation_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Deletion is done by expiring the posting: the time zone is
									// switched to GMT first, so the date fields below are GMT
									// fields. For example, a delete at any time on GMT day D
									// stores D-1 at 23:59:00 GMT.
									Calendar c = Calendar.getInstance();
									c.setTimeZone(TimeZone.getTimeZone("GMT"));

									c.add(Calendar.DATE, -1);
									c.set(Calendar.HOUR_OF_DAY, 23);
									c.set(Calendar.MINUTE, 59);
									c.set(Calendar.SECOND, 0);

									progressDialog = ProgressDialog
											.show(EditMarketplaceItemActivity.this,
													getString(R.string.loading_title),
													getString(R.string.loading_text));

									// The in-memory item is changed before the request, so it
									// keeps the past expiry even if the update fails.
									marketplaceItem.setExpireDate(c
											.getTime());
									WelraVia app = (WelraVia) getApplicationContext();
									app.updateMarketplaceItem(
											marketplaceItem, itemDeletedCallback);
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
	};

	/**
	 * Runs every check instead of stopping at the first failure. A newline is appended before a
	 * message only when an earlier check already failed, so messages are separated without a
	 * leading blank line.
	 */
	private boolean formIsValid() {
		boolean valid = true;
		validationErrors = new StringBuilder();
		// Title
		String title = ((EditText) findViewById(R.id.marketplace_item_form_txtSubject))
				.getText().toString();
		if (TextUtils.isEmpty(title)) {
			valid = false;
			validationErrors.append(getString(R.string.marketplace_val_title));
		} else if (title.length() > 300) {
			valid = false;
			validationErrors
					.append(getString(R.string.marketplace_val_titletoolong));
		}
		// Price
		String price = ((EditText) findViewById(R.id.marketplace_item_form_txtPrice))
				.getText().toString();
		// Price is optional; only lengths over 50 characters fail.
		if (!TextUtils.isEmpty(price) && price.length() > 50) {
			if (!valid) {
				validationErrors.append("\n");
			}
			valid = false;
			validationErrors
					.append(getString(R.string.marketplace_val_pricetoolong));
		}
		// Related Web Link
		String webLink = ((EditText) findViewById(R.id.marketplace_item_form_txtRelatedLink))
				.getText().toString();
		if (!TextUtils.isEmpty(webLink) && webLink.length() > 300) {
			if (!valid) {
				validationErrors.append("\n");
			}
			valid = false;
			validationErrors
					.append(getString(R.string.marketplace_val_linktoolong));
		}
		// Description
		EditText description = ((EditText) findViewById(R.id.marketplace_item_form_txtDescription));
		String desc = description.getText().toString();
		if (TextUtils.isEmpty(desc)) {
			if (!valid) {
				validationErrors.append("\n");
			}
			valid = false;
			validationErrors.append(getString(R.string.marketplace_val_desc));
		}

		// Expiration Date
		DatePicker dpExpireDate = (DatePicker) findViewById(R.id.marketplace_item_form_dpExpirationDate);
		// DatePicker months are zero-based, matching what Calendar.set expects.
		int year = dpExpireDate.getYear();
		int month = dpExpireDate.getMonth();
		int day = dpExpireDate.getDayOfMonth();

		Calendar expireDate = Calendar.getInstance();
		// set(year, month, day) keeps the current time of day, so the comparison uses the picked
		// date at the current clock time.
		expireDate.set(year, month, day);

		// The latest allowed expiry comes from IntervalUtility for the category's maximum post
		// days. For example, if that date is 30 days ahead, any picked date beyond it fails, and
		// the message shows that limit in the device's locale format.
		Calendar maxExpireDate = IntervalUtility.getDate(
				selectedCategory.getMaximumPostDays(), Enums.UnitOfMeasureEnum.Days);
		if (expireDate.after(maxExpireDate)) {
			if (!valid) {
				validationErrors.append("\n");
			}
			valid = false;
			validationErrors.append(getString(R.string.marketplace_val_expire_date) + " " + maxExpireDate.getTime().toLocaleString());
		}
		
		String email = ((EditText) findViewById(R.id.marketplace_item_form_txtReplyEmail)).getText().toString();
		if (!TextUtils.isEmpty(email)) {
			// Spaces are removed for this check, as saveMarketplaceItem removes them.
			email = email.replace(" ", "");
			boolean validEmail = Util.isValidEmailString(email);
			if(!validEmail) {
				if (!valid) {
					validationErrors.append("\n");
				}
				valid = false;
				validationErrors.append(getString(R.string.marketplace_val_invalid_email));
			}
		}
		return valid;
	}

	/**
	 * Overwrites the item's fields in place from the form, using the same date construction as
	 * formIsValid, and shows a progress dialog that itemUpdatedCallback closes.
	 */
	private void saveMarketplaceItem() {
		progressDialog = ProgressDialog.show(EditMarketplaceItemActivity.this,
				getString(R.string.updating_marketplace_item_title),
				getString(R.string.updating_marketplace_item_text));

		marketplaceItem.setCategoryId(selectedCategory.getId());
		marketplaceItem
				.setSubject(((EditText) findViewById(R.id.marketplace_item_form_txtSubject))
						.getText().toString());
		marketplaceItem
				.setPrice(((EditText) findViewById(R.id.marketplace_item_form_txtPrice))
						.getText().toString());
		marketplaceItem
				.setPosterName(((EditText) findViewById(R.id.marketplace_item_form_txtPostedBy))
						.getText().toString());
		DatePicker dpExpireDate = (DatePicker) findViewById(R.id.marketplace_item_form_dpExpirationDate);

		Calendar expireDate = Calendar.getInstance();
		expireDate.set(dpExpireDate.getYear(), dpExpireDate.getMonth(),
				dpExpireDate.getDayOfMonth());

		marketplaceItem.setExpireDate(expireDate.getTime());
		marketplaceItem
				.setReplyEmail(((EditText) findViewById(R.id.marketplace_item_form_txtReplyEmail))
						.getText().toString().replace(" ", ""));
		marketplaceItem
				.setText(((EditText) findViewById(R.id.marketplace_item_form_txtDescription))
						.getText().toString());
		marketplaceItem
				.setRelatedWebLink(((EditText) findViewById(R.id.marketplace_item_form_txtRelatedLink))
						.getText().toString());

		// A null selection clears the stored URL, so photos removed in the picker are dropped from
		// the item.
		if (selectedPhoto1 != null) {
			marketplaceItem.setPhoto1Url(selectedPhoto1);
		} else {
			marketplaceItem.setPhoto1Url(null);
		}
		if (selectedPhoto2 != null) {
			marketplaceItem.setPhoto2Url(selectedPhoto2);
		} else {
			marketplaceItem.setPhoto2Url(null);
		}

		// Any edit to an approved item sends it back with approval cleared.
		if (marketplaceItem.isApproved()) {
			marketplaceItem.setApproved(false);
		}

		WelraVia app = (WelraVia) getApplicationContext();
		app.updateMarketplaceItem(marketplaceItem, itemUpdatedCallback);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case PICK_PHOTO_REQUEST_CODE:
				if (resultCode == Activity.RESULT_OK) {
					// Both slots are cleared before reading the result. photo_2 is only read when
					// photo_1 is present, so a result with only photo_2 leaves both slots empty.
					selectedPhoto1 = selectedPhoto2 = null;
					String p = data.getStringExtra("photo_1");
					if (p != null) {
						selectedPhoto1 = p;
						p = data.getStringExtra("photo_2");
						if (p != null) {
							selectedPhoto2 = p;
						}
					}
					loadPhotos();
					setItemModified();
				}
				break;
		}
	}

	/**
	 * Chooses the source per slot by prefix: strings starting with "http" go through ImageLoader
	 * with the URL as the view tag, and anything else is parsed as a content URI and shown as a
	 * thumbnail from Util.getThumbnail. The slot 2 view is only filled from a photo when slot 1
	 * has one.
	 */
	private void loadPhotos() {
		ImageView p1 = (ImageView) findViewById(R.id.marketplace_item_form_photo1);
		ImageView p2 = (ImageView) findViewById(R.id.marketplace_item_form_photo2);
		if (selectedPhoto1 != null) {
			Button photos = (Button) findViewById(R.id.marketplace_item_form_butAddPhotos);
			photos.setText(getString(R.string.edit_photos));

			if (selectedPhoto1.startsWith("http")) {
				// Web photo
				p1.setTag(selectedPhoto1);
				imageLoader
						.DisplayImage(selectedPhoto1, p1);
			} else {
				// New photo
				Util.BitmapData bitmapData = Util
						.getThumbnail(getContentResolver(),
								Uri.parse(selectedPhoto1));
				p1.setImageBitmap(bitmapData.getBitmap());
			}
			if (selectedPhoto2 != null) {
				if (selectedPhoto2.startsWith("http")) {
					// Web photo
					p2.setTag(selectedPhoto2);
					imageLoader
							.DisplayImage(selectedPhoto2, p2);
				} else {
					// New photo
					Util.BitmapData bitmapData = Util
							.getThumbnail(getContentResolver(),
									Uri.parse(selectedPhoto2));
					p2.setImageBitmap(bitmapData.getBitmap());
				}
			} else {
				p2.setImageResource(R.drawable.photo_placeholder);
			}
		} else {
			p1.setImageResource(R.drawable.photo_placeholder);
			p2.setImageResource(R.drawable.photo_placeholder);
			// With no photos the button reads as "add photos"; with at least one it reads as "edit
			// photos".
			Button photos = (Button) findViewById(R.id.marketplace_item_form_butAddPhotos);
			photos.setText(getString(R.string.marketplace_form_add_photos));

		}
	}
}
