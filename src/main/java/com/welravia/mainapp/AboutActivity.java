/*
 * Builds the about screen once when created: the installed version name and the current year are
 * formatted into their string resources, each of three labels opens its URL in a viewing app, and
 * the comments label opens a mail chooser.
 */
package com.welravia.mainapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

/**
 * About screen, opened from the login screen: the app version, the comments e-mail and links to
 * the site, its terms and its privacy policy.
 */
public class AboutActivity extends Activity {

	private static final String SITE_URL = "https://www.portal.example/";
	private static final String TERMS_URL = "https://www.portal.example/terms";
	private static final String PRIVACY_URL = "https://www.portal.example/privacy";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		// If the package lookup fails, the version label keeps the text the layout gives it.
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, pinfo.versionName));
		} catch (PackageManager.NameNotFoundException e) {

		}

		TextView copyright = (TextView) findViewById(R.id.copyright_label);
		copyright.setText(getString(R.string.copyright, Calendar.getInstance().get(Calendar.YEAR)));

		findViewById(R.id.about_comments).setOnClickListener(commentsClick);
		openOnClick(R.id.about_blsite_link, SITE_URL);
		openOnClick(R.id.about_terms_link, TERMS_URL);
		openOnClick(R.id.about_privacy_link, PRIVACY_URL);
	}

	/**
	 * Sets a click listener that hands the URL to any app that can view it.
	 */
	private void openOnClick(int viewId, final String url) {
		findViewById(viewId).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
	}

	private View.OnClickListener commentsClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(Intent.ACTION_SEND);

			// The message/rfc822 type asks for mail apps, and EXTRA_EMAIL takes a String array, so
			// the one address goes in a one-element array.
			i.setType("message/rfc822");
			i.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.COMMENTS_EMAIL_ADDRESS) });
			i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.comments_email_subject));

			// An ActivityNotFoundException is caught here, so the click then leaves the screen
			// unchanged.
			try {
				startActivity(Intent.createChooser(i, null));
			} catch (ActivityNotFoundException ex) {

			}
		}
	};

}
