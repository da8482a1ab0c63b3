/*
 * Shows one building contact's details and offers three actions on it: dialing the work phone,
 * composing an email, and adding the contact to the device address book. onCreate reads the
 * contact from the launching intent's extras, then loadUI fills the views. The click listeners all
 * read the same contact field, which onCreate sets before any view can be clicked. Rows with an
 * empty phone or email are hidden, so their listeners never run with an empty value.
 */
package com.welravia.mainapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.welravia.db.BuildingContact;
import com.welravia.imageLoader.ImageLoader;
import com.welravia.ws.Enums;

public class BuildingContactDetailActivity extends Activity {

	/**
	 * Callers must put a BuildingContact in the intent extras under this key. If the intent has no
	 * extras bundle, or the value is of another type, onCreate throws when it reads it.
	 */
	public static final String CONTACT_PARAM_KEY = "contact";
	
	private ImageLoader imageLoader = null;
	private BuildingContact contact = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.building_contact_detail);

		imageLoader = new ImageLoader(getApplicationContext(), R.drawable.guest_placeholder);

		contact = (BuildingContact)getIntent().getExtras().get(CONTACT_PARAM_KEY);
		
		loadUI();
	}

	private void loadUI() {

		ImageView image = (ImageView)findViewById(R.id.building_contact_detail_photo);
		// Picks the image in priority order: the photo URL if it is non-empty, otherwise a bundled
		// icon chosen by the contact's icon id, otherwise the guest placeholder.
		if(!TextUtils.isEmpty(contact.getPhotoUrl())) {
			image.setTag(contact.getPhotoUrl());
			imageLoader.DisplayImage(contact.getPhotoUrl(), image);
		} else {
			if(contact.getIconId() != Enums.ContactIconEnum.None) {
				// The drawable is looked up by name at runtime, so an icon id whose Value() is 3
				// resolves to building_contact_icon_3. getIdentifier returns 0 when no drawable
				// has that name.
				String mDrawableName = "building_contact_icon_" + contact.getIconId().Value();
				int resID = getResources().getIdentifier(mDrawableName , "drawable", getPackageName());
				image.setImageResource(resID);
			} else {
				image.setImageResource(R.drawable.guest_placeholder);
			}
			
		}
		
		TextView name = (TextView)findViewById(R.id.building_contact_detail_lblName);
		name.setText(contact.getFullName());
		
		TextView title = (TextView)findViewById(R.id.building_contact_detail_lblTitle);
		title.setText(contact.getTitle());
		
		Button addToAddressBook = (Button)findViewById(R.id.building_contact_detail_butAddAddressBook);
		addToAddressBook.setOnClickListener(addToAddressBookClick);
		
		// With no work phone, both the phone row and the address book button are hidden, so a
		// contact can be added to the address book only when it has a phone number.
		if(TextUtils.isEmpty(contact.getWorkPhone())) {
			addToAddressBook.setVisibility(View.GONE);
			TableRow phoneRow = (TableRow)findViewById(R.id.building_contact_detail_phone_row);
			phoneRow.setVisibility(View.GONE);
		} else {
			Button butCall = (Button)findViewById(R.id.building_contact_detail_butCall);
			butCall.setText(contact.getWorkPhone());
			butCall.setOnClickListener(callNumberClick);
		}
		
		if(TextUtils.isEmpty(contact.getEmailAddress())) {
			TableRow emailRow = (TableRow)findViewById(R.id.building_contact_detail_email_row);
			emailRow.setVisibility(View.GONE);
		} else {
			Button butEmail = (Button)findViewById(R.id.building_contact_detail_butEmail);
			butEmail.setText(contact.getEmailAddress());
			butEmail.setOnClickListener(emailClick);
		}
		
		
		
		
	}
	
	private View.OnClickListener addToAddressBookClick = new View.OnClickListener() {
        public void onClick(View v) {
        	// ACTION_INSERT with the contacts content type opens the system's new-contact editor,
        	// prefilled with the name, phone and email, and the user confirms the save there.
        	Intent intent = new Intent(Intent.ACTION_INSERT);
    		
    		intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
    		
    		intent.putExtra(ContactsContract.Intents.Insert.NAME, contact.getFullName());
    		intent.putExtra(ContactsContract.Intents.Insert.PHONE, contact.getWorkPhone());
    		intent.putExtra(ContactsContract.Intents.Insert.EMAIL, contact.getEmailAddress());
    		
    		startActivity(intent);
        }	
    };
    
    private View.OnClickListener callNumberClick = new View.OnClickListener() {
        public void onClick(View v) {
        	// ACTION_DIAL only opens the dialer with the number filled in; it does not place the
        	// call.
        	Intent callIntent = new Intent(Intent.ACTION_DIAL);
        	callIntent.setData(Uri.parse("tel:" + contact.getWorkPhone()));
        	startActivity(callIntent);
        }	
    };
    
    private View.OnClickListener emailClick = new View.OnClickListener() {
        public void onClick(View v) {
        	Intent i = new Intent(Intent.ACTION_SEND);
        	// The message/rfc822 type aims the chooser at email apps. EXTRA_EMAIL expects an array
        	// of addresses, so the single address is wrapped in a one-element array.
        	i.setType("message/rfc822");
        	i.putExtra(Intent.EXTRA_EMAIL, new String[]{contact.getEmailAddress()});
        	// If no app can handle the intent, the exception is caught and the click does nothing.
        	try {
        	    startActivity(Intent.createChooser(i, null));
        	} catch (ActivityNotFoundException ex){}
        }	
    };
}
