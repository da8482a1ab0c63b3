/*
 * Runs a screen for creating one front-desk instruction. onCreate shows a loading dialog, starts a
 * new instruction with a temporary id, and asks the application for the editable instruction
 * types. The types come back in dataLoadedCallback, which fills the type spinner and attaches
 * every form handler. Choosing a type sets the expiration defaults, and submitting validates the
 * form through formIsValid. The instruction is then saved, either directly or after a waiver
 * screen returns through onActivityResult. saveInstruction copies the form into the instruction
 * and sends it, and instructionCreatedCallback closes the progress dialog and shows a confirmation
 * before finishing.
 */
package com.welravia.mainapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welravia.db.FrontDeskInstruction;
import com.welravia.db.FrontDeskInstructionType;
import com.welravia.db.customobjects.FrontDeskInstructionTypeArray;
import com.welravia.ws.Enums;
import com.welravia.ws.custom.IntervalUtility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NewInstructionActivity extends MainActivity{
	// data
	private FrontDeskInstruction instruction;
	/**
	 * Built from a string resource in onCreate, and used only to print the maximum expiration date
	 * in the validation message.
	 */
	private SimpleDateFormat dateFormat;
	/**
	 * Set to true by an OK result from either photo request; saveInstruction attaches
	 * photoFilePath only when this is true.
	 */
	private boolean photoSelected = false;
	/**
	 * Holds the thumbnail's file path for a picked photo, or the camera output Uri as a string for
	 * a photo just taken.
	 */
	private String photoFilePath;
	
	// others
	private StringBuilder validationErrors;
	
	/**
	 * Request codes that onActivityResult uses to tell the three launched activities apart, so
	 * they must stay distinct.
	 */
	private final int PICK_PHOTO_REQUEST_CODE = 0;
	private final int TAKE_PHOTO_REQUEST_CODE = 1;
	private static final int WAIVER_ACTIVITY_REQUEST_CODE = 2;
	/**
	 * Output Uri handed to the camera, then read back in onActivityResult because the camera
	 * writes the image there.
	 */
	private Uri extra = null;

	/**
	 * Receives the instruction types requested in onCreate.
	 */
	private WelraVia.BLAppCallback dataLoadedCallback = new WelraVia.BLAppCallback()
	{
		public void onSuccess(Object response) 
		{
			// Closes the loading dialog that onCreate opened.
			progressDialog.dismiss();	
			final FrontDeskInstructionTypeArray types = (FrontDeskInstructionTypeArray)response;
			// Sorted before it is wrapped in the adapter, so the spinner lists the types by name
			// in ascending order.
			types.sortByNameAscending();
			
			// View setup goes through runOnUiThread, so it runs on the UI thread whichever thread
			// delivers the callback.
			NewInstructionActivity.this.runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					Spinner spTypes = getSpinnerInstructionTypes();
			    	
			        ArrayAdapter<FrontDeskInstructionType> adapter = 
			        			new ArrayAdapter<FrontDeskInstructionType>(
			        			NewInstructionActivity.this, 
			        			android.R.layout.simple_spinner_item, 
			        			types);		        
			        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);    
			        spTypes.setAdapter(adapter);
			        // The handlers are attached only here, so the buttons, checkbox and spinner do
			        // nothing until the types have loaded.
			        spTypes.setOnItemSelectedListener(instructionTypeSelectedHandler);	
			        
			        Button takePhoto = (Button)findViewById(R.id.instruction_form_but_take_new_photo);
			        takePhoto.setOnClickListener(takePhotoClickHandler);
			        
			        Button pickPhoto = (Button)findViewById(R.id.instruction_form_but_pick_existing_photo);
			        pickPhoto.setOnClickListener(pickPhotoClickHandler);
			        
			        
			        CheckBox chkNoExpiration = (CheckBox)findViewById(R.id.instruction_form_chk_noexpiration);
			        chkNoExpiration.setOnCheckedChangeListener(chkNoExpirationCheckedChanged);
			        
			        Button submit = (Button)findViewById(R.id.instruction_form_submit);
			        submit.setOnClickListener(submitClickHandler);
			        
			        // The start date picker begins at today's date.
			        Calendar c = Calendar.getInstance(); 
			        int cYear = c.get(Calendar.YEAR);
			        int cMonth = c.get(Calendar.MONTH);
			        int cDay = c.get(Calendar.DATE);
			        
			        DatePicker startDatePicker = (DatePicker)findViewById(R.id.instruction_form_start_date);
			        // Rejects past start dates. For example, if today is day 15 of month index 4
			        // and day 14 of the same month is picked, the year and month match, 14 < 15
			        // holds, and the picker snaps back to today.
			        startDatePicker.init(cYear, cMonth, cDay, new DatePicker.OnDateChangedListener() {
						public void onDateChanged(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {

							 	Calendar c = Calendar.getInstance(); 
							 	int cYear = c.get(Calendar.YEAR);
							 	int cMonth = c.get(Calendar.MONTH);
						        int cDay = c.get(Calendar.DATE);
						        
							    // make sure we are not in the past
						        if (year < cYear || (year == cYear && (monthOfYear < cMonth
						        		|| (monthOfYear == cMonth && dayOfMonth < cDay))))
						        {
						        	// Resetting to today fires this listener again, but today's
						        	// date fails the past-date test, so the update does not
						        	// repeat.
						        	view.updateDate(cYear, cMonth, cDay);
						        }
						}
					});
				}
			});
		}
		// Load failures pass true to handleCallbackError, while save failures pass false.
		public void onError(final WelraVia.AlertErrorData errorMessage)
		{
			handleCallbackError(errorMessage, true);
		}
	};

	/**
	 * Receives the outcome of addInstruction, which saveInstruction started.
	 */
	private WelraVia.BLAppCallback instructionCreatedCallback = new WelraVia.BLAppCallback() 
	{
		public void onSuccess(Object response) 
		{
			NewInstructionActivity.this.runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					// dismiss the progress Dialog
					progressDialog.dismiss();
					
					// show the submitted message
					showConfirmationMessage();
				}
			});
		}
		public void onError(final WelraVia.AlertErrorData errorMessage)
		{
			handleCallbackError(errorMessage, false);
		}

	};


	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Stays open until dataLoadedCallback dismisses it.
		progressDialog = ProgressDialog.show(this, 
											 getString(R.string.loading_title), 
											 getString(R.string.loading_text));
		
		setContentView(R.layout.instruction_form);
		
		instruction = new FrontDeskInstruction();
		instruction.setGuid(Util.getRandomTemporaryId());
		
		WelraVia app = (WelraVia)getApplicationContext();
		// Asynchronous: the spinner stays empty and the handlers stay unattached until
		// dataLoadedCallback runs.
		app.getEditableInstructionTypes(dataLoadedCallback);
		
		dateFormat = new SimpleDateFormat(getResources().getString(R.string.DATE_FORMAT), Locale.getDefault());
	}

	/**
	 * Hides the comment area when the type has no comments. Otherwise it labels the area with the
	 * type name and renders the comments as HTML.
	 */
	private void setCommentsText(FrontDeskInstructionType type)
	{
		if (TextUtils.isEmpty(type.getComments())) 
		{
			findViewById(R.id.instruction_form_instruction_wrapper).setVisibility(View.GONE);
		} 
		else
		{
			findViewById(R.id.instruction_form_instruction_wrapper).setVisibility(View.VISIBLE);
			TextView instructionsLabel = (TextView) findViewById(R.id.instruction_form_comments_label);
			TextView instructionsText = (TextView) findViewById(R.id.instruction_form_comments);
			instructionsLabel.setText(getString(R.string.instruction_comments, type.getName()));
			instructionsText.setText(Html.fromHtml(type.getComments()));
		}
	}

	/**
	 * shows the confirmation message once the instruction has been added
	 */
	private void showConfirmationMessage() 
	{
		Spinner types = getSpinnerInstructionTypes();
		// Reads the type that was just saved, which is still the spinner's selection.
		FrontDeskInstructionType instructionType = (FrontDeskInstructionType)types.getSelectedItem();
		// With no confirmation text the screen finishes at once; otherwise it finishes only when
		// the dialog's button is pressed.
		if (!TextUtils.isEmpty(instructionType.getConfirmationMessageText())) 
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	
			builder.setTitle(getString(R.string.instruction_submitted_title))
				   .setMessage(instructionType.getConfirmationMessageText())
				   .setNegativeButton(getString(R.string.ok_button), 
						   			  new DialogInterface.OnClickListener() 
						   			  	{
											@Override
			
											public void onClick(
													DialogInterface dialog,
													int which) 
												{
													finish();
												}
					     });
			AlertDialog alert = builder.create();
			
			alert.show();
		} 
		else 
		{
			finish();
		}
	}


	private Spinner getSpinnerInstructionTypes()
	{
		// Looked up on every call rather than stored in a field.
		return (Spinner)findViewById(R.id.instruction_form_list_type);
	}

	private View.OnClickListener submitClickHandler = new View.OnClickListener() {
		public void onClick(View v) {
			// A true result ends the click before any validation or saving.
			if (Util.checkUserIsManagementAndShowError(NewInstructionActivity.this, ((WelraVia)getApplication()).getLoggedInUser()))
			{
				return;
			}
				
			NewInstructionActivity.this.runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					if (formIsValid()) 
					{
						Spinner spInstructionTypes = getSpinnerInstructionTypes();
						FrontDeskInstructionType selectedType = (FrontDeskInstructionType)spInstructionTypes.getSelectedItem();
						// does this kind of instruction require a waiver?
						if (Enums.WaiverTypeEnum.Boolean == selectedType.getWaiverType() ||
								Enums.WaiverTypeEnum.String == selectedType.getWaiverType()) 
						{
							Intent i = new Intent(NewInstructionActivity.this, InstructionWaiverActivity.class);
							i.putExtra(INSTRUCTION_TYPE_PARAMETER_KEY, selectedType);
							startActivityForResult(i, WAIVER_ACTIVITY_REQUEST_CODE);
						}
						else 
						{
							saveInstruction(Enums.WaiverTypeEnum.None.toString());
						}
					} 
					else 
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(NewInstructionActivity.this);
	
						// Shows the messages that the formIsValid call just gathered.
						builder.setTitle(getString(R.string.instruction_form_validation_errors_title))
							   .setMessage(validationErrors.toString())
							   .setNegativeButton(getString(R.string.ok_button), null);
						AlertDialog alert = builder.create();
	
						alert.show();
					}
				}
			});
		}
	};

	private View.OnClickListener takePhotoClickHandler = new View.OnClickListener() 
	{

		public void onClick(View v) {
			Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

			// Stored in a field because the camera result is loaded from this Uri rather than from
			// the returned Intent.
			extra = Util.getExtraOutputImageParameter(getContentResolver());
			i.putExtra(MediaStore.EXTRA_OUTPUT, extra);
			startActivityForResult(i, TAKE_PHOTO_REQUEST_CODE);
		}
	};

	private View.OnClickListener pickPhotoClickHandler = new View.OnClickListener() {
		public void onClick(View view) {
			// Picks an existing image from external media storage.
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_PHOTO_REQUEST_CODE);
		}
	};

	private AdapterView.OnItemSelectedListener instructionTypeSelectedHandler = new Spinner.OnItemSelectedListener() 
	{
		public void onItemSelected(AdapterView<?> parent, 
								   View selectedView,
								   int position, 
								   long id) 
		{	
			// Applies the chosen type's defaults: the no-expiration checkbox, the default
			// expiration date counted from the current start date, the checkbox's visibility and
			// the comments.
			FrontDeskInstructionType type = (FrontDeskInstructionType)parent.getItemAtPosition(position);
			DatePicker expirationDatePicker = (DatePicker)findViewById(R.id.instruction_form_expiration_date);
			CheckBox   chkNoExpDate         = (CheckBox) findViewById(R.id.instruction_form_chk_noexpiration);

			if (type.isDefaultExpirationDateNothing()) 
			{
				chkNoExpDate.setChecked(true);
			} 
			else 
			{
				chkNoExpDate.setChecked(false);
				DatePicker dpStartDate = (DatePicker)findViewById(R.id.instruction_form_start_date);  
				Calendar startDate = Calendar.getInstance();
				// Only the date fields are replaced, so the calendar keeps the current time of
				// day.
				startDate.set(dpStartDate.getYear(), dpStartDate.getMonth(), dpStartDate.getDayOfMonth());
			 
		        // calculate the expiration date based on the start date
				Calendar expireDate = IntervalUtility.getDate(startDate, type.getDefaultExpirationInterval(), type.getDefaultExpirationUnitOfMeasure());
		        // Moves the expiration picker to the start date plus the type's default interval,
		        // as IntervalUtility computes it.
		        expirationDatePicker.updateDate(expireDate.get(Calendar.YEAR), expireDate.get(Calendar.MONTH), expireDate.get(Calendar.DATE));
	        }
			// NotRequired lets the user choose no expiration. Required and RequiredLimited clear
			// and hide the checkbox, so the instruction is always saved with an expiration date.
			switch(type.getExpirationOption())
	        {
	        	case NotRequired:
	        		chkNoExpDate.setVisibility(View.VISIBLE);
	        		break;
	        	case Required:
	        	case RequiredLimited:
					// Clearing the checkbox also enables the expiration picker again through
					// chkNoExpirationCheckedChanged.
					chkNoExpDate.setChecked(false);
	        		chkNoExpDate.setVisibility(View.GONE);
	        		break;
	        }

			setCommentsText(type);
		}

		public void onNothingSelected(AdapterView<?> adapterView) 
		{
			
		}
	};

	/** The camera's output Uri is kept when the screen is made again while the camera is open. */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the key "extra", which onRestoreInstanceState reads back.
		outState.putParcelable("extra", extra);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restored so a camera result that arrives after the screen is recreated can still find
		// its image.
		extra = savedInstanceState.getParcelable("extra");
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			// The picked image's Uri comes from the result Intent. The preview and path change
			// only when a thumbnail could be built.
			case PICK_PHOTO_REQUEST_CODE:
				if (resultCode == RESULT_OK) {
					photoSelected = true;
					Uri selectedImage = data.getData();
					Util.BitmapData bitmapData  = Util.getThumbnail(getContentResolver(), selectedImage);
					if (bitmapData != null)
					{
						ImageView photo = (ImageView)findViewById(R.id.instruction_form_photo);
						photo.setImageBitmap(bitmapData.getBitmap());
						photoFilePath = bitmapData.getFilePath();
					}
				}
				break;
		    // if the photo was taken within the call, get it from the mediaStore (camera)
			case TAKE_PHOTO_REQUEST_CODE:
	
				// The camera result is loaded from the stored extra Uri, and its string form
				// becomes the photo path.
				if (resultCode == RESULT_OK) {
					photoSelected = true;
					Util.BitmapData b = Util.getThumbnail(getContentResolver(), extra);
					ImageView photo = (ImageView)findViewById(R.id.instruction_form_photo);
					photo.setImageBitmap(b.getBitmap());
					photoFilePath = b.getBitmapUri().toString();
				}
				break;
			case WAIVER_ACTIVITY_REQUEST_CODE:
				// Only an OK waiver result saves, using the value that the waiver screen returned.
				// Any other result leaves the form open without saving.
				if (resultCode == RESULT_OK) {
					String waiverValue = data.getExtras().getString(WAIVER_RESULT_PARAMETER_KEY);
					saveInstruction(waiverValue);
				}
				break;
		}
	}
	
	/**
	 * Returns false and fills validationErrors when the text is missing or too long, when no type
	 * is selected, or when the expiration date passes the type's maximum.
	 */
	private boolean formIsValid() 
	{
		boolean valid = true;
		validationErrors = new StringBuilder();
		
	    // make sure the instruction field is filled in
		EditText txtInstruction = (EditText)findViewById(R.id.instruction_form_instruction);
		String   instruction    = txtInstruction.getText().toString();
		// The emptiness test is made on the untrimmed text, while the length test below counts
		// only the trimmed text.
		if (TextUtils.isEmpty(instruction)) 
		{
			valid = false;
			validationErrors.append(getString(R.string.instruction_val_no_text));

		// else check the length
		} 
		else if (instruction.trim().length() > 3500) 
		{
			valid = false;
			validationErrors.append(getString(R.string.instruction_val_too_long));
		}

    	boolean validateDate = true;
        CheckBox chkNoExpDate = (CheckBox)findViewById(R.id.instruction_form_chk_noexpiration);

        // A visible, checked no-expiration box means there is no date to check.
        if (chkNoExpDate.getVisibility() == View.VISIBLE && chkNoExpDate.isChecked()) 
        {
	         validateDate = false;
        }
           
            
        Spinner types = this.getSpinnerInstructionTypes();
        FrontDeskInstructionType instructionType = (FrontDeskInstructionType)types.getSelectedItem();
        if (instructionType == null) 
        {
            valid = false;
            validationErrors.append(getString(R.string.instruction_val_no_type));
        } 
        else 
        {
        	Enums.ExpirationOptionEnum expOption = instructionType.getExpirationOption();
        	// Only options other than NotRequired and Required, such as RequiredLimited, go on to
        	// the maximum-date check.
        	if (expOption == Enums.ExpirationOptionEnum.NotRequired ||
            		expOption == Enums.ExpirationOptionEnum.Required)
        	{
        		validateDate = false;
        	}

        	if (validateDate) 
            {
                // make sure the expiration date does not exceed the max
                DatePicker dpExpireDate = (DatePicker)findViewById(R.id.instruction_form_expiration_date);
                int year = dpExpireDate.getYear();
                int month = dpExpireDate.getMonth();
                int day = dpExpireDate.getDayOfMonth();
                Calendar expireDate = Calendar.getInstance();
                expireDate.set(year, month, day);
                
    		    DatePicker dpStartDate = (DatePicker)findViewById(R.id.instruction_form_start_date);  
    		    Calendar startDate = Calendar.getInstance();
    		    startDate.set(dpStartDate.getYear(), dpStartDate.getMonth(), dpStartDate.getDayOfMonth());

    		    // The latest allowed expiration is the start date plus the type's maximum
    		    // interval.
    		    Calendar maxExpireDate = IntervalUtility.getDate(startDate, 
    		    						 instructionType.getMaximumExpirationInterval(), 
    		    						 instructionType.getMaxExpirationUnitOfMeasure());


	            if (expireDate.after(maxExpireDate)) 
	            {
		            // Adds a line break when a text error was already written, so the two messages
		            // stay on separate lines.
		            if (!valid)
		               	validationErrors.append("\n");
		               
		            valid = false;
		           	validationErrors.append(getString(R.string.instruction_val_expire_date)
											+" "+dateFormat.format(maxExpireDate.getTime()));
	            }
            }
        }

		return valid;
	}

	private void saveInstruction(String waiver)
	{
		// Replaces the shared progress dialog; instructionCreatedCallback dismisses it on success.
		progressDialog = ProgressDialog.show(this, getString(R.string.instruction_submitting_title),
													getString(R.string.instruction_submitting_text));
		
		// set the required custom fields
		Spinner instructionTypes = getSpinnerInstructionTypes();
    	FrontDeskInstructionType selectedType = (FrontDeskInstructionType)instructionTypes.getSelectedItem();
    	instruction.setTypeId(selectedType.getId());
    	// The creation time is the moment of submission, taken as a Date.
    	instruction.setCreateDateUTC(new Date());
    	
    	// get the instruction
    	EditText txtInstruction = (EditText)findViewById(R.id.instruction_form_instruction);
    	instruction.setText(txtInstruction.getText().toString());
    	
    	// get the expiration date (if required)
    	CheckBox chkNoExpDate = (CheckBox)findViewById(R.id.instruction_form_chk_noexpiration);
    	// if the check box is not checked, there is an expiration date
    	if (!chkNoExpDate.isChecked())
    	{
        	DatePicker dpExpireDate = (DatePicker)findViewById(R.id.instruction_form_expiration_date);
    		Calendar expireDate = Calendar.getInstance();
    		expireDate.set(dpExpireDate.getYear(), dpExpireDate.getMonth(), dpExpireDate.getDayOfMonth());
    		instruction.setExpirationDate(expireDate.getTime());

    	}
    	
    	// get the start date
    	DatePicker dpStartDate = (DatePicker)findViewById(R.id.instruction_form_start_date);
    	Calendar startDate = Calendar.getInstance();
    	startDate.set(dpStartDate.getYear(), dpStartDate.getMonth(), dpStartDate.getDayOfMonth());
    	instruction.setStartDate(startDate.getTime());

    	// Without a chosen photo, the photo URL is not set.
    	if (photoSelected) instruction.setPhotoUrl(photoFilePath);
    	
    	WelraVia app = (WelraVia)getApplicationContext();
		// Asynchronous: the confirmation or error arrives through instructionCreatedCallback.
		app.addInstruction(instruction, waiver, instructionCreatedCallback);
	}
	
	/**
	 * Extra key used to pass the selected type to InstructionWaiverActivity.
	 */
	public static final String INSTRUCTION_TYPE_PARAMETER_KEY = "instruction_type";
	/**
	 * Result extra key that onActivityResult reads to get the waiver value.
	 */
	public static final String WAIVER_RESULT_PARAMETER_KEY = "waiver_result";
	
	
	/**
	 * disables the expiration date picker while "no expiration" is checked
	 */
	private CompoundButton.OnCheckedChangeListener chkNoExpirationCheckedChanged = new CheckBox.OnCheckedChangeListener() 
	{
		// Keeps the expiration picker disabled while no expiration is chosen, including when a
		// type selection changes the checkbox.
		public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) 
		{
			DatePicker dpExpDate = (DatePicker)findViewById(R.id.instruction_form_expiration_date);
			dpExpDate.setEnabled(!isChecked);
		}
	};
}
