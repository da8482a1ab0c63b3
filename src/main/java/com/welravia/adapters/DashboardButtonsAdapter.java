/*
 * Builds each dashboard tile view from a DashboardButton. The button's kind chooses a built-in
 * icon and label, and the badge shows a positive count only for some kinds. A backing module can
 * then override both the icon and the label. Module icons come from the application's photo cache
 * or from a background download task, and the image view's tag links a recycled view to the path
 * it is waiting for.
 */
package com.welravia.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravia.db.Photo;
import com.welravia.mainapp.WelraVia;
import com.welravia.mainapp.R;
import com.welravia.mainapp.Util;

import java.util.ArrayList;

public class DashboardButtonsAdapter extends ArrayAdapter<DashboardButton>
{
	
	/**
	 * Same list instance as the superclass holds; rows are read from it by position.
	 */
	private ArrayList<DashboardButton> items = null;

    public DashboardButtonsAdapter(Context context, int textViewResourceId, ArrayList<DashboardButton> objects) 
    {
          super(context, textViewResourceId, objects);
          items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
          View v = convertView;

          if(v == null)
          {
              LayoutInflater vi = LayoutInflater.from(getContext());
              v = vi.inflate(R.layout.dashboard_button, null);
          }
          
          DashboardButton b = items.get(position);
          
          if (b != null)
          {
          //This is the image that shows our icon
          ImageView imageButton = ((ImageView) v.findViewById(R.id.dashboard_button_image));
          // Clears both bitmap and background because a recycled view may still show another
          // tile's icon; the switch below sets the background and a module icon sets the bitmap.
          imageButton.setImageBitmap(null);
          imageButton.setBackgroundDrawable(null);
          
          //This is our text label
          TextView buttonText = ((TextView) v.findViewById(R.id.dashboard_button_text));
          
          //This is the badge that shows how many new items we have
          TextView badgeCount = ((TextView) v.findViewById(R.id.dashboard_badge_count));
          
          ImageView badgeImage = ((ImageView) v.findViewById(R.id.functions_badge_image));
          
          //If we have a number to show, display it otherwise hide it
          if(b.get_badgeCount() > 0)
          {
        	  badgeCount.setText(String.valueOf(b.get_badgeCount()));
        	  badgeCount.setVisibility(TextView.VISIBLE);
        	  badgeImage.setVisibility(TextView.VISIBLE);
          }
          else
          {
        	  badgeCount.setVisibility(TextView.GONE);
        	  badgeImage.setVisibility(TextView.GONE);
          }
          
          // Only MaintRequest, FrontDesk, Delivery and MarketPlace keep the badge set above; every
          // other kind hides it whatever the count, so GetMeHome with a count of 5 shows no badge.
          switch(b.get_type())
          {
              case MaintRequest:
            	  imageButton.setBackgroundResource(R.drawable.function_maint_icon);
            	  buttonText.setText(R.string.maint_request_button_text);
            	  break;
              case FrontDesk:
            	  imageButton.setBackgroundResource(R.drawable.function_instructions_icon);
            	  buttonText.setText(R.string.front_desk_button_text);
            	  break;
              case Delivery:
            	  imageButton.setBackgroundResource(R.drawable.function_delivery_icon);
            	  buttonText.setText(R.string.deliveries_button_text);
            	  break;
              case GetMeHome:
            	  imageButton.setBackgroundResource(R.drawable.function_getmehome_icon);
            	  buttonText.setText(R.string.get_me_home_button_text);
            	  badgeImage.setVisibility(TextView.GONE);
            	  badgeCount.setVisibility(TextView.GONE);
            	  break;
              case MarketPlace:
            	  imageButton.setBackgroundResource(R.drawable.function_marketplace_icon);
            	  buttonText.setText(R.string.marketplace_button_text);
            	  break;
              case CallBuilding:
            	  imageButton.setBackgroundResource(R.drawable.function_callfrontdesk_icon);
            	  buttonText.setText(R.string.call_front_desk_button_text);
            	  badgeImage.setVisibility(TextView.GONE);
            	  badgeCount.setVisibility(TextView.GONE);
            	  break;
              case Library:
            	  imageButton.setBackgroundResource(R.drawable.function_library_icon);
            	  buttonText.setText(R.string.library_button_text);
            	  badgeImage.setVisibility(TextView.GONE);
            	  badgeCount.setVisibility(TextView.GONE);
            	  break;
              case BuildingContacts:
            	  imageButton.setBackgroundResource(R.drawable.function_building_contacts_icon);
            	  buttonText.setText(R.string.buildingcontacts_button_text);
            	  badgeImage.setVisibility(TextView.GONE);
            	  badgeCount.setVisibility(TextView.GONE);
            	  break;
              case MyProfile:
            	  imageButton.setBackgroundResource(R.drawable.function_profile_icon);
            	  buttonText.setText(R.string.myprofile_button_text);
            	  badgeImage.setVisibility(TextView.GONE);
            	  badgeCount.setVisibility(TextView.GONE);
            	  break;
              case CarValet:
            	  imageButton.setBackgroundResource(R.drawable.function_valet_icon);
            	  buttonText.setText(R.string.carvalet_button_text);
            	  badgeImage.setVisibility(TextView.GONE);
            	  badgeCount.setVisibility(TextView.GONE);
            	  break;
              case AmenityReservations:
            	  imageButton.setBackgroundResource(R.drawable.function_reservations_icon);
            	  buttonText.setText(R.string.amenities_title);
            	  badgeImage.setVisibility(TextView.GONE);
            	  badgeCount.setVisibility(TextView.GONE);
            	  break;
              case EventsCalendar:
            	  imageButton.setBackgroundResource(R.drawable.function_calendar_icon);
            	  buttonText.setText(R.string.calendar_title);
            	  badgeImage.setVisibility(TextView.GONE);
            	  badgeCount.setVisibility(TextView.GONE);
            	  break;
              case CountMeIn:
            	  imageButton.setBackgroundResource(R.drawable.function_count_me_in_icon);
            	  buttonText.setText(R.string.countmein_title);
            	  badgeImage.setVisibility(TextView.GONE);
            	  badgeCount.setVisibility(TextView.GONE);
            	  break;
              case ReferAFriend:
            	  imageButton.setBackgroundResource(R.drawable.function_refer_a_friend_icon);
            	  buttonText.setText(R.string.referafriend_title);
            	  badgeImage.setVisibility(TextView.GONE);
            	  badgeCount.setVisibility(TextView.GONE);
            	  break;
              case Payments:
            	  imageButton.setBackgroundResource(R.drawable.function_payments_icon);
            	  buttonText.setText(R.string.payments_title);
            	  badgeImage.setVisibility(TextView.GONE);
            	  badgeCount.setVisibility(TextView.GONE);
            	  break;
              case MyAccount:
                  imageButton.setBackgroundResource(R.drawable.function_account_icon);
                  buttonText.setText(R.string.myaccount_title);
                  badgeImage.setVisibility(TextView.GONE);
                  badgeCount.setVisibility(TextView.GONE);
                  break;
              // Custom has no built-in icon and requires a non-null module, because its name is
              // read here; a null module throws a NullPointerException.
              case Custom:
            	  buttonText.setText(b.get_module().getName());
            	  badgeImage.setVisibility(TextView.GONE);
            	  badgeCount.setVisibility(TextView.GONE);
            	  break;
          }
          // A module icon path replaces the built-in icon. A photo already cached by the
          // application is decoded directly. Otherwise a download task is started for the path and
          // handed this image view, unless the view already waits for that path. The view's tag
          // names the path it waits for, so a download that ends after the view was reused for
          // another button is dropped.
          Object awaited = imageButton.getTag();
          // Tiles without a pending download end with a null tag, so the tag never names a path
          // the tile no longer shows.
          imageButton.setTag(null);
          if (b.get_module() != null && !TextUtils.isEmpty(b.get_module().getIconPath()))
          {
        	  // Looks the icon path up in the application object's photo cache; this cast requires
        	  // the application context to be a WelraVia.
        	  Photo photo = ((WelraVia) getContext().getApplicationContext()).getPhoto(b.get_module().getIconPath());
        	  
        	  if( photo == null)
        	  {
        		  // Example: a view rebound from path A to path A again keeps its running task and
        		  // is only retagged, while a move from A to B starts a task for B.
        		  if (!b.get_module().getIconPath().equals(awaited))
        			  new Util.DownloadImageTask(getContext(), imageButton).execute(b.get_module().getIconPath());
        		  imageButton.setTag(b.get_module().getIconPath());
        	  }
        	  else
        	  {
        		  imageButton.setImageResource(android.R.color.transparent);
                  // The cached bytes are decoded into a fresh bitmap each time the row is bound.
                  imageButton.setImageBitmap(BitmapFactory.decodeByteArray(photo.getImage(), 0, photo.getImage().length));
        	  }
          }
          
          // A non-empty module name replaces the label set by the switch for every kind, not only
          // Custom.
          if (b.get_module() != null && !TextUtils.isEmpty(b.get_module().getName()))
          {
        	  buttonText.setText(b.get_module().getName());
          }
          }
          
          return v;
    }
    
}
