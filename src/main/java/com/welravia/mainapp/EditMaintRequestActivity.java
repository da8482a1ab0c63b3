/*
 * Shows an edit form for one maintenance request passed in by intent, fills it once the category
 * list has loaded, and sends the edited request back through the application object. onCreate
 * reads the request and starts the category load; dataLoadedCallback then builds the spinners,
 * shows or hides the urgency, PTE and photo sections according to the logged-in building, and
 * copies the stored values into the fields. Submitting validates the form and may detour through a
 * waiver screen, after which saveMaintRequest writes the field values into the shared maintRequest
 * object and calls updateMaintRequest. The photos screen can return a replacement request, which
 * becomes the one later saved.
 */
package com.welravia.mainapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welravia.adapters.SpinnerCategoryAdapter;
import com.welravia.db.Building;
import com.welravia.db.MaintRequest;
import com.welravia.db.MaintRequestCategory;
import com.welravia.db.customobjects.MaintRequestCategoryArray;
import com.welravia.imageLoader.ImageLoader;
import com.welravia.mainapp.WelraVia.AlertErrorData;
import com.welravia.mainapp.WelraVia.BLAppCallback;
import com.welravia.ws.Enums;
import com.welravia.ws.Enums.MaintRequestUrgencyEnum;
import com.welravia.ws.Enums.PTEEnum;

/**
 * The edit form reuses the same layout and view ids that saveMaintRequest and formIsValid read
 * back, so any field hidden in dataLoadedCallback must also be skipped when saving.
 */
public class EditMaintRequestActivity extends MainActivity {
	/**
	 * Used both to read the request from the launching intent and to pass it on to the photos
	 * screen.
	 */
	public static final String MAINT_REQUEST_PARAMETER_KEY = "maint_request";
	/**
	 * Set in onCreate, mutated in place by saveMaintRequest, and swapped for the copy returned by
	 * the photos screen in onActivityResult.
	 */
	private MaintRequest maintRequest;
	/**
	 * Rebuilt on every formIsValid call and read only by the error dialog in submitClickHandler,
	 * so it holds just the messages from the last check.
	 */
	private StringBuilder validationErrors;
	private ImageLoader imageLoader;
	
	/**
	 * Receives the category list; everything that depends on the request's stored values is set up
	 * here rather than in onCreate, so the fields stay empty until this runs.
	 */
	private BLAppCallback dataLoadedCallback = new BLAppCallback() {
		
		@Override
		public void onSuccess(final Object response) {
			//Modifying UI elements, so it must run on the UI thread
			final MaintRequestCategoryArray result = (MaintRequestCategoryArray)response;
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Closes the loading dialog opened in onCreate.
					progressDialog.dismiss();
					
					//Creates the categories list
					final Spinner spCategories = getSpinnerCategories();
					SpinnerCategoryAdapter adapter = new SpinnerCategoryAdapter(EditMaintRequestActivity.this, android.R.layout.simple_spinner_item, result);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spCategories.setAdapter(adapter);
					//Selects the corresponding category
					MaintRequestCategory reqCat = new MaintRequestCategory();
					reqCat.setId(maintRequest.getCategoryId());
					spCategories.setSelection(adapter.getPosition(reqCat));
					//Adds the selection handler after the dataload
					spCategories.post(new Runnable() {
						
						@Override
						public void run() {
							spCategories.setOnItemSelectedListener(categorieSelectedHandler);
						}
					});
					
					//show instructions for the category
					setInstructionsText((MaintRequestCategory)spCategories.getSelectedItem());
					
					//List of urgency or hides the urgency section
					Building b = ((WelraVia)getApplicationContext()).getLoggedInBuilding();
					// When the building has no urgency field, both the spinner and its label are
					// hidden and saveMaintRequest sends Low instead.
					if(b.isMaintRequestUrgencyFieldActive()){
						final Spinner spUrgency = getSpinnerUrgency();
						ArrayAdapter<MaintRequestUrgencyEnum> uAdapter = new ArrayAdapter<Enums.MaintRequestUrgencyEnum>(EditMaintRequestActivity.this, android.R.layout.simple_spinner_item, MaintRequestUrgencyEnum.values());
						uAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spUrgency.setAdapter(uAdapter);
						//Selects the urgency
						spUrgency.setSelection(uAdapter.getPosition(maintRequest.getUrgency()));
						//Adds the selection handler after the set of the default value
						spUrgency.post(new Runnable() {
							
							@Override
							public void run() {
								spUrgency.setOnItemSelectedListener(urgencyAndPteSelectedHandler);
							}
						});
					}else{
						//Hide urgency section
						Spinner spUrgency = getSpinnerUrgency();
						spUrgency.setVisibility(View.GONE);
						TextView txtUrgency = (TextView)findViewById(R.id.maint_request_form_urgency_text);
						txtUrgency.setVisibility(View.GONE);
					}
					
					// With PTE hidden, the spinner, its label and the entry instructions are all
					// hidden, and saveMaintRequest leaves the request's entry values as they were.
					if(PTEEnum.Hidden == b.getPTE()){
						TextView txtPte = (TextView)findViewById(R.id.maint_request_form_pte_text);
						txtPte.setVisibility(View.GONE);
						Spinner spPTE = getSpinnerPTE();
						spPTE.setVisibility(View.GONE);
						TextView txtEntry = (TextView)findViewById(R.id.maint_request_form_entry_instructions_text);
						txtEntry.setVisibility(View.GONE);
						EditText entryInstructions = (EditText)findViewById(R.id.maint_request_form_entry_instructions);
						entryInstructions.setVisibility(View.GONE);
					}else{
						//List of PTE or hides the PTE section
						final Spinner spPTE = getSpinnerPTE();
						final ArrayAdapter<String> pteAdapter = new ArrayAdapter<String>(EditMaintRequestActivity.this, android.R.layout.simple_spinner_item, PTEEnum.valuesString(EditMaintRequestActivity.this));
						pteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spPTE.setAdapter(pteAdapter);
						//Selects the pte
						if(maintRequest.isEntryAllowed()){
							int yesPos = pteAdapter.getPosition(PTEEnum.stringFromEnumValue(EditMaintRequestActivity.this, PTEEnum.Yes));
							spPTE.setSelection(yesPos);
						}else{
							int noPos = pteAdapter.getPosition(PTEEnum.stringFromEnumValue(EditMaintRequestActivity.this, PTEEnum.No));
							spPTE.setSelection(noPos);
						}
						//Adds the selection handler after the set of the default value
						spPTE.post(new Runnable() {
							
							@Override
							public void run() {
								spPTE.setOnItemSelectedListener(urgencyAndPteSelectedHandler);
							}
						});
						
						//Entry instructions
						EditText txtInstructions = (EditText) findViewById(R.id.maint_request_form_entry_instructions);
						txtInstructions.setText(maintRequest.getEntryInstructions());
						// Each text watcher is added after setText, so filling in the stored value
						// does not itself fire it.
						txtInstructions.addTextChangedListener(trackTextChange);
					}
					
					//Adds the value of the Email address field
					EditText txtEmail = (EditText) findViewById(R.id.maint_request_form_email);
					txtEmail.setText(maintRequest.getAdditionalNotificationEmail());
					txtEmail.addTextChangedListener(trackTextChange);

					//Adds the value of the Phone controller
					EditText txtPhone = (EditText) findViewById(R.id.maint_request_form_phone);
					txtPhone.setText(maintRequest.getPhoneNumber());
					txtPhone.addTextChangedListener(trackTextChange);

					
					//Description
					EditText txtDescription = (EditText) findViewById(R.id.maint_request_form_problem_description);
					txtDescription.setText(maintRequest.getDescription());
					txtDescription.addTextChangedListener(trackTextChange);
					
					// The shared form layout gets the edit wording on its submit button here.
					Button submit = (Button)findViewById(R.id.maint_request_form_submit);
					submit.setText(getString(R.string.maint_request_submit_button_edit));
					submit.setOnClickListener(submitClickHandler);

					//load photos
					if(((WelraVia)getApplicationContext()).getLoggedInBuilding().isAllowResidentsToAddRepairRequestPhotos()){
						loadPhotos();
					}else{
						findViewById(R.id.maint_request_photos_text).setVisibility(View.GONE);
						findViewById(R.id.maint_request_photoscontainer).setVisibility(View.GONE);
					}
				}
			});
		}
		
		@Override
		public void onError(AlertErrorData errorMessage) {
			handleCallbackError(errorMessage, true);
		}
	};
	
	/**
	 * On a successful update the dialog from saveMaintRequest is closed, a message is shown and
	 * the screen finishes.
	 */
	private BLAppCallback maintRequestUpdatedCallback = new BLAppCallback() {

		@Override
		public void onSuccess(Object response) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), getString(R.string.maint_request_updated_message), Toast.LENGTH_LONG)
							.show();
					finish();
				}
			});
		}

		@Override
		public void onError(AlertErrorData errorMessage) {
			handleCallbackError(errorMessage, false);
		}
	};
	
	/**
	 * Fires on user changes only after the posted attach in dataLoadedCallback; it marks the form
	 * modified and swaps the instructions to the new category.
	 */
	private OnItemSelectedListener categorieSelectedHandler = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			setItemModified();
			MaintRequestCategory cat = (MaintRequestCategory)parent.getItemAtPosition(position);
			setInstructionsText(cat);
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {

		}
	};

	/**
	 * Shared by the urgency and PTE spinners; either change just marks the form modified.
	 */
	private OnItemSelectedListener urgencyAndPteSelectedHandler = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			setItemModified();
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
			
		}
	};

	private OnClickListener submitClickHandler = new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// The save path runs only when this check returns false; otherwise nothing else
			// happens here.
			if(!Util.checkUserIsManagementAndShowError(EditMaintRequestActivity.this, ((WelraVia) getApplication()).getLoggedInUser())){
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(formIsValid()){
							//check if category requires waiver
							Spinner categories = getSpinnerCategories();
							// The category is read from the spinner at click time, so the waiver
							// decision follows the user's current choice.
							MaintRequestCategory selectedCat = (MaintRequestCategory)categories.getSelectedItem();
							// Only Boolean and String waiver types open the waiver screen. Saving
							// then continues in onActivityResult with the returned waiver value.
							if (Enums.WaiverTypeEnum.Boolean == selectedCat.getWaiverType() || Enums.WaiverTypeEnum.String == selectedCat.getWaiverType()) {
								Intent waiverIntent = new Intent(EditMaintRequestActivity.this, MaintRequestWaiverActivity.class);
								waiverIntent.putExtra("maint_request_category", selectedCat);
								startActivityForResult(waiverIntent, NewMaintRequestActivity.WAIVER_ACTIVITY_REQUEST_CODE);
							} else {
								// just save the request
								saveMaintRequest(Enums.WaiverTypeEnum.None.toString());
							}
							

							
						}else{
							// validationErrors was filled by the formIsValid call just above, one
							// message per line.
							AlertDialog.Builder builder = new AlertDialog.Builder(EditMaintRequestActivity.this);
							builder.setTitle(getString(R.string.maint_request_validation_errors_title))
							.setMessage(validationErrors.toString())
							.setNegativeButton(R.string.ok_button, null);
							AlertDialog dlg = builder.create();
							dlg.show();
						}
					}
				});
			}
		}
	};
	
	/**
	 * Opens the photos screen with the current request; any returned request is handled in
	 * onActivityResult.
	 */
	private OnClickListener addViewPhotosHandler = new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			Intent photos = new Intent(EditMaintRequestActivity.this, MaintRequestPhotosActivity.class);
			photos.putExtra(MAINT_REQUEST_PARAMETER_KEY, maintRequest);
			startActivityForResult(photos, MaintRequestPhotosActivity.ADD_PHOTOS);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maint_request_form);
		maintRequest = (MaintRequest)getIntent().getSerializableExtra(MAINT_REQUEST_PARAMETER_KEY);
		// Without a request in the intent there is nothing to edit, so the screen closes before
		// any dialog or load starts.
		if(maintRequest == null){
			finish();
			return;
		}
		// This dialog stays up until dataLoadedCallback dismisses it.
		progressDialog = ProgressDialog.show(this, getString(R.string.loading_title), getString(R.string.loading_text));
		getTextViewTitle().setText(R.string.maint_request_title_edit);
		imageLoader = new ImageLoader(getApplicationContext(), R.drawable.photo_placeholder);
		WelraVia app = ((WelraVia)getApplicationContext());
		// The category load is the only step started here; the rest of the form waits for its
		// callback.
		app.getMaintRequestCategories(dataLoadedCallback);
	}

	/**
	 * Null category, null instructions or an empty string all hide the whole instructions block;
	 * otherwise the label names the category and the text is rendered as HTML.
	 */
	private void setInstructionsText(MaintRequestCategory cat) {
		if (cat == null || cat.getInstructions() == null || "".equals(cat.getInstructions())) {
			findViewById(R.id.maint_request_instruction_wrapper).setVisibility(View.GONE);
		} else {
			findViewById(R.id.maint_request_instruction_wrapper).setVisibility(View.VISIBLE);
			TextView instructionsLabel = (TextView) findViewById(R.id.maint_req_instructions_label);
			TextView instructionsText = (TextView) findViewById(R.id.maint_req_instructions);
			instructionsLabel.setText(getString(R.string.maint_request_instructions, cat.getName()));
			instructionsText.setText(Html.fromHtml(cat.getInstructions())); //handle html !important
		}
		
	}
	
	/**
	 * Copies every visible field into maintRequest in place, then sends it with the waiver value;
	 * the progress dialog opened first is dismissed by maintRequestUpdatedCallback.
	 */
	private void saveMaintRequest(String waiverValue) {
		progressDialog = ProgressDialog.show(EditMaintRequestActivity.this, getString(R.string.updating_request_title), getString(R.string.updating_request_text));
		//Categories
		Spinner categories = getSpinnerCategories();
		MaintRequestCategory selectedCat = (MaintRequestCategory)categories.getSelectedItem();
		// Only the id of the selected category is stored on the request.
		maintRequest.setCategoryId(selectedCat.getId());
		
		//Description
		EditText description = (EditText)findViewById(R.id.maint_request_form_problem_description);
		maintRequest.setDescription(description.getText().toString());
		
		//urgency is selected or defaults to low
		WelraVia app = ((WelraVia)getApplicationContext());
		Building b = app.getLoggedInBuilding();
		// The urgency value sent depends on the building setting, not on whether the spinner had a
		// selection, e.g. with the field inactive the request is saved as Low whatever it held
		// before.
		if(b.isMaintRequestUrgencyFieldActive()){
			Spinner spUrgency = getSpinnerUrgency();
			MaintRequestUrgencyEnum selectedUrgency = (MaintRequestUrgencyEnum)spUrgency.getSelectedItem();
			maintRequest.setUrgency(selectedUrgency.Value());
		}else{
			maintRequest.setUrgency(MaintRequestUrgencyEnum.Low.Value());
		}
		//Phone
		EditText phone = (EditText)findViewById(R.id.maint_request_form_phone);
		maintRequest.setPhoneNumber(phone.getText().toString());
		
		//Additional email
		EditText email = (EditText)findViewById(R.id.maint_request_form_email);
		// Spaces are stripped the same way formIsValid strips them before checking, so the saved
		// address is the one that was validated.
		maintRequest.setAdditionalNotificationEmail(email.getText().toString().replace(" ", ""));
		
		//Entry permission
		if(PTEEnum.Hidden != b.getPTE()){
			Spinner spPTE = getSpinnerPTE();
			String pte = (String)spPTE.getSelectedItem();
			// Entry is allowed only when the selected text equals the localized Yes string; any
			// other choice saves false.
			if(PTEEnum.stringFromEnumValue(EditMaintRequestActivity.this, PTEEnum.Yes).equals(pte)){
				maintRequest.setEntryAllowed(true);
			}else{
				maintRequest.setEntryAllowed(false);
			}
			//Entry Instructions
			EditText entryInstructions = (EditText)findViewById(R.id.maint_request_form_entry_instructions);
			maintRequest.setEntryInstructions(entryInstructions.getText().toString());
		}
		
		// The result arrives in maintRequestUpdatedCallback.
		app.updateMaintRequest(maintRequest, waiverValue, maintRequestUpdatedCallback);
	}
	
	/**
	 * Collects every failing rule rather than stopping at the first, and returns false if any rule
	 * failed.
	 */
	private boolean formIsValid(){
		boolean valid = true;
		validationErrors = new StringBuilder();
		//Description is required and max 1000 chars
		EditText description = (EditText)findViewById(R.id.maint_request_form_problem_description);
		String desc = description.getText().toString();
		if(TextUtils.isEmpty(desc)){
			valid = false;
			validationErrors.append(getString(R.string.maint_request_val_desc));
		}else if(desc.length() > 1000){
			valid = false;
			validationErrors.append(getString(R.string.maint_request_val_descriptiontoolong));
		}
		
		//phone is required
		Building b = ((WelraVia)getApplicationContext()).getLoggedInBuilding();
		if(b.isMaintRequestResidentPhoneRequired()){
			EditText phone = (EditText)findViewById(R.id.maint_request_form_phone);
			String p = phone.getText().toString();
			if(TextUtils.isEmpty(p)){
				// A newline is added only when an earlier message exists, e.g. an empty
				// description plus a missing required phone gives the two messages on separate
				// lines with no leading blank line.
				if(!valid){
					validationErrors.append("\n");
				}
				valid = false;
				validationErrors.append(getString(R.string.maint_request_val_phone));
			}
		}
		
		//check email
		EditText emailEdit = (EditText)findViewById(R.id.maint_request_form_email);
		String email = emailEdit.getText().toString();
		// An empty email is allowed; only a non-empty one is checked.
		if(!TextUtils.isEmpty(email)){
			//remove all spaces
			email = email.replace(" ", "");
			boolean validEmail = Util.isValidEmailString(email);
			if(!validEmail){
				if(!valid){
					validationErrors.append("\n");
				}
				valid = false;
				validationErrors.append(getString(R.string.maint_request_val_invalid_email));
			}
		}
		return valid;
	}
	
	private Spinner getSpinnerCategories(){
		return (Spinner)findViewById(R.id.maint_req_form_list_categories);
	}

	private Spinner getSpinnerUrgency(){
		return (Spinner)findViewById(R.id.maint_req_form_list_urgency);
	}

	private Spinner getSpinnerPTE(){
		return (Spinner)findViewById(R.id.maint_req_form_list_pte);
	}
	
	private TextView getTextViewTitle(){
		return (TextView)findViewById(R.id.maint_req_form_title);
	}
	
	/**
	 * Shows at most two thumbnails from the attachments, using the placeholder for any empty slot,
	 * and makes the container open the photos screen.
	 */
	private void loadPhotos(){
		LinearLayout photoContainer = (LinearLayout)findViewById(R.id.maint_request_photoscontainer);
		photoContainer.setOnClickListener(addViewPhotosHandler);
		
		ImageView p1 = (ImageView)findViewById(R.id.maint_request_form_photo1);
		ImageView p2 = (ImageView)findViewById(R.id.maint_request_form_photo2);
		
		if(maintRequest.getAttachments().size() > 0){
			//load first image
			String photo1 = maintRequest.getAttachments().get(0).getImageUrl();
			// The image URL is stored as the view tag before loading the image into it.
			p1.setTag(photo1);
			imageLoader.DisplayImage(photo1, p1);
			
			//if more than one
			if(maintRequest.getAttachments().size() > 1){
				String photo2 = maintRequest.getAttachments().get(1).getImageUrl();
				p2.setTag(photo2);
				imageLoader.DisplayImage(photo2, p2);
			}else{
				p2.setImageResource(R.drawable.photo_placeholder);
			}
		}else{
			p1.setImageResource(R.drawable.photo_placeholder);
			p2.setImageResource(R.drawable.photo_placeholder);
		}
		
		//more photos text
		TextView morePhotosText = (TextView)findViewById(R.id.maint_request_morephotostext);
		// Counts the photos beyond the two thumbnails, e.g. five attachments show the extra-photos
		// text with 3.
		if(maintRequest.getAttachments().size() > 2){
			morePhotosText.setVisibility(View.VISIBLE);
			morePhotosText.setText(getString(R.string.maint_request_morephotos, maintRequest.getAttachments().size() - 2));
		}else{
			morePhotosText.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// WAIVER_ACTIVITY_REQUEST_CODE is the waiver screen, and the request is saved only when it
		// returns RESULT_OK.
		if (requestCode == NewMaintRequestActivity.WAIVER_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
			// come back from waiverscreen
			String waiverValue = data.getExtras().getString("waiver_result");
			saveMaintRequest(waiverValue);
		}
		// ADD_PHOTOS is the photos screen. Its result is used whenever data is present,
		// whatever the result code, and a returned request replaces the local copy before the
		// thumbnails are redrawn.
		if(data != null && requestCode == MaintRequestPhotosActivity.ADD_PHOTOS){
			MaintRequest request = (MaintRequest)data.getExtras().get("maint_request");
			if(request != null){
				// Later saves send this returned object, so its attachments and any other fields
				// it carries replace the local ones.
				maintRequest = request;
				loadPhotos();
			}
		}
	}
}
