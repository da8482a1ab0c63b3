/*
 * Shows one marketplace photo full screen, looked up by its URL through the application. The
 * screen closes when no photo is found.
 */
package com.welravia.mainapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.welravia.db.Photo;

public class MarketplaceSeePhotoActivity extends MainActivity {

	public static final String IMAGE_URL_KEY = "image_url";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.marketplace_see_photo);
		
		String photoUrl = getIntent().getStringExtra(IMAGE_URL_KEY);
		
		WelraVia app = (WelraVia)getApplicationContext();
		// A null result (nothing stored for this URL) closes the screen without showing anything.
		Photo p = app.getPhoto(photoUrl);
		
		if (p != null) {
			ImageView img = (ImageView)findViewById(R.id.marketplace_see_photo_img);
			
			// The stored image bytes are decoded whole into a Bitmap.
			Bitmap b = BitmapFactory.decodeByteArray(p.getImage(), 0, p.getImage().length);
			
			img.setImageBitmap(b);
		} else {
			finish();
		}
	}
}
