/*
 * Shows or edits one front-desk instruction passed in the launching Intent: a read-only layout
 * when its type is present and not editable, otherwise a form whose listeners are attached only
 * after the editable instruction types arrive in dataLoadedCallback. Submitting validates the
 * form, may first collect a waiver value from InstructionWaiverActivity, then saveInstruction
 * copies the form into the shared instruction object and sends it through the application's
 * updateInstruction. "Expire now" instead moves the expiration to the previous GMT day and sends
 * the object at once. Photo pick and capture results come back through onActivityResult and set
 * photoSelected and photoFilePath, which saveInstruction reads later.
 */
package com.welravia.mainapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welravia.db.FrontDeskInstruction;
import com.welravia.db.FrontDeskInstructionType;
import com.welravia.db.Photo;
import com.welravia.db.customobjects.FrontDeskInstructionTypeArray;
import com.welravia.mainapp.WelraVia.AlertErrorData;
import com.welravia.mainapp.Util.BitmapData;
import com.welravia.ws.Enums;
import com.welravia.ws.Enums.WaiverTypeEnum;
import com.welravia.ws.custom.IntervalUtility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class EditInstructionActivity extends MainActivity {

    /**
     * Key under which the waiver screen's result Intent carries the chosen waiver value;
     * onActivityResult reads it and hands it unchanged to saveInstruction.
     */
    public static final String WAIVER_RESULT_PARAMETER_KEY = "waiver_result";
    /**
     * Extra carrying the serializable instruction to show or edit; onCreate finishes the activity
     * at once when it is absent.
     */
    public static final String INSTRUCTION_PARAMETER_KEY = "instruction";
    /**
     * Extra that hands the currently selected instruction type to InstructionWaiverActivity.
     */
    public static final String INSTRUCTION_TYPE_PARAMETER_KEY = "instruction_type";
    /**
     * The three request codes (0, 1 and 2) must stay distinct, because onActivityResult switches
     * on them to choose the photo-pick, camera or waiver branch.
     */
    private static final int WAIVER_ACTIVITY_REQUEST_CODE = 2;
    private final int PICK_PHOTO_REQUEST_CODE = 0;
    private final int TAKE_PHOTO_REQUEST_CODE = 1;
    /**
     * The instruction is edited in place: saveInstruction and the expire-now handler change its
     * fields before sending it, and dataLoadedCallback reads it to fill the form.
     */
    private FrontDeskInstruction instruction = null;
    /**
     * Set only by a successful pick or capture; while false, saveInstruction leaves the
     * instruction's existing photo URL untouched.
     */
    private boolean photoSelected = false;
    /**
     * Holds a file path for a picked image but the content Uri string for a camera capture.
     */
    private String photoFilePath;
    /**
     * Output Uri given to the camera; it is kept across recreation so the capture branch of
     * onActivityResult can read the image back.
     */
    private Uri extra = null;
    /**
     * Rebuilt on each formIsValid call; the submit handler shows its text when validation fails.
     */
    private StringBuilder validationErrors;
    /**
     * Set just before the spinner is filled; the next onItemSelected call only clears it, so that
     * call neither resets the expiration picker and checkbox nor marks the item modified.
     */
    private boolean dataJustLoaded = false;
    /**
     * Used to print the latest allowed expiration date in the validation message.
     */
    private SimpleDateFormat dateFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The check and return come before any setContentView, so a missing extra never builds a
        // layout.
        instruction = (FrontDeskInstruction) getIntent().getSerializableExtra(INSTRUCTION_PARAMETER_KEY);
        if (instruction == null) {
            finish();
            return;
        }

        dateFormat = new SimpleDateFormat(getResources().getString(R.string.DATE_FORMAT), Locale.getDefault());

        // A null type takes the else branch at the end, which builds the same edit form as an
        // editable type.
        if (instruction.getInstructionType() != null) {
            if (instruction.getInstructionType().isEditable()) {
                setContentView(R.layout.instruction_form);
                Button expireNow = (Button) findViewById(R.id.instruction_form_but_expire_now);
                expireNow.setVisibility(View.VISIBLE);
                TextView title = (TextView) findViewById(R.id.instruction_form_title);
                title.setText(getString(R.string.instruction_title_edit));
                // Dismissed in dataLoadedCallback.onSuccess; on failure handleCallbackError
                // receives the error instead.
                progressDialog = ProgressDialog.show(
                        EditInstructionActivity.this,
                        getString(R.string.loading_title),
                        getString(R.string.loading_text)
                );
                final WelraVia app = (WelraVia) getApplicationContext();
                // Every form listener is attached only after this call delivers the types, so the
                // form stays inert until then.
                app.getEditableInstructionTypes(dataLoadedCallback);

            } else {
                setContentView(R.layout.instruction_view);
                TextView lblType = (TextView) findViewById(R.id.instruction_view_type);
                lblType.setText(instruction.getInstructionType().getName());
                TextView lblText = (TextView) findViewById(R.id.instruction_view_text);
                // The stored text is HTML and is rendered here, while the edit form converts it to
                // plain text.
                lblText.setText(Html.fromHtml(instruction.getText()));
                if (!TextUtils.isEmpty(instruction.getPhotoUrl())) {
                    WelraVia app = (WelraVia) getApplicationContext();
                    // The photo is looked up by URL; when the lookup gives null the image view
                    // stays empty.
                    Photo p = app.getPhoto(instruction.getPhotoUrl());
                    if (p != null) {
                        Bitmap b = BitmapFactory.decodeByteArray(p.getImage(), 0, p.getImage().length);
                        ImageView i = (ImageView) findViewById(R.id.instruction_view_photo);
                        i.setImageBitmap(b);
                    }
                }
                TextView lblExpireDate = (TextView) findViewById(R.id.instruction_view_expiration_date);
                // A null expiration date shows the no-expiration string instead of a formatted
                // date.
                if (instruction.getExpirationDate() != null) {
                    SimpleDateFormat f = new SimpleDateFormat(getResources().getString(R.string.DATE_FORMAT),
                            Locale.getDefault());
                    lblExpireDate.setText(f.format(instruction.getExpirationDate()));
                } else {
                    lblExpireDate.setText(getString(R.string.instruction_no_expiration));
                }
            }
        } else {
            setContentView(R.layout.instruction_form);
            Button expireNow = (Button) findViewById(R.id.instruction_form_but_expire_now);
            expireNow.setVisibility(View.VISIBLE);
            TextView title = (TextView) findViewById(R.id.instruction_form_title);
            title.setText(getString(R.string.instruction_title_edit));
            progressDialog = ProgressDialog.show(
                    EditInstructionActivity.this,
                    getString(R.string.loading_title),
                    getString(R.string.loading_text)
            );
            final WelraVia app = (WelraVia) getApplicationContext();
            app.getEditableInstructionTypes(dataLoadedCallback);
        }

    }

    /**
     * Hides the comments block for a type with empty comments and shows the type name and HTML
     * comments otherwise; a null type leaves the block as it was.
     */
    private void setCommentsText(FrontDeskInstructionType type) {
        if (type != null) {
            if (TextUtils.isEmpty(type.getComments())) {
                findViewById(R.id.instruction_form_instruction_wrapper).setVisibility(View.GONE);
            } else {
                findViewById(R.id.instruction_form_instruction_wrapper).setVisibility(View.VISIBLE);

                TextView instructionsLabel = (TextView) findViewById(R.id.instruction_form_comments_label);
                TextView instructionsText = (TextView) findViewById(R.id.instruction_form_comments);

                instructionsLabel.setText(getString(R.string.instruction_comments, type.getName()));
                instructionsText.setText(Html.fromHtml(type.getComments()));
            }
        }
    }

    private Spinner getSpinnerInstructionTypes() {
        return (Spinner) findViewById(R.id.instruction_form_list_type);
    }

    private View.OnClickListener submitClickHandler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The submit work runs only when this check returns false; a true result stops the
            // submit here.
            if (!Util.checkUserIsManagementAndShowError(
                    EditInstructionActivity.this,
                    ((WelraVia) getApplication()).getLoggedInUser())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (formIsValid()) {
                            Spinner spInstructionTypes = getSpinnerInstructionTypes();
                            FrontDeskInstructionType selectedType = (FrontDeskInstructionType) spInstructionTypes
                                    .getSelectedItem();
                            // Boolean and String waiver types first open the waiver screen; the
                            // save then happens in onActivityResult only on RESULT_OK, so
                            // cancelling that screen saves nothing.
                            if ((selectedType.getWaiverType() == WaiverTypeEnum.Boolean)
                                    || (WaiverTypeEnum.String == selectedType.getWaiverType())) {

                                Intent i = new Intent(EditInstructionActivity.this,
                                        InstructionWaiverActivity.class);
                                i.putExtra(INSTRUCTION_TYPE_PARAMETER_KEY, selectedType);
                                startActivityForResult(i, WAIVER_ACTIVITY_REQUEST_CODE);
                            } else {
                                // Every other waiver type saves at once with the name of the None
                                // constant as its waiver value.
                                saveInstruction(WaiverTypeEnum.None.toString());
                            }
                        } else {
                            // The dialog shows every message formIsValid collected, separated by
                            // newlines.
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    EditInstructionActivity.this);
                            builder.setTitle(getString(R.string.instruction_form_validation_errors_title))
                                    .setMessage(validationErrors.toString())
                                    .setNegativeButton(getString(R.string.ok_button), null);
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    }
                });

            }
        }
    };

    private void saveInstruction(String waiver) {
        progressDialog = ProgressDialog.show(
                EditInstructionActivity.this,
                getString(R.string.updating_instruction_title),
                getString(R.string.updating_instruction_text)
        );

        Spinner instructionTypes = getSpinnerInstructionTypes();
        FrontDeskInstructionType selectedType = (FrontDeskInstructionType) instructionTypes
                .getSelectedItem();

        instruction.setTypeId(selectedType.getId());
        // The create date is reset to the current time on every save, not kept from the loaded
        // instruction.
        instruction.setCreateDateUTC(new Date());

        EditText txtInstruction = (EditText) findViewById(R.id.instruction_form_instruction);
        // Saves the plain text from the field, so any HTML markup in the stored text that the form
        // stripped on load is not restored.
        instruction.setText(txtInstruction.getText().toString());

        CheckBox chkNoExpDate = (CheckBox) findViewById(R.id.instruction_form_chk_noexpiration);
        // The picker date is used only while the no-expiration box is unchecked; a checked box
        // clears the expiration to null.
        if (!chkNoExpDate.isChecked()) {
            DatePicker dpExpireDate = (DatePicker) findViewById(R.id.instruction_form_expiration_date);
            Calendar expireDate = Calendar.getInstance();
            // DatePicker and Calendar both count months from 0, so the values pass straight
            // through; set(y, m, d) keeps the current hour, minute and second from getInstance.
            expireDate.set(dpExpireDate.getYear(), dpExpireDate.getMonth(),
                    dpExpireDate.getDayOfMonth());
            instruction.setExpirationDate(expireDate.getTime());
        } else {
            instruction.setExpirationDate(null);
        }

        DatePicker dpStartDate = (DatePicker) findViewById(R.id.instruction_form_start_date);
        Calendar startDate = Calendar.getInstance();
        startDate.set(dpStartDate.getYear(), dpStartDate.getMonth(),
                dpStartDate.getDayOfMonth());

        instruction.setStartDate(startDate.getTime());

        // The photo URL is overwritten only when a new photo was picked or taken, so an untouched
        // photo keeps its stored URL.
        if (photoSelected) {
            instruction.setPhotoUrl(photoFilePath);
        }

        WelraVia app = (WelraVia) getApplicationContext();
        // The outcome arrives in instructionUpdatedCallback, which dismisses the dialog opened
        // above.
        app.updateInstruction(instruction, waiver, instructionUpdatedCallback);
    }

    private WelraVia.BLAppCallback instructionUpdatedCallback = new WelraVia.BLAppCallback() {

        // Dismissing the dialog and showing the confirmation are posted through runOnUiThread
        // because both touch views.
        public void onSuccess(final Object response) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();

                    showConfirmationMessage();
                }
            });
        }

        public void onError(final AlertErrorData errorMessage) {
            // Passes false here, while the type-loading failure in dataLoadedCallback passes true.
            handleCallbackError(errorMessage, false);
        }

    };

    private View.OnClickListener takePhotoClickHandler = new View.OnClickListener() {

        public void onClick(View v) {
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // The Uri is stored in a field rather than read from the result Intent, because the
            // capture branch of onActivityResult loads the image from this Uri.
            extra = Util.getExtraOutputImageParameter(EditInstructionActivity.this.getContentResolver());

            i.putExtra(MediaStore.EXTRA_OUTPUT, extra);
            startActivityForResult(i, TAKE_PHOTO_REQUEST_CODE);
        }
    };

    private View.OnClickListener pickPhotoClickHandler = new View.OnClickListener() {
        public void onClick(View v) {
            // Lets the user choose an existing image; the choice returns under
            // PICK_PHOTO_REQUEST_CODE.
            Intent intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_PHOTO_REQUEST_CODE);
        }

    };

    private View.OnClickListener expireNowClickHandler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Uses the same check as submit; the expiry runs only when it returns false.
            if (!Util.checkUserIsManagementAndShowError(
                    EditInstructionActivity.this,
                    ((WelraVia) getApplication()).getLoggedInUser())) {
                // Set expiration to yesterday
                Calendar c = Calendar.getInstance();
                // The zone is set before the fields change, so "yesterday" is counted from the GMT
                // calendar date, not the device's local date; milliseconds are not cleared, so the
                // result is 23:59:00 plus the current millisecond.
                c.setTimeZone(TimeZone.getTimeZone("GMT"));
                c.add(Calendar.DATE, -1);
                c.set(Calendar.HOUR_OF_DAY, 23);
                c.set(Calendar.MINUTE, 59);
                c.set(Calendar.SECOND, 0);
                instruction.setExpirationDate(c.getTime());

                progressDialog = ProgressDialog.show(
                        EditInstructionActivity.this,
                        getString(R.string.updating_instruction_title),
                        getString(R.string.updating_instruction_text)
                );

                // Only the selected type's waiver kind is read here; the type id, text, dates and
                // photo in the form are not copied, so unsaved form edits are not sent.
                Spinner spInstructionTypes = getSpinnerInstructionTypes();
                FrontDeskInstructionType selectedType = (FrontDeskInstructionType) spInstructionTypes
                        .getSelectedItem();
                // Starts from the None constant's name; Boolean types send the waiver_true string
                // and String types the waiver_yes string, without opening the waiver screen.
                String waiverPositiveValue = WaiverTypeEnum.None.toString();
                if (WaiverTypeEnum.Boolean == selectedType.getWaiverType()) {
                    waiverPositiveValue = getString(R.string.waiver_true);
                }
                if (WaiverTypeEnum.String == selectedType.getWaiverType()) {
                    waiverPositiveValue = getString(R.string.waiver_yes);
                }
                WelraVia app = (WelraVia) getApplicationContext();
                // On success instructionExpiredCallback closes the screen with no confirmation
                // dialog.
                app.updateInstruction(
                        instruction,
                        waiverPositiveValue,
                        instructionExpiredCallback
                );
            }
        }
    };

    private AdapterView.OnItemSelectedListener instructionTypeSelectedHandler = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            FrontDeskInstructionType type = (FrontDeskInstructionType) parent
                    .getItemAtPosition(pos);
            // After a real user choice the expiration defaults, checkbox and comments are
            // re-derived from the new type; the first call after loading skips all of this.
            if (!EditInstructionActivity.this.dataJustLoaded) {
                DatePicker datePicker = (DatePicker) findViewById(R.id.instruction_form_expiration_date);

                // With no default expiration the picker is set one year ahead: the current month
                // and day are kept and only the year is increased by 1.
                if (type.isDefaultExpirationDateNothing()) {
                    Calendar c = Calendar.getInstance();
                    int cYear = c.get(Calendar.YEAR);
                    int cMonth = c.get(Calendar.MONTH);
                    int cDay = c.get(Calendar.DAY_OF_MONTH);
                    datePicker.updateDate(cYear + 1, cMonth, cDay);
                } else {
                    DatePicker dpStartDate = (DatePicker) findViewById(R.id.instruction_form_start_date);
                    Calendar startDate = Calendar.getInstance();
                    startDate.set(dpStartDate.getYear(), dpStartDate.getMonth(),
                            dpStartDate.getDayOfMonth());

                    // Otherwise the default expiration is the start picker's date moved forward by
                    // the type's default interval in its unit of measure.
                    Calendar expireDate = IntervalUtility.getDate(startDate, type
                                    .getDefaultExpirationInterval(),
                            type.getDefaultExpirationUnitOfMeasure());

                    datePicker.updateDate(expireDate.get(Calendar.YEAR),
                            expireDate.get(Calendar.MONTH),
                            expireDate.get(Calendar.DAY_OF_MONTH));
                }

                CheckBox chkNoExpDate = (CheckBox) findViewById(R.id.instruction_form_chk_noexpiration);
                // NotRequired shows the checkbox; Required and RequiredLimited uncheck and hide it
                // so an expiration date is always saved; any value not listed leaves the checkbox
                // as it is.
                switch (type.getExpirationOption()) {
                    case NotRequired:
                        chkNoExpDate.setVisibility(View.VISIBLE);
                        break;
                    case Required:
                    case RequiredLimited:
                        // Unchecking runs chkNoExpirationCheckedChanged when the box was checked,
                        // which enables the picker again.
                        chkNoExpDate.setChecked(false);
                        chkNoExpDate.setVisibility(View.GONE);
                        break;
                }

                setCommentsText(type);
                setItemModified();
            } else {
                // Only this one call is skipped; later selections run the full branch above.
                EditInstructionActivity.this.dataJustLoaded = false;
            }

        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private CompoundButton.OnCheckedChangeListener chkNoExpirationCheckedChanged = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            DatePicker dpExpDate = (DatePicker) findViewById(R.id.instruction_form_expiration_date);
            // A checked box disables the picker; saveInstruction then stores a null expiration.
            dpExpDate.setEnabled(!isChecked);
            setItemModified();
        }
    };

    /**
     * Collects every failure message rather than stopping at the first, so the dialog can list
     * them all.
     */
    private boolean formIsValid() {
        boolean valid = true;
        validationErrors = new StringBuilder();

        EditText txtInstruction = (EditText) findViewById(R.id.instruction_form_instruction);
        // This local name hides the instruction field inside this method.
        String instruction = txtInstruction.getText().toString();
        if (TextUtils.isEmpty(instruction)) {
            valid = false;
            validationErrors.append(getString(R.string.instruction_val_no_text));
        } else if (instruction.trim().length() > 3500) {
            valid = false;
            validationErrors.append(getString(R.string.instruction_val_too_long));
        }

        boolean validateDate = true;

        CheckBox chkNoExpDate = (CheckBox) findViewById(R.id.instruction_form_chk_noexpiration);
        // The checkbox counts only while visible, so a hidden one never turns the date check off.
        if (chkNoExpDate.getVisibility() == View.VISIBLE) {
            if (chkNoExpDate.isChecked()) {
                validateDate = false;
            }
        }

        Spinner types = getSpinnerInstructionTypes();
        FrontDeskInstructionType instructionType = (FrontDeskInstructionType) types
                .getSelectedItem();

        Enums.ExpirationOptionEnum expOption = instructionType
                .getExpirationOption();

        // NotRequired and Required skip the maximum-date check; only other options such as
        // RequiredLimited reach it.
        if ((expOption == Enums.ExpirationOptionEnum.NotRequired)
                || (expOption == Enums.ExpirationOptionEnum.Required)) {
            validateDate = false;
        }

        if (validateDate) {
            DatePicker dpExpireDate = (DatePicker) findViewById(R.id.instruction_form_expiration_date);
            int year = dpExpireDate.getYear();
            int month = dpExpireDate.getMonth();
            int day = dpExpireDate.getDayOfMonth();
            Calendar expireDate = Calendar.getInstance();
            expireDate.set(year, month, day);

            DatePicker dpStartDate = (DatePicker) findViewById(R.id.instruction_form_start_date);
            Calendar startDate = Calendar.getInstance();
            startDate.set(dpStartDate.getYear(), dpStartDate.getMonth(),
                    dpStartDate.getDayOfMonth());

            // The latest allowed expiration is the start picker's date plus the type's maximum
            // interval in its unit.
            Calendar maxExpireDate = IntervalUtility
                    .getDate(startDate,
                            instructionType.getMaximumExpirationInterval(),
                            instructionType.getMaxExpirationUnitOfMeasure());

            // A newline is added first only when an earlier message exists, so the messages appear
            // one per line.
            if (expireDate.after(maxExpireDate)) {
                if (!valid) {
                    validationErrors.append("\n");
                }
                valid = false;
                validationErrors
                        .append(getString(R.string.instruction_val_expire_date)
                                + " " + dateFormat.format(maxExpireDate.getTime()));
            }
        }

        return valid;
    }

    private WelraVia.BLAppCallback dataLoadedCallback = new WelraVia.BLAppCallback() {

        // The progress dialog opened in onCreate is dismissed before the types are bound.
        public void onSuccess(final Object response) {
            progressDialog.dismiss();
            final FrontDeskInstructionTypeArray types = (FrontDeskInstructionTypeArray) response;
            // Sorted by name so the spinner lists the types in ascending order.
            types.sortByNameAscending();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Raised before the adapter and selection are set, so the selection event that
                    // follows is absorbed by instructionTypeSelectedHandler.
                    EditInstructionActivity.this.dataJustLoaded = true;
                    Spinner spTypes = getSpinnerInstructionTypes();
                    ArrayAdapter<FrontDeskInstructionType> adapter = new ArrayAdapter<FrontDeskInstructionType>(
                            EditInstructionActivity.this,
                            android.R.layout.simple_spinner_item,
                            types
                    );
                    adapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spTypes.setAdapter(adapter);
                    // The position is found by matching the instruction's own type among the
                    // loaded types.
                    spTypes.setSelection(adapter.getPosition(instruction
                            .getInstructionType()));
                    setCommentsText(instruction.getInstructionType());
                    Button takePhoto = (Button) findViewById(R.id.instruction_form_but_take_new_photo);
                    takePhoto.setOnClickListener(takePhotoClickHandler);

                    Button pickPhoto = (Button) findViewById(R.id.instruction_form_but_pick_existing_photo);
                    pickPhoto.setOnClickListener(pickPhotoClickHandler);

                    CheckBox chkNoExpiration = (CheckBox) findViewById(R.id.instruction_form_chk_noexpiration);
                    DatePicker dpExpireDate = (DatePicker) findViewById(R.id.instruction_form_expiration_date);
                    Calendar c = Calendar.getInstance();

                    // The picker starts at today and is moved to the stored date below when one
                    // exists; any later date change marks the item modified.
                    dpExpireDate.init(c.get(Calendar.YEAR),
                            c.get(Calendar.MONTH),
                            c.get(Calendar.DAY_OF_MONTH),
                            new OnDateChangedListener() {

                                @Override
                                public void onDateChanged(DatePicker view,
                                                          int year, int monthOfYear,
                                                          int dayOfMonth) {
                                    setItemModified();
                                }
                            }
                    );

                    // The checkbox is checked before its listener is attached, so loading a
                    // missing expiration does not mark the item modified.
                    if (instruction.getExpirationDate() == null) {
                        chkNoExpiration.setChecked(true);
                        dpExpireDate.setEnabled(false);
                    } else {
                        c.setTime(instruction.getExpirationDate());
                        dpExpireDate.updateDate(c.get(Calendar.YEAR),
                                c.get(Calendar.MONTH),
                                c.get(Calendar.DAY_OF_MONTH));
                    }

                    chkNoExpiration.setOnCheckedChangeListener(chkNoExpirationCheckedChanged);

                    TextView txtInstructionText = (TextView) findViewById(R.id.instruction_form_instruction);
                    // The HTML text is turned into plain text for editing, and the text watcher is
                    // added only afterwards, so filling the field does not reach it.
                    txtInstructionText.setText(Html.fromHtml(instruction.getText()).toString());
                    txtInstructionText.addTextChangedListener(trackTextChange);

                    if (!TextUtils.isEmpty(instruction.getPhotoUrl())) {
                        final WelraVia app = (WelraVia) getApplicationContext();
                        final Photo p = app.getPhoto(instruction.getPhotoUrl());
                        if (p != null) {
                            Bitmap b = BitmapFactory.decodeByteArray(p.getImage(), 0, p.getImage().length);
                            ImageView i = (ImageView) findViewById(R.id.instruction_form_photo);
                            i.setImageBitmap(b);
                            // Tapping the stored photo opens MarketplaceSeePhotoActivity with the
                            // photo's image URL.
                            i.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(EditInstructionActivity.this, MarketplaceSeePhotoActivity.class);
                                    i.putExtra("image_url", p.getImageUrl());
                                    startActivity(i);
                                }
                            });
                        }
                    }

                    // The spinner listener is attached only after the initial selection, together
                    // with dataJustLoaded, so loading does not overwrite the stored expiration.
                    spTypes.setOnItemSelectedListener(instructionTypeSelectedHandler);

                    Button expireNow = (Button) findViewById(R.id.instruction_form_but_expire_now);
                    expireNow.setOnClickListener(expireNowClickHandler);

                    Button submit = (Button) findViewById(R.id.instruction_form_submit);
                    submit.setOnClickListener(submitClickHandler);

                    DatePicker dpStartDate = (DatePicker) findViewById(R.id.instruction_form_start_date);

                    // The start picker shows the instruction's stored start date, and its listener
                    // marks the item modified when the date changes.
                    c.setTime(instruction.getStartDate());
                    dpStartDate.init(c.get(Calendar.YEAR),
                            c.get(Calendar.MONTH),
                            c.get(Calendar.DAY_OF_MONTH),
                            new OnDateChangedListener() {

                                @Override
                                public void onDateChanged(DatePicker view, int year,
                                                          int monthOfYear, int dayOfMonth) {
                                    setItemModified();
                                }
                            }
                    );
                }
            });
        }

        public void onError(AlertErrorData errorMessage) {
            // Passes true here, while the save and expire failures pass false.
            handleCallbackError(errorMessage, true);
        }
    };

    /** The camera's output Uri is kept when the screen is made again while the camera is open. */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onRestoreInstanceState.
        outState.putParcelable("extra", extra);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // On recreation this runs before onActivityResult delivers the camera result, so extra is
        // set again by the time the capture branch reads it.
        extra = savedInstanceState.getParcelable("extra");
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PICK_PHOTO_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // Set only when a thumbnail was made, so a failed pick keeps the stored photo.
                    Uri selectedImage = data.getData();
                    // getThumbnail may return null, which is checked here.
                    BitmapData bitmapData = Util.getThumbnail(getContentResolver(), selectedImage);
                    if (bitmapData != null) {
                        photoSelected = true;
                        ImageView photo = (ImageView) findViewById(R.id.instruction_form_photo);
                        photo.setImageBitmap(bitmapData.getBitmap());
                        photoFilePath = bitmapData.getFilePath();
                    }
                    // The item is marked modified even when no thumbnail could be made.
                    setItemModified();
                }
                break;

            case TAKE_PHOTO_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // Unlike the pick branch, photoSelected is set before the thumbnail is made,
                    // and the thumbnail is not null-checked.
                    this.photoSelected = true;
                    BitmapData b = Util.getThumbnail(getContentResolver(), extra);
                    ImageView photo = (ImageView) findViewById(R.id.instruction_form_photo);
                    photo.setImageBitmap(b.getBitmap());
                    // Stores the image Uri as a string rather than a file path, which is what
                    // saveInstruction later sends as the photo URL.
                    photoFilePath = b.getBitmapUri().toString();
                    setItemModified();
                }
                break;

            case WAIVER_ACTIVITY_REQUEST_CODE:
                // Only RESULT_OK saves; a cancelled waiver screen leaves the instruction unsent
                // and the form open.
                if (resultCode == RESULT_OK) {
                    String waiverValue = data.getExtras().getString(
                            WAIVER_RESULT_PARAMETER_KEY);
                    saveInstruction(waiverValue);
                }
                break;
        }
    }

    private WelraVia.BLAppCallback instructionExpiredCallback = new WelraVia.BLAppCallback() {

        // A successful expiry closes the screen directly, skipping the confirmation message used
        // after a normal save.
        public void onSuccess(final Object response) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    finish();
                }
            });
        }

        public void onError(final AlertErrorData errorMessage) {
            // The flag matches the save failure path.
            handleCallbackError(errorMessage, false);
        }

    };

    /**
     * The confirmation text comes from the type currently selected in the spinner, which is the
     * type just saved.
     */
    private void showConfirmationMessage() {
        Spinner types = getSpinnerInstructionTypes();
        FrontDeskInstructionType instructionType = (FrontDeskInstructionType) types
                .getSelectedItem();

        // An empty confirmation text closes the screen at once; otherwise the dialog's OK button
        // closes it.
        if (!TextUtils.isEmpty(instructionType.getConfirmationMessageText())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    this);
            builder.setTitle(getString(R.string.instruction_submitted_title))
                    .setMessage(
                            instructionType.getConfirmationMessageText())
                    .setNegativeButton(getString(R.string.ok_button),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    finish();
                                }
                            }
                    );
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            finish();
        }
    }
}
