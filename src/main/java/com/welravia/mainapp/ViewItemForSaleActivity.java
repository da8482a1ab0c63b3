/*
 * Shows one marketplace listing that the caller passes in as a serialized MarketplaceItem extra.
 * onCreate copies its fields into the layout's labels, loads up to two photos through ImageLoader
 * and attaches tap listeners. onCreate stores the item in a field, and the listeners read that
 * field only when tapped, so it must be set before any tap can arrive. Each tap hands off to
 * another screen: an email chooser, the full-size photo viewer, the full description screen or a
 * browser.
 */
package com.welravia.mainapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravia.db.MarketplaceItem;
import com.welravia.db.User;
import com.welravia.imageLoader.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class ViewItemForSaleActivity extends MainActivity
{
	// statics
	public static final String ITEM_PARAM_KEY = "mk_item";

	/**
	 * Set once in onCreate and then only read, both here and by every click listener.
	 */
	private MarketplaceItem marketplaceItem;
	private ImageLoader imageLoader;
	
	@Override	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.marketplace_item_for_sale);
		
		// get the item
		marketplaceItem = (MarketplaceItem) getIntent().getSerializableExtra(ITEM_PARAM_KEY);
		// The placeholder drawable is what each photo view shows while its image loads.
		imageLoader = new ImageLoader(getApplicationContext(), R.drawable.photo_placeholder);
		
		TextView txtTitle = (TextView) findViewById(R.id.marketplace_item_for_sale_lblSubject);
		txtTitle.setText(marketplaceItem.getSubject());
		
		// The header and the title labels both show the subject.
		TextView txtHeader = (TextView) findViewById(R.id.marketplace_item_for_sale_lblTitle);
		txtHeader.setText(marketplaceItem.getSubject());
		
		TextView txtPrice = (TextView) findViewById(R.id.marketplace_item_for_sale_lblPrice);
		txtPrice.setText(marketplaceItem.getPrice());
		
		TextView txtEmail = (TextView) findViewById(R.id.marketplace_item_for_sale_lblReplyEmail);
		txtEmail.setText(marketplaceItem.getReplyEmail());	
		txtEmail.setClickable(true);
		// Tapping the reply address opens an email draft built by sendEmailClick.
		txtEmail.setOnClickListener(sendEmailClick);
		
		TextView txtPostedBy = (TextView) findViewById(R.id.marketplace_item_for_sale_lblPostedBy);
		txtPostedBy.setText(marketplaceItem.getPosterName());
		
		TextView lblExpiresOn = (TextView) findViewById(R.id.marketplace_item_for_sale_lblExpiresOn);
		// With no expiry date the label keeps whatever text the layout gives it.
		if(marketplaceItem.getExpireDate() != null)
		{
			// The date pattern comes from the DATE_FORMAT string resource and is applied in the
			// device's default locale.
			SimpleDateFormat dateFormat = new SimpleDateFormat(getResources().getString(R.string.DATE_FORMAT), Locale.getDefault());
			lblExpiresOn.setText(dateFormat.format(marketplaceItem.getExpireDate()));
		}
		
		TextView txtDesc = (TextView) findViewById(R.id.marketplace_item_for_sale_lblDescription);
		txtDesc.setText(marketplaceItem.getText());	
		// The description label may show only part of the text, so a tap opens the full text on
		// its own screen.
		txtDesc.setOnClickListener(viewDescriptionClick);
		
		TextView txtRelatedLink = (TextView) findViewById(R.id.marketplace_item_for_sale_lblRelatedLink);
		txtRelatedLink.setText(marketplaceItem.getRelatedWebLink());
		txtRelatedLink.setOnClickListener(relatedLinkClick);

		// The approval date is shown as the posting date; when it is null the label is left as
		// laid out.
		if(marketplaceItem.getApproveDate() != null)
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat(getResources().getString(R.string.DATE_FORMAT), Locale.getDefault());
			TextView lblDatePosted = (TextView) findViewById(R.id.marketplace_item_for_sale_lblDatePosted);
			lblDatePosted.setText(dateFormat.format(marketplaceItem.getApproveDate()));
		}
		
		// The first photo view is loaded only when a URL exists, but it is never hidden; the
		// second photo view is removed when it has no URL.
		if(marketplaceItem.getPhoto1Url() != null)
		{
			ImageView photo1 = (ImageView) findViewById(R.id.marketplace_item_for_sale_photo1);
			photo1.setTag(marketplaceItem.getPhoto1Url());
			imageLoader.DisplayImage(marketplaceItem.getPhoto1Url(), photo1);
			photo1.setOnClickListener(viewPhoto1);
		}
		
		if(marketplaceItem.getPhoto2Url() != null)
		{
			ImageView photo2 = (ImageView) findViewById(R.id.marketplace_item_for_sale_photo2);
			photo2.setTag(marketplaceItem.getPhoto2Url());
			imageLoader.DisplayImage(marketplaceItem.getPhoto2Url(), photo2);
			photo2.setOnClickListener(viewPhoto2);			
		}
		else
		{
			// GONE removes the view from layout entirely, so the missing second photo leaves no
			// blank space.
			ImageView photo2 = (ImageView) findViewById(R.id.marketplace_item_for_sale_photo2);
			photo2.setVisibility(View.GONE);
		}		
	}
	
	// send email
	private View.OnClickListener sendEmailClick = new View.OnClickListener()
	{		
		@Override
		public void onClick(View v)
		{
	  		Intent i = new Intent(android.content.Intent.ACTION_SEND);

	  		// The message/rfc822 type narrows the chooser to apps that handle email.
	  		i.setType("message/rfc822");
	  		// EXTRA_EMAIL takes a String array, so the single reply address is wrapped in a
	  		// one-element array.
	  		i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ marketplaceItem.getReplyEmail() });
	  		i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Re: " + marketplaceItem.getSubject());
	  		
	  		// body
	  		User user = ((WelraVia) getApplicationContext()).getLoggedInUser();
	  		// The body has three lines: "sent from" plus the user's first and last name, then the
	  		// post date, then the poster's name. For a user Ann Lee the first line is the resource
	  		// text followed by "Ann Lee".
	  		String body = getString(R.string.marketplace_email_sent_from) + user.getFirstName() + " " + user.getLastName() + "\n";
	  		body += getString(R.string.marketplace_email_post_date);

	  		// When there is no approval date, the post-date line reads "N/A" in place of a
	  		// formatted date.
	  		if(marketplaceItem.getApproveDate() != null)
	  		{
	  			SimpleDateFormat dateFormat = new SimpleDateFormat(getResources().getString(R.string.DATE_FORMAT), Locale.getDefault());
	  			body += dateFormat.format(marketplaceItem.getApproveDate()) + "\n";
	  		}
	  		else
	  		{
	  			body += "N/A\n";
	  		}
	  		body += getString(R.string.marketplace_email_posted_by) + marketplaceItem.getPosterName() + "\n";
	  		i.putExtra(android.content.Intent.EXTRA_TEXT, body);
	  		
	  		try
	  		{
	  			// The chooser gets a null title. If no app can handle the Intent, the exception is
	  			// caught and the tap does nothing.
	  			startActivity(Intent.createChooser(i, null));
	  		}
	  		catch (android.content.ActivityNotFoundException ex)
			{
	  			// no app available to send the email
			}
		}
	};

	// view photo
	private View.OnClickListener viewPhoto1 = new View.OnClickListener()
	{	
		@Override
		public void onClick(View v)
		{
			Intent i = new Intent(ViewItemForSaleActivity.this, MarketplaceSeePhotoActivity.class);
			// The photo screen receives the URL under the "image_url" key; it is the same URL that
			// was loaded into the photo view.
			i.putExtra("image_url", marketplaceItem.getPhoto1Url());
			startActivity(i);
		}
	};	

	// view photo
	private View.OnClickListener viewPhoto2 = new View.OnClickListener()
	{	
		@Override
		public void onClick(View v)
		{
			Intent i = new Intent(ViewItemForSaleActivity.this, MarketplaceSeePhotoActivity.class);
			i.putExtra("image_url", marketplaceItem.getPhoto2Url());
			startActivity(i);
		}
	};

	// view the entire description
	private View.OnClickListener viewDescriptionClick = new View.OnClickListener()
	{		
		@Override
		public void onClick(View v)
		{			
			Intent descIntent = new Intent(ViewItemForSaleActivity.this, ViewItemForSaleDescActivity.class);
			// Only the description text is passed, under the key the description screen reads.
			descIntent.putExtra(ViewItemForSaleDescActivity.ITEM_DESC_PARAM, marketplaceItem.getText());
			startActivity(descIntent);
		}
	};

	// open related link in browser
	private View.OnClickListener relatedLinkClick = new View.OnClickListener()
	{		
		@Override
		public void onClick(View v)
		{					
			String weblink = marketplaceItem.getRelatedWebLink();
			
			// A null or empty link makes the tap do nothing.
			if(weblink != null && weblink.length() > 0)
			{
				if(!weblink.startsWith("http://") && !weblink.startsWith("https://"))
				{
					weblink = "http://" + weblink;
				}

				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(weblink));
				startActivity(browserIntent);
			}
		}
	};	
}
