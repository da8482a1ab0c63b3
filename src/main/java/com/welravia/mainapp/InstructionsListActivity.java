/*
 * Shows the front desk's instructions as a list sorted by start date, newest first, with a button
 * to create a new instruction and item clicks that open an editor. Each time the screen resumes,
 * it builds the UI straight from the application's cached front desk info if that info has been
 * obtained. Otherwise it shows a progress dialog and requests the info through a callback, which
 * builds the UI on the UI thread and then dismisses the dialog. A refresh from the inherited menu
 * rebuilds the UI from the cached info.
 */
package com.welravia.mainapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welravia.adapters.InstructionsAdapter;
import com.welravia.db.Building;
import com.welravia.db.FrontDeskInstruction;
import com.welravia.db.customobjects.FrontDeskInfo;

public class InstructionsListActivity extends MainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * This runs on every return to the screen, so coming back from the edit or new-instruction
	 * screens reloads the list from the current cached info.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		WelraVia app = (WelraVia) getApplicationContext();
		
		if (app.isFrontDeskInfoObtained()) {
			FrontDeskInfo info = app.getFrontDeskInfoLocal();
			loadUI(info);
		}
		else {
			// The dialog is stored in the inherited field so that handleCallbackError can dismiss
			// it if the request fails.
			progressDialog = ProgressDialog.show(this, getString(R.string.loading_title), getString(R.string.loading_text));
			app.getFrontDeskInfo(instructionsReadyCallback);
		}
	}
	
	/**
	 * Expired instructions are not editable, so clicking one does nothing; other instructions are
	 * passed whole to the editor as the "instruction" extra.
	 */
	private AdapterView.OnItemClickListener instructionListItemClick = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View clickedView, int position,
				long id) {
			InstructionsAdapter items = (InstructionsAdapter)parent.getAdapter();
			FrontDeskInstruction inst = items.getItem(position);
			if (!inst.isExpired()){
				Intent edit = new Intent(InstructionsListActivity.this, EditInstructionActivity.class);
				edit.putExtra("instruction", inst);
				startActivity(edit);
			}
		}
		
	};
	
	private View.OnClickListener newInstructionClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			Intent newInstructionIntent = new Intent(InstructionsListActivity.this, NewInstructionActivity.class);
			startActivity(newInstructionIntent);
		}
	};
	
	/**
	 * Calls setContentView on every load, so views, adapter and listeners are all recreated
	 * instead of updating an existing list.
	 */
	private void loadUI(FrontDeskInfo frontDeskInfo){
		setContentView(R.layout.instructions_list);
		
		WelraVia app = (WelraVia) getApplicationContext();
		
		TextView title = (TextView) findViewById(R.id.instructions_list_title);
		title.setText(getString(R.string.instructions_list_title, app.getFrontDeskCount()));
		
		// The instructions are sorted before being handed to the adapter, so the list shows the
		// newest start date at the top.
		frontDeskInfo.getInstructions().sortByStartDateDescending();
		
		ListView instructionsList = (ListView)findViewById(R.id.instructions_list);
		instructionsList.setAdapter(new InstructionsAdapter(this,R.layout.instructions_list_item, frontDeskInfo.getInstructions()));
		instructionsList.setOnItemClickListener(instructionListItemClick);
		
		Button newInstruction = (Button)findViewById(R.id.instructions_butNew);
		newInstruction.setOnClickListener(newInstructionClick);
	}
	
	/**
	 * On success the response is cast to FrontDeskInfo; the UI work is posted with runOnUiThread
	 * because the callback may arrive on another thread.
	 */
	private WelraVia.BLAppCallback instructionsReadyCallback = new WelraVia.BLAppCallback() {
		
		@Override
		public void onSuccess(Object response) {
			final FrontDeskInfo frontDeskInfo = (FrontDeskInfo)response;
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					loadUI(frontDeskInfo);
					progressDialog.dismiss();
				}
			});
		}
		
		@Override
		public void onError(WelraVia.AlertErrorData errorMessage) {
			// Passing true means that if the error dialog is closed through its negative button,
			// this screen finishes; a null error finishes it immediately.
			handleCallbackError(errorMessage, true);
		}
	};

	/**
	 * Called by MainActivity after a menu refresh succeeds; the building argument is ignored and
	 * the list is rebuilt from the application's cached info.
	 */
	@Override
	protected void onDataRefreshed(Building building) {
		WelraVia app = (WelraVia) getApplicationContext();
		FrontDeskInfo info = app.getFrontDeskInfoLocal();
		loadUI(info);
	}
	
}
