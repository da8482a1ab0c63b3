/*
 * Presents a request category's waiver and reports whether the user accepted it. The category
 * comes from the "maint_request_category" extra; a Boolean waiver type shows the agree/disagree
 * section, and any other type shows a section where the user types a confirmation. Acceptance
 * finishes with RESULT_OK and a "waiver_result" extra holding the waiver_true or waiver_yes
 * string; every other path finishes with RESULT_CANCELED.
 */
package com.welravia.mainapp;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welravia.db.MaintRequestCategory;
import com.welravia.ws.Enums;

public class MaintRequestWaiverActivity extends MainActivity {

	private View.OnClickListener agreeClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// The result intent is the starting intent with "waiver_result" added.
			setResult(Activity.RESULT_OK,
					getIntent().putExtra("waiver_result", getString(R.string.waiver_true)));
			finish();
		}
	};

	private View.OnClickListener disagreeClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	};

	private View.OnClickListener submitClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			EditText text = (EditText) findViewById(R.id.maint_request_waiver_string_txtValue);
			String enteredValue = text.getText().toString();

			// Any case variant of the waiver_yes string counts as acceptance; any other entry
			// cancels.
			if (getString(R.string.waiver_yes).equalsIgnoreCase(enteredValue)) {
				setResult(Activity.RESULT_OK,
						getIntent().putExtra("waiver_result", getString(R.string.waiver_yes)));
			} else {
				setResult(Activity.RESULT_CANCELED);
			}
			// The screen closes on either outcome, so a wrong entry ends the waiver instead of
			// allowing a retry.
			finish();
		}
	};

	private View.OnClickListener cancelClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maint_request_waiver);

		Button agreeButton = (Button) findViewById(R.id.maint_request_waiver_boolean_agree_button);
		Button disagreeButton = (Button) findViewById(R.id.maint_request_waiver_boolean_disagree_button);

		Button submitButton = (Button) findViewById(R.id.maint_request_waiver_string_submit_button);
		Button cancelButton = (Button) findViewById(R.id.maint_request_waiver_string_cancel_button);

		// All four buttons get listeners, though only one section is visible.
		agreeButton.setOnClickListener(agreeClick);
		disagreeButton.setOnClickListener(disagreeClick);

		submitButton.setOnClickListener(submitClick);
		cancelButton.setOnClickListener(cancelClick);

		MaintRequestCategory category = (MaintRequestCategory) getIntent().getSerializableExtra(
				"maint_request_category");

		// Any waiver type other than Boolean falls through to the typed-confirmation section.
		if (category.getWaiverType() == Enums.WaiverTypeEnum.Boolean) {
			findViewById(R.id.maint_request_waiver_boolean_section).setVisibility(View.VISIBLE);
			findViewById(R.id.maint_request_waiver_string_section).setVisibility(View.GONE);
		} else {
			findViewById(R.id.maint_request_waiver_boolean_section).setVisibility(View.GONE);
			findViewById(R.id.maint_request_waiver_string_section).setVisibility(View.VISIBLE);
		}

		TextView waiverTitle = (TextView) findViewById(R.id.maint_request_waiver_title);
		waiverTitle.setText(category.getWaiverTitle());

		TextView waiverText = (TextView) findViewById(R.id.maint_request_waiver_text);
		// The waiver text is rendered as HTML rather than plain text.
		waiverText.setText(Html.fromHtml(category.getWaiverText()));

	}
}
