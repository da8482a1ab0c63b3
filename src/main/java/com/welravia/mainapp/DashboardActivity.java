/*
 * Shows the home screen for the logged-in resident or manager: a grid of feature buttons with
 * badge counts, the building's name and photo, the last update time, a scrolling announcement
 * strip, and an update prompt when the server reports a newer app version. onCreate and onResume
 * both read the locally stored Building and send the user to the login screen when there is none;
 * otherwise they build the button list through getButtons and bindDashboardButtons. The counts
 * field is shared state: when set, it overrides the Building's own counts for the badges, and the
 * refresh paths clear it before rebinding. Grid taps go through dashboardButtonClick, which opens
 * a screen for each button type or, for custom modules, acts on the scheme of the module's path.
 * Server requests go through the WelraVia application object, and its callbacks move back to the
 * UI thread before touching views.
 */
package com.welravia.mainapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welravia.adapters.DashboardButton;
import com.welravia.adapters.DashboardButtonsAdapter;
import com.welravia.db.Announcement;
import com.welravia.db.BLDatabase;
import com.welravia.db.Building;
import com.welravia.db.MobileModule;
import com.welravia.db.Photo;
import com.welravia.db.User;
import com.welravia.db.customobjects.BuildingCounts;
import com.welravia.ws.Enums;
import com.welravia.ws.MLAuthorizedBuilding;
import com.welravia.ws.MLMobileAppVersion;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Suppresses the lint warning about SimpleDateFormat for the whole class; the one format built in
 * onCreate passes the device's default locale explicitly.
 */
@SuppressLint("SimpleDateFormat")
public class DashboardActivity extends MainActivity
{

    /**
     * Intent extra key under which a caller may pass a serialized BuildingCounts; onCreate reads
     * it into counts before the first binding of the buttons.
     */
    public static final String BUILDING_COUNTS_EXTRA   = "building_counts_extra";

    /**
     * Badge count override read by getButtons; when null, the counts come from the Building being
     * bound. onResume replaces it with the stored Building's counts, and refreshCallback and
     * onDataRefreshed set it to null so the freshly delivered Building's counts are used instead.
     */
    private BuildingCounts counts                      = null;

    /**
     * Views of the announcement strip, looked up in onCreate only when building info exists and
     * then used by updateScrollingAnnouncements, so the strip can only be updated after that
     * lookup has run.
     */
    private View            scrollingAnnouncementsContainer;
    private TextView        scrollingAnnouncementsLabel;
    private TextView        scrollingAnnouncementsCountLabel;
    /**
     * Announcements last read from the local database, sorted by style and then by text; the list
     * is replaced on every call of updateScrollingAnnouncements.
     */
    private ArrayList<Announcement> announcements;

    /**
     * Refresh button handler: asks the application to fetch all info again, and the result arrives
     * in refreshCallback, which rebuilds the grid and the strip.
     */
    private View.OnClickListener refreshClick     = new View.OnClickListener() {

                                                      @Override
                                                      public void onClick( View arg0 )
                                                      {
                                                          // The Application object is cast to WelraVia, which
                                                          // exposes the data fetching, session and location
                                                          // calls used throughout this screen.
                                                          WelraVia app =
                                                                  (WelraVia) getApplicationContext();

                                                          app
                                                                  .getAllInfo( refreshCallback );

                                                      }
                                                  };

    /**
     * Handles a tap on a grid cell by reading the DashboardButton at the tapped position and
     * switching on its type. Most types start their own activity; the cases that open WebActivity
     * differ only in the WebActivityType put under the "module" extra.
     */
    private AdapterView.OnItemClickListener dashboardButtonClick =
                                                         new AdapterView.OnItemClickListener() {

                                                             @Override
                                                             public void onItemClick(
                                                                     AdapterView<?> arg0,
                                                                     View arg1, int position,
                                                                     long id )
                                                             {
                                                                 // The adapter is read from the AdapterView rather
                                                                 // than kept in a field, so the item always matches
                                                                 // what the grid currently shows, even after
                                                                 // bindDashboardButtons has installed a new adapter.
                                                                 DashboardButtonsAdapter buttons =
                                                                         (DashboardButtonsAdapter) arg0
                                                                                 .getAdapter();
                                                                 DashboardButton button =
                                                                         buttons.getItem( position );

                                                                 switch ( button.get_type() )
                                                                 {
                                                                     case MaintRequest:
                                                                         Intent maintRequestList =
                                                                                 new Intent(
                                                                                         DashboardActivity.this,
                                                                                         MaintRequestListActivity.class );

                                                                         startActivity( maintRequestList );

                                                                         break;
                                                                     case FrontDesk:
                                                                         Intent instructionsList =
                                                                                 new Intent(
                                                                                         DashboardActivity.this,
                                                                                         InstructionsListActivity.class );

                                                                         startActivity( instructionsList );
                                                                         break;
                                                                     case Delivery:
                                                                         Intent deliveriesList =
                                                                                 new Intent(
                                                                                         DashboardActivity.this,
                                                                                         DeliveriesListActivity.class );
                                                                         startActivity( deliveriesList );

                                                                         break;
                                                                     case MarketPlace:
                                                                         Intent marketplaceList =
                                                                                 new Intent(
                                                                                         DashboardActivity.this,
                                                                                         MarketplaceCategoriesList.class );
                                                                         startActivity( marketplaceList );

                                                                         break;
                                                                     // Builds a directions URL from the device's last
                                                                     // known location to the building's coordinates.
                                                                     // Example: a current position of 40.1,-73.2 and a
                                                                     // building at 40.3,-73.5 give
                                                                     // saddr=40.1,-73.2&daddr=40.3,-73.5.
                                                                     case GetMeHome:

                                                                         WelraVia app =
                                                                                 (WelraVia) getApplicationContext();

                                                                         Building building =
                                                                                 app.getLoggedInBuilding();
                                                                         Location current =
                                                                                 app
                                                                                         .getLastKnownLocation();

                                                                         // A null location means no position is known, so the
                                                                         // user gets a short toast instead of a map.
                                                                         if ( current != null )
                                                                         {
                                                                             // build google maps
                                                                             // URL to get direction
                                                                             // from current location
                                                                             // to building

                                                                             String uri =
                                                                                     "http://maps.google.com/maps?saddr="
                                                                                             + current
                                                                                                     .getLatitude()
                                                                                             + ","
                                                                                             + current
                                                                                                     .getLongitude()
                                                                                             + "&daddr="
                                                                                             + building
                                                                                                     .getLatitude()
                                                                                             + ","
                                                                                             + building
                                                                                                     .getLongitude();
                                                                             // ACTION_VIEW with an http URI lets the system
                                                                             // choose a maps app or a browser to show the route.
                                                                             Intent maps =
                                                                                     new Intent(
                                                                                             android.content.Intent.ACTION_VIEW,
                                                                                             Uri
                                                                                                     .parse( uri ) );

                                                                             startActivity( maps );
                                                                         } else
                                                                         {
                                                                             Toast
                                                                                     .makeText(
                                                                                             DashboardActivity.this,
                                                                                             "Could not get your current position",
                                                                                             Toast.LENGTH_SHORT )
                                                                                     .show();
                                                                         }

                                                                         break;
                                                                     // ACTION_DIAL only opens the dialer with the
                                                                     // building's number filled in and the user still
                                                                     // presses call, unlike callTo, which uses
                                                                     // ACTION_CALL.
                                                                     case CallBuilding:
                                                                         building =
                                                                                 ( (WelraVia) getApplicationContext() )
                                                                                         .getLoggedInBuilding();

                                                                         Intent call =
                                                                                 new Intent(
                                                                                         Intent.ACTION_DIAL );
                                                                         call
                                                                                 .setData( Uri
                                                                                         .parse( "tel:"
                                                                                                 + building
                                                                                                         .getPhoneNumber() ) );
                                                                         startActivity( call );
                                                                         break;
                                                                     case Library:
                                                                         Intent library =
                                                                                 new Intent(
                                                                                         DashboardActivity.this,
                                                                                         WebActivity.class );
                                                                         // The Library case sets the Library type; the Valet,
                                                                         // Amenities, Calendar, CountMeIn, ReferAFriend,
                                                                         // Payments and MyAccount cases below follow the same
                                                                         // pattern, each with its own type.
                                                                         library
                                                                                 .putExtra(
                                                                                         "module",
                                                                                         WebActivity.WebActivityType.Library );

                                                                         startActivity( library );
                                                                         break;
                                                                     case BuildingContacts:
                                                                         Intent bContacts =
                                                                                 new Intent(
                                                                                         DashboardActivity.this,
                                                                                         BuildingContactsActivity.class );

                                                                         startActivity( bContacts );
                                                                         break;
                                                                    case MyProfile:
                                                                        Intent profile =
                                                                                new Intent(
                                                                                        DashboardActivity.this,
                                                                                        MyProfileActivity.class );

                                                                        startActivity( profile );
                                                                        break;
                                                                     case CarValet:
                                                                         Intent carValet =
                                                                                 new Intent(
                                                                                         DashboardActivity.this,
                                                                                         WebActivity.class );
                                                                         carValet
                                                                                 .putExtra(
                                                                                         "module",
                                                                                         WebActivity.WebActivityType.Valet );

                                                                         startActivity( carValet );
                                                                         break;
                                                                     case AmenityReservations:
                                                                         Intent amenities =
                                                                                 new Intent(
                                                                                         DashboardActivity.this,
                                                                                         WebActivity.class );
                                                                         amenities
                                                                                 .putExtra(
                                                                                         "module",
                                                                                         WebActivity.WebActivityType.Amenities );

                                                                         startActivity( amenities );
                                                                         break;
                                                                     case EventsCalendar:
                                                                         Intent calendar =
                                                                                 new Intent(
                                                                                         DashboardActivity.this,
                                                                                         WebActivity.class );
                                                                         calendar
                                                                                 .putExtra(
                                                                                         "module",
                                                                                         WebActivity.WebActivityType.Calendar );

                                                                         startActivity( calendar );
                                                                         break;
                                                                     case CountMeIn:
                                                                         Intent countMeIn =
                                                                                 new Intent(
                                                                                         DashboardActivity.this,
                                                                                         WebActivity.class );
                                                                         countMeIn
                                                                                 .putExtra(
                                                                                         "module",
                                                                                         WebActivity.WebActivityType.CountMeIn );

                                                                         startActivity( countMeIn );
                                                                         break;
                                                                     case ReferAFriend:
                                                                         Intent refer =
                                                                                 new Intent(
                                                                                         DashboardActivity.this,
                                                                                         WebActivity.class );
                                                                         refer
                                                                                 .putExtra(
                                                                                         "module",
                                                                                         WebActivity.WebActivityType.ReferAFriend );

                                                                         startActivity( refer );
                                                                         break;
                                                                     case Payments:
                                                                         Intent payments =
                                                                                 new Intent(
                                                                                         DashboardActivity.this,
                                                                                         WebActivity.class );
                                                                         payments
                                                                                 .putExtra(
                                                                                         "module",
                                                                                         WebActivity.WebActivityType.Payments );

                                                                         startActivity( payments );
                                                                         break;
                                                                     case MyAccount:
                                                                         Intent myAccount =
                                                                                 new Intent(
                                                                                         DashboardActivity.this,
                                                                                         WebActivity.class );
                                                                         myAccount
                                                                                 .putExtra(
                                                                                         "module",
                                                                                         WebActivity.WebActivityType.MyAccount );

                                                                         startActivity( myAccount );
                                                                         break;
                                                                     // Custom buttons carry their own MobileModule, and
                                                                     // the module's app path decides what the tap does.
                                                                     case Custom:
                                                                         onCustomModuleButtonClick( button
                                                                                 .get_module() );
                                                                         break;
                                                                 }
                                                             }

                                                         };

    /**
     * Logout handler for users who are not super users: it asks for confirmation first, and only
     * the positive button logs out; the negative button has a null listener, so it just closes the
     * dialog.
     */
    private View.OnClickListener logoutClick      = new View.OnClickListener() {

                                                      @Override
                                                      public void onClick( View arg0 )
                                                      {
                                                          AlertDialog.Builder builder =
                                                                  new AlertDialog.Builder(
                                                                          DashboardActivity.this );
                                                          builder
                                                                  .setTitle(
                                                                          R.string.confirm_logout_title )
                                                                  .setMessage(
                                                                          R.string.confirm_logout_text )
                                                                  .setPositiveButton(
                                                                          R.string.confirm_logout_logout,
                                                                          new DialogInterface.OnClickListener() {

                                                                              @Override
                                                                              public void onClick(
                                                                                      DialogInterface arg0,
                                                                                      int arg1 )
                                                                              {
                                                                                  WelraVia app =
                                                                                          (WelraVia) getApplicationContext();

                                                                                  // The application is logged out before navigating,
                                                                                  // and finish then removes the dashboard so Back
                                                                                  // cannot return to it.
                                                                                  app.logout();

                                                                                  Intent login =
                                                                                          new Intent(
                                                                                                  getApplicationContext(),
                                                                                                  LoginActivity.class );
                                                                                  // With FLAG_ACTIVITY_CLEAR_TOP, if a LoginActivity
                                                                                  // already sits in the task, the activities above it
                                                                                  // are removed and that instance comes to the front
                                                                                  // instead of a new one being stacked on top.
                                                                                  login
                                                                                          .addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                                                                                  startActivity( login );
                                                                                  finish();

                                                                              }
                                                                          } )
                                                                  .setNegativeButton(
                                                                          R.string.confirm_logout_cancel,
                                                                          null );

                                                          builder.create().show();
                                                      }
                                                  };

    /**
     * Shown only to super users, in place of logout: it warns how many local items are still
     * unsynced, then on confirmation requests the list of buildings the account may access and
     * hands it to buildingsCallback.
     */
    private View.OnClickListener unitListClick    = new View.OnClickListener() {

                                                      @Override
                                                      public void onClick( View arg0 )
                                                      {
                                                          final WelraVia app =
                                                                  (WelraVia) getApplicationContext();

                                                          // The count is read when the button is tapped and
                                                          // formatted into the dialog title through the
                                                          // x_items_pending string.
                                                          int pendingItems = app.unsyncedItemsCount();

                                                          AlertDialog.Builder builder =
                                                                  new AlertDialog.Builder(
                                                                          DashboardActivity.this );

                                                          builder
                                                                  .setTitle(
                                                                          getString(
                                                                                  R.string.x_items_pending,
                                                                                  pendingItems ) )
                                                                  .setMessage(
                                                                          R.string.switch_units_message )
                                                                  .setPositiveButton(
                                                                          R.string.switch_units,
                                                                          new DialogInterface.OnClickListener() {
                                                                              @Override
                                                                              public void onClick(
                                                                                      DialogInterface dialog,
                                                                                      int which )
                                                                              {
                                                                                  // The loading dialog is kept in the inherited
                                                                                  // progressDialog field so that buildingsCallback can
                                                                                  // dismiss it when the list arrives.
                                                                                  progressDialog =
                                                                                          ProgressDialog
                                                                                                  .show(
                                                                                                          DashboardActivity.this,
                                                                                                          getString( R.string.loading_title ),
                                                                                                          getString( R.string.loading_text ) );
                                                                                  app
                                                                                          .getAuthorizedBuildingsList( buildingsCallback );
                                                                              }
                                                                          } )
                                                                  .setNegativeButton(
                                                                          R.string.confirm_logout_cancel,
                                                                          null );

                                                          builder.create().show();

                                                      }
                                                  };

    /**
     * Result of the refresh button. The response is cast to Building, so the application must
     * deliver a Building on success. counts is cleared so the badges come from this fresh Building
     * rather than from an older override; then the grid and the announcement strip are rebuilt.
     */
    WelraVia.BLAppCallback refreshCallback    = new WelraVia.BLAppCallback() {

                                                      @Override
                                                      public void onSuccess( Object response )
                                                      {
                                                          final Building building =
                                                                  (Building) response;

                                                          // Views may only be touched on the UI thread;
                                                          // runOnUiThread runs the block at once if already
                                                          // there and otherwise posts it to that thread.
                                                          runOnUiThread( new Runnable() {

                                                              @Override
                                                              public void run()
                                                              {
                                                                  counts = null;
                                                                  bindDashboardButtons( building );
                                                                  updateScrollingAnnouncements();
                                                              }
                                                          } );

                                                      }

                                                      @Override
                                                      public void onError(
                                                              WelraVia.AlertErrorData errorMessage )
                                                      {
                                                          handleCallbackError(
                                                                  errorMessage,
                                                                  false );
                                                      }
                                                  };

    /**
     * Result of the unit-switch request: an unchecked cast to a list of MLAuthorizedBuilding. On
     * the UI thread it closes the loading dialog, starts SelectBuildingActivity with the list
     * under the "buildings" extra, and finishes the dashboard so the user continues from the
     * building picker.
     */
    private WelraVia.BLAppCallback buildingsCallback =
                                                new WelraVia.BLAppCallback() {

                                                    @SuppressWarnings("unchecked")
                                                    @Override
                                                    public void onSuccess( Object response )
                                                    {
                                                        final ArrayList<MLAuthorizedBuilding> buildings =
                                                                (ArrayList<MLAuthorizedBuilding>) response;
                                                        runOnUiThread( new Runnable() {
                                                            @Override
                                                            public void run()
                                                            {
                                                                // This callback is only requested from
                                                                // unitListClick, which sets progressDialog just
                                                                // before the request, so the field holds that dialog
                                                                // here.
                                                                progressDialog.dismiss();

                                                                Intent pickBuilding =
                                                                        new Intent(
                                                                                DashboardActivity.this,
                                                                                SelectBuildingActivity.class );
                                                                // An ArrayList goes through the Serializable
                                                                // overload of putExtra, so every
                                                                // MLAuthorizedBuilding must be serializable for the
                                                                // intent to be delivered.
                                                                pickBuilding.putExtra(
                                                                        "buildings",
                                                                        buildings );

                                                                startActivity( pickBuilding );

                                                                finish();
                                                            }
                                                        } );

                                                    }

                                                    @Override
                                                    public void onError(
                                                            WelraVia.AlertErrorData errorMessage )
                                                    {
                                                        handleCallbackError(
                                                                errorMessage,
                                                                false );

                                                    }
                                                };

    /**
     * Sets up the screen in one pass: it reads the optional extras, then either redirects to login
     * when no building is stored, or fills in the header, the buttons, the toolbar buttons, the
     * update time, the announcement views and the update prompt. onResume runs right after and
     * binds the buttons again with the stored counts and fills the announcement strip.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        WelraVia app = (WelraVia) getApplicationContext();

        // getExtras returns null when the intent carries no extras, so both lookups below are
        // guarded by this check.
        if ( getIntent().getExtras() != null )
        {
            if ( getIntent().getExtras().containsKey( BUILDING_COUNTS_EXTRA ) )
            {
                counts =
                        (BuildingCounts) getIntent().getExtras().getSerializable(
                                BUILDING_COUNTS_EXTRA );
            }

            // The management check runs only when just_logged is present and true; an absent key
            // or a false value skips it.
            if ( getIntent().getExtras().containsKey( "just_logged" ) )
            {
                if ( getIntent().getBooleanExtra( "just_logged", false ) )
                {
                    Util.checkUserIsManagementAndShowError(
                            this,
                            app.getLoggedInUser() );
                }
            }
        }

        // The layout must be set before any findViewById call below.
        setContentView( R.layout.dashboard );

        Building buildingInfo = app.getBuildingInfoLocal();

        // With no stored building there is nothing to show, so the session is ended and the user
        // is sent to login; the rest of the setup is skipped, which leaves the announcement view
        // fields unassigned.
        if ( buildingInfo == null )
        {
            app.logout();

            Intent login = new Intent( getApplicationContext(), LoginActivity.class );
            login.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );

            startActivity( login );
            finish();
        } else
        {
            // The photo is looked up in the application's store by the building's photo URL; when
            // none is stored, the image view is left as it is.
            Photo buildingPhoto = app.getPhoto( buildingInfo.getPhotoUrl() );

            if ( buildingPhoto != null )
            {
                loadBuildingImage( Util.getBitmapFromBytes( buildingPhoto.getImage() ) );
            }

            User userInfo = app.getLoggedInUser();

            TextView userLabel = (TextView) findViewById( R.id.dashboard_label_username );
            String userName;
            // Residents see their full name and unit through the dashboard_username_text format;
            // every other user sees the management_unit string instead.
            if ( app.isResidentUser() )
                userName =
                        getString(
                                R.string.dashboard_username_text,
                                userInfo.getFirstName() + " " + userInfo.getLastName(),
                                userInfo.getUnitFullname() );
            else
                userName = getString( R.string.management_unit );

            userLabel.setText( userName );

            TextView txtBuildingName = (TextView) findViewById( R.id.dashboard_label_building_name );
            txtBuildingName.setText( buildingInfo.getName() );

            bindDashboardButtons( buildingInfo );

            // The refresh, logout and unit-list buttons are wired only here; the rebinding in
            // onResume and in the refresh paths touches only the grid.
            Button refreshButton = (Button) findViewById( R.id.dashboard_refresh_button );
            refreshButton.setOnClickListener( refreshClick );

            Button logoutButton = (Button) findViewById( R.id.dashboard_logout_button );
            // Super users get the unit-switch button and lose the logout button; everyone else
            // keeps the logout button with its confirmation handler.
            if ( app.isSuperUser() )
            {
                Button unitListButton = (Button) findViewById( R.id.dashboard_unitlist_button );
                unitListButton.setVisibility( View.VISIBLE );
                unitListButton.setOnClickListener( unitListClick );

                logoutButton.setVisibility( View.GONE );
            } else
                logoutButton.setOnClickListener( logoutClick );

            Date updatedDate = app.getLastUpdatedDate();
            // The pattern comes from the DATE_FORMAT_M_D_Y_H_M_A resource and is applied in the
            // device's default locale.
            SimpleDateFormat format =
                    new SimpleDateFormat(
                            getResources().getString(
                                    R.string.DATE_FORMAT_M_D_Y_H_M_A ),
                            Locale
                                    .getDefault() );

            TextView updatedDateLabel =
                    (TextView) findViewById( R.id.dashboard_updated_date );
            updatedDateLabel
                    .setText( getString( R.string.dashboard_updated_label )
                            + format.format( updatedDate ) );

            // get current app version
            PackageInfo pinfo = null;
            // -1 marks an unknown installed version; if the package lookup fails, pinfo stays null
            // and the update prompt below is skipped.
            int currentVersionCode = -1;
            try
            {
                pinfo =
                        getPackageManager().getPackageInfo(
                                getPackageName(),
                                0 );
                currentVersionCode = pinfo.versionCode;
            } catch ( PackageManager.NameNotFoundException e )
            {
            }

            // The whole strip is clickable and opens the full announcements list.
            scrollingAnnouncementsContainer = findViewById( R.id.announcement_container );
            scrollingAnnouncementsContainer.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v )
                {
                    openScrollingAnnouncements();
                }
            } );

            scrollingAnnouncementsCountLabel =
                    (TextView) findViewById( R.id.announcement_badge_text );
            scrollingAnnouncementsLabel = (TextView) findViewById( R.id.announcement_text );

            // The prompt appears only when the server has reported a version, the installed
            // version is known, and the server's versionCode is strictly higher. Example:
            // installed 12 with server 13 shows it; server 12 or 11 does not.
            if (app.getServerAppVersion() != null
                    && pinfo != null
                    && currentVersionCode < app.getServerAppVersion()
                            .getVersionCode())
            {
                // show dialog with update options
                final MLMobileAppVersion latestVersion = app.getServerAppVersion();

                // get custom dialog layout
                AlertDialog.Builder builder = new AlertDialog.Builder( this );
                LayoutInflater inflater = getLayoutInflater();
                // The update_available layout is inflated with a null parent because the dialog,
                // not a view group, hosts it.
                View dialogView =
                        inflater.inflate(
                                R.layout.update_available,
                                null );
                builder.setView( dialogView );

                // The dialog is created before the button listeners are set so that both listeners
                // can capture it and dismiss it.
                final AlertDialog dialog = builder.create();

                // manage click events
                TextView lblVersion =
                        (TextView) dialogView
                                .findViewById( R.id.updateavailable_lblVersion );
                lblVersion.setText( latestVersion.getVersion() );

                TextView lblFeatures =
                        (TextView) dialogView
                                .findViewById( R.id.updateavailable_lblFeatures );
                lblFeatures.setText( latestVersion.getUpdateDescription() );

                Button butUpdateNow =
                        (Button) dialogView
                                .findViewById( R.id.updateavailable_butUpdateNow );
                // Opens the store listing for this package, first through the market: scheme and,
                // if no activity handles that, through the store's web listing URL. The dialog is
                // dismissed whether or not either launch happened.
                butUpdateNow.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick( View v )
                    {
                        // launch google play
                        PackageInfo pinfo;
                        try
                        {
                            // The package info is looked up again inside the listener to get the
                            // package name used in both store URIs.
                            pinfo =
                                    getPackageManager().getPackageInfo(
                                            getPackageName(),
                                            0 );
                            try
                            {
                                startActivity( new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse( "market://details?id="
                                                + pinfo.packageName ) ) );
                            } catch ( ActivityNotFoundException anfe )
                            {
                                // Fallback for devices where no app is registered for market:
                                // URIs, so a browser can show the listing.
                                startActivity( new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri
                                                .parse( "http://play.google.com/store/apps/details?id="
                                                        + pinfo.packageName ) ) );
                            }
                        } catch ( PackageManager.NameNotFoundException e )
                        {
                        }
                        dialog.dismiss();
                    }
                } );

                Button butRemindMeLater =
                        (Button) dialogView
                                .findViewById( R.id.updateavailable_butRemindMeLater );
                // Only closes the dialog and stores nothing, so the prompt shows again the next
                // time onCreate runs while the server still reports a newer version.
                butRemindMeLater.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick( View v )
                    {
                        dialog.dismiss();
                    }
                } );

                dialog.show();
            }
        }

    }

    /**
     * Shows the decoded building photo in the header image view.
     */
    private void loadBuildingImage( Bitmap photo )
    {
        ImageView image = (ImageView) findViewById( R.id.dashboard_building_image );
        image.setImageBitmap( photo );
    }

    /**
     * Runs after onCreate and each time the dashboard comes back to the front. It checks the
     * stored building again, takes the badge counts from it, rebuilds the grid, starts the upload
     * of local data and refreshes the announcement strip from the database.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        WelraVia app = (WelraVia) getApplicationContext();

        Building info = app.getBuildingInfoLocal();

        if ( info == null )
        {
            app.logout();

            Intent login = new Intent( getApplicationContext(), LoginActivity.class );
            login.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );

            startActivity( login );
            finish();

        } else
        {
            // Replaces any counts taken from the intent extra in onCreate with the stored
            // building's counts before the grid is rebuilt.
            counts = info.getCounts();
            bindDashboardButtons( info );

            // The upload is started without a callback; the dashboard does not wait for it before
            // continuing.
            app.uploadLocalDataAsync();

            updateScrollingAnnouncements();
        }
    }

    /**
     * Return the buttons that will be shown in the dashboard, depending on the mobile modules
     * 
     * @param buildingInfo
     *            The Building DB object
     * @return The list of buttons
     */
    private ArrayList<DashboardButton> getButtons( Building buildingInfo )
    {
        ArrayList<DashboardButton> buttons = new ArrayList<DashboardButton>();

        // When the building defines mobile modules, they alone decide which buttons appear, in
        // what order, and which custom entries exist; otherwise a fixed layout driven by the
        // building's module flags is used.
        ArrayList<MobileModule> modules = buildingInfo.getMobileModules();
        // if available, fill out list of mobile modules
        if ( modules != null && modules.size() > 0 )
        {
            // Sorts the list returned by getMobileModules in place, ascending by sort order:
            // orders 3, 1, 2 become 1, 2, 3. Collections.sort is stable, so modules with equal
            // orders keep their stored order.
            Collections.sort(
                    modules,
                    new Comparator<MobileModule>() {
                        @Override
                        public int compare( MobileModule module, MobileModule t1 )
                        {
                            return module.getSortOrder() - t1.getSortOrder();
                        }
                    } );

            for ( MobileModule module : modules )
            {
                DashboardButton.DashboardButtonType type = null;
                // A module id that fromInt maps to a known button type gets that type's behaviour;
                // any other id becomes a Custom button that carries the module to
                // onCustomModuleButtonClick.
                if ( DashboardButton.DashboardButtonType.fromInt( module.getId() ) != null )
                {
                    // predefined modules
                    type = DashboardButton.DashboardButtonType.fromInt( module.getId() );
                } else
                {
                    // custom module
                    type = DashboardButton.DashboardButtonType.Custom;
                }

                buttons.add( new DashboardButton(
                        type,
                        module ) );
            }
        }
        // fall back on hardcoded button setup
        else
        {
            // Modules that are shown depending on the Building information
            if ( buildingInfo.isMaintenanceModuleActive()
                    && buildingInfo.isAllowedToSubmitMaintenanceRequests() )
            {
                buttons.add( new DashboardButton(
                        DashboardButton.DashboardButtonType.MaintRequest ) );
            }

            if ( buildingInfo.isDoorModuleActive() )
            {
                buttons.add( new DashboardButton(
                        DashboardButton.DashboardButtonType.FrontDesk ) );
            }

            // The event module flag is what shows the Delivery button.
            if ( buildingInfo.isEventModuleActive() )
            {
                buttons.add( new DashboardButton(
                        DashboardButton.DashboardButtonType.Delivery ) );
            }

            // The bulletin board flag is what shows the MarketPlace button.
            if ( buildingInfo.isBulletinBoardModuleActive() )
            {
                buttons.add( new DashboardButton(
                        DashboardButton.DashboardButtonType.MarketPlace ) );
            }

            if ( buildingInfo.isReservationsModuleShown() )
            {
                buttons.add( new DashboardButton(
                        DashboardButton.DashboardButtonType.AmenityReservations ) );
            }

            if ( buildingInfo.isCalendarModuleShown() )
            {
                buttons.add( new DashboardButton(
                        DashboardButton.DashboardButtonType.EventsCalendar ) );
            }

            // ALWAYS shown
            buttons.add( new DashboardButton(
                    DashboardButton.DashboardButtonType.BuildingContacts ) );

            buttons.add( new DashboardButton(
                    DashboardButton.DashboardButtonType.GetMeHome ) );

            buttons.add( new DashboardButton(
                    DashboardButton.DashboardButtonType.MyProfile ) );

            // Shown depending on the Building information (cont.)
            if ( buildingInfo.isLibraryModuleActive() )
            {
                buttons.add( new DashboardButton(
                        DashboardButton.DashboardButtonType.Library ) );
            }

            if ( buildingInfo.isValetModuleActive() )
            {
                buttons.add( new DashboardButton(
                        DashboardButton.DashboardButtonType.CarValet ) );
            }

            if ( buildingInfo.isCountMeInModuleShown() )
            {
                buttons.add( new DashboardButton(
                        DashboardButton.DashboardButtonType.CountMeIn ) );
            }

            if ( buildingInfo.isReferAFriendModuleShown() )
            {
                buttons.add( new DashboardButton(
                        DashboardButton.DashboardButtonType.ReferAFriend ) );
            }

            if ( buildingInfo.isPaymentsModuleShown() )
            {
                buttons.add( new DashboardButton(
                        DashboardButton.DashboardButtonType.Payments ) );
            }

            if ( buildingInfo.isMyAccountModuleShown() )
            {
                buttons.add( new DashboardButton(
                        DashboardButton.DashboardButtonType.MyAccount ) );
            }
        }

        // The counts override wins when set; otherwise the building's own counts are used, and
        // getItemsCountForButtonType gives the badge number for each button's type.
        BuildingCounts bCounts;
        if ( counts != null )
            bCounts = counts;
        else
            bCounts = buildingInfo.getCounts();

        for ( DashboardButton button : buttons )
        {
            button.set_badgeCount( bCounts.getItemsCountForButtonType( button
                    .get_type() ) );

        }
        return buttons;
    }

    /**
     * Rebuilds the grid from scratch: a new adapter over a fresh button list replaces the old one,
     * so the set of buttons and their badges always reflect the building passed in.
     */
    private void bindDashboardButtons( Building buildingInfo )
    {
        ArrayList<DashboardButton> buttons = getButtons( buildingInfo );

        DashboardButtonsAdapter butAdapter =
                new DashboardButtonsAdapter(
                        this,
                        R.layout.dashboard_button,
                        buttons );

        GridView gv = (GridView) findViewById( R.id.buttonsGrid );

        // The listener is attached again on each bind; it reads items from whatever adapter is
        // current.
        gv.setOnItemClickListener( dashboardButtonClick );

        gv.setAdapter( butAdapter );
    }

    /**
     * Overrides the MainActivity hook for refreshed building data. Like refreshCallback it clears
     * the counts override, but it rebinds only the buttons and leaves the announcement strip as it
     * is.
     */
    @Override
    protected void onDataRefreshed( Building buildingInfo )
    {
        counts = null;
        bindDashboardButtons( buildingInfo );
    }

    /**
     * Clicked to open a custom module
     * 
     * @param module
     *            The module for which the button was clicked
     */
    private void onCustomModuleButtonClick( MobileModule module )
    {
        try
        {
            URI uri = new URI( module.getAppPath() );

            if ( uri.getScheme().equalsIgnoreCase( "http" )
                    || uri.getScheme().equalsIgnoreCase( "https" ) )
            {
                // launch an activity to show the web page
                openWebPageForModule( module );

            } else if ( uri.getScheme().equalsIgnoreCase( "phone" ) )
            {
                // call phone number
                callTo( uri.getAuthority() );
            } else if ( uri.getScheme().equalsIgnoreCase( "sms" ) )
            {
                // open SMS app
                sendSmsTo( uri.getAuthority() );
            } else if ( uri.getScheme().equalsIgnoreCase( "email" ) )
            {
                // open mail app
                sendMailTo( uri.getAuthority() );
            }
        } catch ( Exception e )
        {
            // do nothing
        }
    }

    /**
     * Opens the messaging app addressed to number through an sms: URI with ACTION_VIEW.
     */
    private void sendSmsTo( String number )
    {
        Intent smsIntent =
                new Intent( Intent.ACTION_VIEW, Uri.parse( "sms:" + number ) );
        startActivity( smsIntent );

    }

    /**
     * ACTION_SENDTO with a mailto: URI limits the handlers to email apps and fills in the
     * recipient.
     */
    private void sendMailTo( String recipient )
    {
        Intent emailIntent =
                new Intent( Intent.ACTION_SENDTO, Uri.parse( "mailto:" + recipient ) );
        startActivity( emailIntent );
    }

    /**
     * ACTION_CALL places the call at once, which the platform allows only with the CALL_PHONE
     * permission; a refused start throws into the catch in onCustomModuleButtonClick.
     */
    private void callTo( String number )
    {
        Intent callIntent =
                new Intent( Intent.ACTION_CALL, Uri.parse( "tel:" + number ) );
        startActivity( callIntent );
    }

    /**
     * WebActivity receives both the Custom type and the MobileModule itself under mobile_module,
     * so the module must be Serializable or Parcelable to travel in the intent.
     */
    private void openWebPageForModule( MobileModule module )
    {
        Intent customModule = new Intent( this, WebActivity.class );
        customModule
                .putExtra(
                        "module",
                        WebActivity.WebActivityType.Custom );
        customModule.putExtra(
                "mobile_module",
                module );

        startActivity( customModule );
    }

	/**
	 * Reloads the announcements from the local database and refreshes the strip's colour,
	 * visibility, count badge and scrolling text. The text is built in a posted runnable because
	 * it depends on the label's measured width.
	 */
	private void updateScrollingAnnouncements() {

		// A new BLDatabase is created with the application on each call.
		BLDatabase database = new BLDatabase(getApplication());
		announcements = database.getAnnouncements();

		// Sort first alphabetically, so that when we sort by style, the
		// announcements from each style
		// block will still be listed alphabetically
		Collections.sort(
				announcements,
				new Comparator<Announcement>() {
					@Override
					public int compare(Announcement a1, Announcement a2) {
						return a1.getText().compareTo(a2.getText());
					}
				});

		// Sort so highest styles end up first in the list
		Collections.sort(
				announcements,
				new Comparator<Announcement>() {
					@Override
					public int compare(Announcement a1, Announcement a2) {
						// Because Collections.sort is stable, this second pass keeps the
						// alphabetical order within each style. Example: B with style 1, A with
						// style 2 and C with style 1 end up as A, B, C.
						return Integer.compare(a2.getStyle(), a1.getStyle());
					}
				});

		final ArrayList<String> urgentAnnouncements = new ArrayList<String>();
		final ArrayList<String> normalAnnouncements = new ArrayList<String>();

		// The strip stays grey unless at least one announcement has the Alert style; a single
		// alert turns both the strip background and the badge text red.
		int styleColor = Color.parseColor("#6F6F6F");

		// Alert-style texts go to the urgent list and all others to the normal list, each keeping
		// the sorted order.
		for (Announcement announcement : announcements) {
			if (announcement.getStyle() == Enums.AnnouncementStyle.Alert
					.Value()) {
				urgentAnnouncements.add(announcement.getText());
				styleColor = Color.parseColor("#990D23");		//Red for Urgent
			} else {
				normalAnnouncements.add(announcement.getText());
			}
		}

		scrollingAnnouncementsContainer.setBackgroundColor(styleColor);
		scrollingAnnouncementsCountLabel.setTextColor(styleColor);

		// The strip is hidden when there are no announcements, and the count badge appears only
		// from two upward; the count covers all announcements, urgent and normal.
		scrollingAnnouncementsContainer.setVisibility(announcements.size() > 0 ? View.VISIBLE : View.GONE);
		scrollingAnnouncementsCountLabel.setVisibility(announcements.size() > 1 ? View.VISIBLE : View.GONE);
		
		// The text is set even when the badge is hidden, so it always holds the current count.
		scrollingAnnouncementsCountLabel.setText(String.valueOf(announcements.size()));


		// Posting to the label defers the work until after the current layout pass, when measured
		// widths are available.
		scrollingAnnouncementsLabel.post(new Runnable() {
			@Override
			public void run() {

				// A hidden text view is grown one space at a time until it is at least as wide as
				// the label, giving a run of blank text about one label wide. Its text is kept
				// between calls, so later calls reuse the spaces already added; if the label
				// measures zero width, the loop does not run and the view's existing text is used
				// as it is.
				TextView invisibleTextView = (TextView)findViewById(R.id.announcement_invisible_text);
				while (invisibleTextView.getMeasuredWidth() < scrollingAnnouncementsLabel.getMeasuredWidth()) {
					invisibleTextView.setText(invisibleTextView.getText().toString() + " ");
					// Measuring again after each append updates getMeasuredWidth for the next
					// check; without it the width would never change and the loop would not end.
					invisibleTextView.measure(scrollingAnnouncementsLabel.getMeasuredWidth(), scrollingAnnouncementsLabel.getMeasuredHeight());
				}
				String whitespaces = invisibleTextView.getText().toString();

				StringBuilder announcementsString = new StringBuilder();
				// Only the urgent texts are shown when any exist; normal texts appear only when
				// there are no urgent ones. Each text is preceded by the blank run, so each one
				// starts a full label width after the previous one.
				for (String announcementText : urgentAnnouncements.size() > 0 ? urgentAnnouncements : normalAnnouncements) {					
					announcementsString.append(whitespaces);
					announcementsString.append(announcementText);
				}

				// The joined string replaces the label's text, still inside the posted runnable on
				// the UI thread.
				scrollingAnnouncementsLabel.setText(announcementsString
						.toString());
			}
		});

	}

    /**
     * Opens the full announcements list; it is wired to taps on the strip in onCreate.
     */
    private void openScrollingAnnouncements()
    {
        Intent scrollingAnnouncementsList = new Intent( this, AnnouncementsActivity.class );
        startActivity( scrollingAnnouncementsList );
    }

}
