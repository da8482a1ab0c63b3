package com.welravia.mainapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welravia.adapters.SpinnerCategoryAdapter;
import com.welravia.db.Building;
import com.welravia.db.MaintRequest;
import com.welravia.db.MaintRequestCategory;
import com.welravia.db.User;
import com.welravia.db.customobjects.MaintRequestCategoryArray;
import com.welravia.imageLoader.ImageLoader;
import com.welravia.ws.Enums;

/**
 * Form for creating a maintenance request. Category data is loaded first, and only then are the
 * spinners filled and the Submit button wired. Submitting may pass through a waiver screen before
 * the request is sent.
 */
public class NewMaintRequestActivity extends MainActivity
{
	private MaintRequest maintRequest;
	private StringBuilder validationErrors;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// This progress dialog is dismissed only in dataLoadedCallback.onSuccess.
		progressDialog = ProgressDialog.show(this, getString(R.string.loading_title), getString(R.string.loading_text));

		setContentView(R.layout.maint_request_form);

		WelraVia app = (WelraVia) this.getApplicationContext();
		Building building = app.getLoggedInBuilding();
		User user = app.getLoggedInUser();

		// Get the phone number (home, cell or work phone, in that order of priority)
		String phoneNumber = user.getHomePhone();
		if(TextUtils.isEmpty(phoneNumber))
		{
			phoneNumber = user.getCellphone();
			if(TextUtils.isEmpty(phoneNumber))
			{
				phoneNumber = user.getWorkPhone();
			}
		}

		// The request starts with the user's email, the phone chosen above and the building's PTE
		// setting. The form fields are later filled from these defaults.
		maintRequest = MaintRequest.createNewWithDefaults(user.getEmailAddress(), phoneNumber, building.getPTE());

		imageLoader = new ImageLoader(getApplicationContext(), R.drawable.photo_placeholder);

		// Retrieve the categories from the WS
		app.getMaintRequestCategories(dataLoadedCallback);
	}
	
	/**
	 * Copies every visible field into maintRequest and sends it. The "Submitting" dialog shown
	 * here is dismissed when maintRequestCreatedCallback succeeds. waiverValue is either the
	 * waiver screen's result or WaiverTypeEnum.None as a string.
	 */
	private void saveMaintRequest(String waiverValue)
	{
		progressDialog = ProgressDialog.show(this, getString(R.string.maint_request_submitting_title), getString(R.string.maint_request_submitting_text));

		// Set the category
		Spinner categories = getSpinnerCategories();
		MaintRequestCategory selectedCat = (MaintRequestCategory)categories.getSelectedItem();
		maintRequest.setCategoryId(selectedCat.getId());

		EditText description = (EditText) findViewById(R.id.maint_request_form_problem_description);
		maintRequest.setDescription(description.getText().toString());

		WelraVia app = (WelraVia) this.getApplicationContext();
		Building building = app.getLoggedInBuilding();

		if (building.isMaintRequestUrgencyFieldActive())
		{
			Spinner spUrgency = getSpinnerUrgency();
			maintRequest.setUrgency(((Enums.MaintRequestUrgencyEnum) spUrgency.getSelectedItem()).Value());
		}
		else
		{
			// When the urgency field is hidden, Low is sent. This matches the spinner's default
			// when the field is shown.
			maintRequest.setUrgency(Enums.MaintRequestUrgencyEnum.Low.Value());
		}

		EditText phone = (EditText) findViewById(R.id.maint_request_form_phone);
		maintRequest.setPhoneNumber(phone.getText().toString());

		EditText email = (EditText) findViewById(R.id.maint_request_form_email);
		maintRequest.setAdditionalNotificationEmail(email.getText().toString().replace(" ", ""));

		// Check if the PTE configuration is set to Hidden
		if (Enums.PTEEnum.Hidden != building.getPTE())
		{
			Spinner spPTE = getSpinnerPTE();
			// When PTE is Hidden this block is skipped, so entryAllowed and entryInstructions keep
			// the values from createNewWithDefaults.
			String pte = (String) spPTE.getSelectedItem();

			// WARNING! Do not perform the validation against the PTE Enum here.
			// The value received from this Spinner is a string because the
			// "toString()" method is not the same as the enum's "Value()".
			// Therefore, do the validation against the actual string for "yes".
			if (Enums.PTEEnum.stringFromEnumValue(this, Enums.PTEEnum.Yes).equals(pte))
			{
				// Any selection other than the localized "Yes" string, including null, counts as
				// no entry allowed.
				maintRequest.setEntryAllowed(true);
			}
			else
			{
				maintRequest.setEntryAllowed(false);
			}
			
			EditText entryInstructions = (EditText) findViewById(R.id.maint_request_form_entry_instructions);
			maintRequest.setEntryInstructions(entryInstructions.getText().toString());
		}

		app.addMaintRequest(maintRequest, waiverValue, maintRequestCreatedCallback);
	}

	private Spinner getSpinnerCategories()
	{
		return (Spinner) findViewById(R.id.maint_req_form_list_categories);
	}

	private Spinner getSpinnerUrgency()
	{
		return (Spinner) findViewById(R.id.maint_req_form_list_urgency);
	}

	private Spinner getSpinnerPTE()
	{
		return (Spinner) findViewById(R.id.maint_req_form_list_pte);
	}

	private View.OnClickListener addViewPhotosHandler = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent photos = new Intent(NewMaintRequestActivity.this, MaintRequestPhotosActivity.class);
			// The photos screen gets the whole request and returns it under the same key. It comes
			// back through request code ADD_PHOTOS in onActivityResult.
			photos.putExtra("maint_request", maintRequest);
			startActivityForResult(photos, MaintRequestPhotosActivity.ADD_PHOTOS);
		}
	};

	/**
	 * The waiver screen must return its value under WAIVER_RESULT_PARAMETER_KEY with RESULT_OK.
	 * Any other result code leaves the request unsent.
	 */
	public static final int WAIVER_ACTIVITY_REQUEST_CODE = 100;
	public static final String WAIVER_RESULT_PARAMETER_KEY = "waiver_result";
	public static final String CATEGORY_PARAMETER_KEY = "maint_request_category";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// For categories that need a waiver, this is the only path that saves the request.
		if (requestCode == WAIVER_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK)
		{
			// Waiver OK result.
			String waiverValue = data.getExtras().getString(WAIVER_RESULT_PARAMETER_KEY);
			saveMaintRequest(waiverValue);
		}
		
		if (data != null)
		{
			// A non-null request returned from the photos screen replaces the current one. The
			// previews are then redrawn from its attachments.
			if (requestCode == MaintRequestPhotosActivity.ADD_PHOTOS)
			{
				MaintRequest request = (MaintRequest) data.getExtras().get("maint_request");
				if (request != null)
				{
					maintRequest = request;
					loadPhotos();
				}
			}
		}
	}

	private View.OnClickListener submitClickHandler = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// Management users get an error instead of submitting.
			if (!Util.checkUserIsManagementAndShowError(NewMaintRequestActivity.this,
					((WelraVia) NewMaintRequestActivity.this.getApplication()).getLoggedInUser()))
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// formIsValid rebuilds validationErrors, which the alert below reads.
						if (formIsValid())
						{
							Spinner categories = getSpinnerCategories();
							MaintRequestCategory selectedCat = (MaintRequestCategory)categories.getSelectedItem();
							// Only Boolean and String waiver types open the waiver screen. Every
							// other type saves at once.
							if (Enums.WaiverTypeEnum.Boolean == selectedCat.getWaiverType() || Enums.WaiverTypeEnum.String == selectedCat.getWaiverType())
							{
								// Waiver is necessary.
								Intent intent = new Intent(NewMaintRequestActivity.this, MaintRequestWaiverActivity.class);
								intent.putExtra(CATEGORY_PARAMETER_KEY, selectedCat);
								startActivityForResult(intent, WAIVER_ACTIVITY_REQUEST_CODE);
							}
							else
							{
								// No waiver necessary. Save Maint Request.
								saveMaintRequest(Enums.WaiverTypeEnum.None.toString());
							}
						}
						else
						{
							// Alert the user about fields requiring attention.
							AlertDialog.Builder builder = new AlertDialog.Builder(NewMaintRequestActivity.this);
							builder.setTitle(getString(R.string.maint_request_validation_errors_title)).setMessage(validationErrors.toString())
									.setNegativeButton(getString(R.string.ok_button), null);

							builder.create().show();
						}
					}
				});
			}
		}
	};
	
	private WelraVia.BLAppCallback maintRequestCreatedCallback = new WelraVia.BLAppCallback()
	{
		@Override
		public void onSuccess(Object result)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Check whether to show a dialog with a confirmation message.
					WelraVia app = (WelraVia) NewMaintRequestActivity.this.getApplicationContext();
					Building building = app.getLoggedInBuilding();

					// Dismiss the "Submitting..." progress, as soon as possible.
					progressDialog.dismiss();

					// With a confirmation message, the screen closes only after OK is pressed.
					// Without one, it closes as soon as the request is saved.
					if (building.isMaintRequestConfirmationMessageLineActive())
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(NewMaintRequestActivity.this);
						builder.setTitle(getString(R.string.maint_request_submitted_title))
								.setMessage(building.getMaintRequestConfirmationMessageLineText())
								.setNegativeButton(getString(R.string.ok_button), new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int whichButton)
									{
										finish();
									}
								});

						builder.create().show();
					}
					else
					{
						// Simply return to the original screen.
						finish();
					}
				}
			});
		}

		@Override
		public void onError(WelraVia.AlertErrorData result)
		{
			handleCallbackError(result, false);
		}
	};

	private void loadPhotos()
	{
		LinearLayout photoContainer = (LinearLayout) findViewById(R.id.maint_request_photoscontainer);
		photoContainer.setVisibility(View.VISIBLE);
		photoContainer.setOnClickListener(addViewPhotosHandler);

		// Set the two placeholder for the first two photos.
		ImageView photoView1 = (ImageView) findViewById(R.id.maint_request_form_photo1);
		ImageView photoView2 = (ImageView) findViewById(R.id.maint_request_form_photo2);

		// Only the first two attachments get previews. An empty slot shows the placeholder instead
		// of a previous image.
		if (maintRequest.getAttachments().size() > 0)
		{
			String photo1 = maintRequest.getAttachments().get(0).getImageUrl();
			photoView1.setTag(photo1);
			imageLoader.DisplayImage(photo1, photoView1);

			if (maintRequest.getAttachments().size() > 1)
			{
				String photo2 = maintRequest.getAttachments().get(1).getImageUrl();
				photoView2.setTag(photo2);
				imageLoader.DisplayImage(photo2, photoView2);
			}
			else
			{
				photoView2.setImageResource(R.drawable.photo_placeholder);
			}
		}
		else
		{
			photoView1.setImageResource(R.drawable.photo_placeholder);
			photoView2.setImageResource(R.drawable.photo_placeholder);
		}

		// Display the message for more photos, if necessary
		TextView photosText = (TextView) findViewById(R.id.maint_request_morephotostext);
		if (maintRequest.getAttachments().size() > 2)
		{
			photosText.setVisibility(View.VISIBLE);
			// Counts the photos beyond the two previews. For example, 5 attachments give 3.
			photosText.setText(getString(R.string.maint_request_morephotos, maintRequest.getAttachments().size() - 2));
		}
		else
		{
			photosText.setVisibility(View.GONE);
		}
	}

	private boolean formIsValid()
	{
		boolean valid = true;
		// A new builder on each call, so errors from an earlier submit do not carry over.
		validationErrors = new StringBuilder();

		EditText description = (EditText) findViewById(R.id.maint_request_form_problem_description);
		String desc = description.getText().toString();

		if (TextUtils.isEmpty(desc))
		{
			valid = false;

			validationErrors.append(getString(R.string.maint_request_val_desc));
		}
		else if (desc.length() > 1000)
		{
			valid = false;

			validationErrors.append(getString(R.string.maint_request_val_descriptiontoolong));
		}

		// Check whether the phone number is required before validating it.
		WelraVia app = (WelraVia) this.getApplicationContext();
		Building building = app.getLoggedInBuilding();

		if (building.isMaintRequestResidentPhoneRequired())
		{
			EditText phone = (EditText) findViewById(R.id.maint_request_form_phone);
			String phoneText = phone.getText().toString();
			if (TextUtils.isEmpty(phoneText))
			{
				// A newline is added only when an earlier error was already appended, so the
				// message never starts with a blank line.
				if (false == valid)
				{
					validationErrors.append("\n");
				}

				valid = false;

				validationErrors.append(getString(R.string.maint_request_val_phone));
			}
		}

		// The "Additional Notification Email" can be optional, but if informed, it must be valid
		EditText emailEdit = (EditText) findViewById(R.id.maint_request_form_email);
		String email = emailEdit.getText().toString();

		// An empty email passes. A non-empty one is checked with spaces removed, as it is saved;
		// the field text itself is left unchanged.
		if (!TextUtils.isEmpty(email))
		{
			// Remove all spaces from the email string
			String emailNoSpaces = email.replace(" ", "");

			boolean validEmail = Util.isValidEmailString(emailNoSpaces);

			if (!validEmail)
			{
				if (false == valid)
				{
					validationErrors.append("\n");
				}

				valid = false;

				validationErrors.append(getString(R.string.maint_request_val_invalid_email));
			}
		}

		return valid;
	}

	private WelraVia.BLAppCallback dataLoadedCallback = new WelraVia.BLAppCallback()
	{
		@Override
		public void onSuccess(Object result)
		{
			// The loading dialog from onCreate is dismissed before the UI work is posted.
			progressDialog.dismiss();

			final MaintRequestCategoryArray categories = (MaintRequestCategoryArray) result;

			// Handle the result on the UI thread
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					// Set up the Categories spinner.
					Spinner spCategories = getSpinnerCategories();
					SpinnerCategoryAdapter adapter = new SpinnerCategoryAdapter(NewMaintRequestActivity.this,
							android.R.layout.simple_spinner_item, categories);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// The Submit button is wired further down, after this adapter is set. Until
					// then, the category selection that submit reads does not exist.
					spCategories.setAdapter(adapter);

					// Also set the handler.
					spCategories.setOnItemSelectedListener(categorieSelectedHandler);

					WelraVia app = (WelraVia) NewMaintRequestActivity.this.getApplicationContext();
					Building building = app.getLoggedInBuilding();

					if (building.isMaintRequestUrgencyFieldActive())
					{
						// Set up the "Urgency" spinner
						Spinner spUrgency = getSpinnerUrgency();
						ArrayAdapter<Enums.MaintRequestUrgencyEnum> uAdapter = new ArrayAdapter<Enums.MaintRequestUrgencyEnum>(
								NewMaintRequestActivity.this, android.R.layout.simple_spinner_item, Enums.MaintRequestUrgencyEnum.values());
						uAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spUrgency.setAdapter(uAdapter);

						// Select the "Low" urgency by default
						spUrgency.setSelection(uAdapter.getPosition(Enums.MaintRequestUrgencyEnum.Low));
					}
					else
					{
						// Hide the Urgency UI elements
						Spinner spUrgency = getSpinnerUrgency();
						spUrgency.setVisibility(View.GONE);

						TextView txtUrgency = (TextView) findViewById(R.id.maint_request_form_urgency_text);
						txtUrgency.setVisibility(View.GONE);
					}

					// Hiding the PTE spinner and the entry instruction fields matches
					// saveMaintRequest, which skips both when PTE is Hidden.
					if (Enums.PTEEnum.Hidden == building.getPTE())
					{
						// Hide the PTE UI elements
						TextView txtPte = (TextView) findViewById(R.id.maint_request_form_pte_text);
						txtPte.setVisibility(View.GONE);

						Spinner spPTE = getSpinnerPTE();
						spPTE.setVisibility(View.GONE);
						
						TextView txtEntry = (TextView) findViewById(R.id.maint_request_form_entry_instructions_text);
						txtEntry.setVisibility(View.GONE);
						EditText entryInstructions = (EditText) findViewById(R.id.maint_request_form_entry_instructions);
						entryInstructions.setVisibility(View.GONE);
					}
					else
					{
						// Set up the "PTE" spinner
						Spinner spPTE = getSpinnerPTE();

						// The values for this spinner are Yes/No, with no "Any" option ("Any" is only valid for the web).
						// Therefore, for the PTE enum, get only the string values for "Yes" and "No".
						ArrayAdapter<String> pteAdapter = new ArrayAdapter<String>(NewMaintRequestActivity.this,
								android.R.layout.simple_spinner_item, Enums.PTEEnum.valuesString(NewMaintRequestActivity.this));
						pteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spPTE.setAdapter(pteAdapter);

						// Set the selection based on the request's default entry permission.
						if (maintRequest.isEntryAllowed())
						{
							int yesPos = pteAdapter.getPosition(Enums.PTEEnum.stringFromEnumValue(NewMaintRequestActivity.this, Enums.PTEEnum.Yes));
							spPTE.setSelection(yesPos);
						}
						else
						{
							int noPos = pteAdapter.getPosition(Enums.PTEEnum.stringFromEnumValue(NewMaintRequestActivity.this, Enums.PTEEnum.No));
							spPTE.setSelection(noPos);
						}

					}

					// Fill in the contact fields and set the onClick listener for the "Submit" button.
					EditText txtEmail = (EditText) findViewById(R.id.maint_request_form_email);
					txtEmail.setText(maintRequest.getAdditionalNotificationEmail());
					
					EditText txtPhone = (EditText) findViewById(R.id.maint_request_form_phone);
					txtPhone.setText(maintRequest.getPhoneNumber());
					
					Button submit = (Button) findViewById(R.id.maint_request_form_submit);
					submit.setOnClickListener(submitClickHandler);

					// When photos are allowed, the container shows placeholders and opens the
					// photos screen on tap. Otherwise the whole photo section is hidden.
					if (((WelraVia) NewMaintRequestActivity.this.getApplicationContext()).getLoggedInBuilding()
							.isAllowResidentsToAddRepairRequestPhotos())
					{
						loadPhotos();
					}
					else
					{
						findViewById(R.id.maint_request_photos_text).setVisibility(View.GONE);
						findViewById(R.id.maint_request_photoscontainer).setVisibility(View.GONE);
					}
				}
			});
		}

		@Override
		public void onError(WelraVia.AlertErrorData result)
		{
			handleCallbackError(result, true);
		}
	};

	private AdapterView.OnItemSelectedListener categorieSelectedHandler = new AdapterView.OnItemSelectedListener()
	{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			MaintRequestCategory cat = (MaintRequestCategory) parent.getItemAtPosition(position);

			// Categories without instructions hide the whole instruction area, so text left over
			// from a previous category is not shown.
			if (TextUtils.isEmpty(cat.getInstructions()))
			{
				// If the category has no instructions, hide their areas.
				findViewById(R.id.maint_request_instruction_wrapper).setVisibility(View.GONE);
			}
			else
			{
				// If there are instructions, display the whole area, set up the text labels.
				findViewById(R.id.maint_request_instruction_wrapper).setVisibility(View.VISIBLE);

				TextView instructionsLabel = (TextView) findViewById(R.id.maint_req_instructions_label);
				TextView instructionsText = (TextView) findViewById(R.id.maint_req_instructions);

				instructionsLabel.setText(getString(R.string.maint_request_instructions, cat.getName()));
				// Category instructions are rendered as HTML. The label above is formatted with
				// the category name.
				instructionsText.setText(Html.fromHtml(cat.getInstructions()));
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0)
		{
		}

	};
}
