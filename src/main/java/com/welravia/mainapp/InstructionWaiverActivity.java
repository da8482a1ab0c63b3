/*
 * Shows the waiver for the FrontDeskInstructionType passed as "instruction_type" and reports back
 * to the caller whether it was accepted. A Boolean waiver type shows agree and disagree buttons.
 * Every other type shows a text field that must contain "yes". Acceptance returns RESULT_OK with a
 * "waiver_result" extra, while disagree and cancel return RESULT_CANCELED.
 */
package com.welravia.mainapp;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welravia.db.FrontDeskInstructionType;
import com.welravia.ws.Enums;

public class InstructionWaiverActivity extends MainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.maint_request_waiver);

		Button agreeButton = (Button) findViewById(R.id.maint_request_waiver_boolean_agree_button);
		Button disagreeButton = (Button) findViewById(R.id.maint_request_waiver_boolean_disagree_button);
		Button submitButton = (Button) findViewById(R.id.maint_request_waiver_string_submit_button);
		Button cancelButton = (Button) findViewById(R.id.maint_request_waiver_string_cancel_button);

		agreeButton.setOnClickListener(agreeClick);
		disagreeButton.setOnClickListener(disagreeClick);
		submitButton.setOnClickListener(submitClick);
		cancelButton.setOnClickListener(cancelClick);

		FrontDeskInstructionType instructionType = (FrontDeskInstructionType) getIntent().getSerializableExtra("instruction_type");
		if (Enums.WaiverTypeEnum.Boolean == instructionType.getWaiverType()) {
			findViewById(R.id.maint_request_waiver_boolean_section).setVisibility(View.VISIBLE);
			findViewById(R.id.maint_request_waiver_string_section).setVisibility(View.GONE);
		} else {
			findViewById(R.id.maint_request_waiver_boolean_section).setVisibility(View.GONE);
			findViewById(R.id.maint_request_waiver_string_section).setVisibility(View.VISIBLE);
		}
		TextView waiverTitle = (TextView) findViewById(R.id.maint_request_waiver_title);
		waiverTitle.setText(instructionType.getWaiverTitle());
		TextView waiverText = (TextView) findViewById(R.id.maint_request_waiver_text);
		// The waiver text is rendered as HTML.
		waiverText.setText(Html.fromHtml(instructionType.getWaiverText()));
	}

	private OnClickListener agreeClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// putExtra adds to the launching intent and returns it, so the result also carries the
			// original extras, including "instruction_type".
			setResult(Activity.RESULT_OK, getIntent().putExtra("waiver_result", getString(R.string.waiver_true)));
			finish();
		}
	};

	private OnClickListener disagreeClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	};

	private OnClickListener submitClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			EditText text = (EditText) findViewById(R.id.maint_request_waiver_string_txtValue);
			String enteredValue = text.getText().toString();
			// Accepts "yes" in any case, with no trimming. Any other entry does nothing, and the
			// activity stays open.
			if ("yes".equalsIgnoreCase(enteredValue)) {
				setResult(Activity.RESULT_OK, getIntent().putExtra("waiver_result", "yes"));
				finish();
			}

		}
	};

	private OnClickListener cancelClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	};
}
