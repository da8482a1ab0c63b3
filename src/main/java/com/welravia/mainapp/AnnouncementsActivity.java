/*
 * Shows the stored announcements on a list screen. onCreate loads them from the local database,
 * orders them, and hands them to an inner adapter that renders each one as a colored text row. The
 * home button returns to the dashboard. The two sorts in onCreate must stay in their current
 * order, because the second sort is stable and keeps the first sort's order among ties.
 */
package com.welravia.mainapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welravia.db.Announcement;
import com.welravia.db.BLDatabase;
import com.welravia.ws.Enums;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AnnouncementsActivity extends MainActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announcements);
		
		TextView title = (TextView)findViewById(R.id.title);
		title.setText(R.string.announcements_title);
		findViewById(R.id.webview_home_button).setOnClickListener(homeButtonClick);
		
		BLDatabase db = new BLDatabase(getApplication());

		List<Announcement> annoucements = db.getAnnouncements(); 
		
		//Sort by text
		Collections.sort(annoucements, new Comparator<Announcement>() {
			public int compare(Announcement a1, Announcement a2) {
				return a1.getText().compareTo(a2.getText());
			}
		});
		
		//Sort by style (reverse)
		Collections.sort(annoucements, new Comparator<Announcement>() {
			// Collections.sort is stable, so after this second pass announcements are ordered by
			// style, higher value first, and those with equal style keep the text order from the
			// first pass. For example, (style 1, B), (0, A), (1, A) becomes (1, A), (1, B), (0,
			// A).
			public int compare(Announcement a1, Announcement a2) {
				return Integer.compare(a2.getStyle(), a1.getStyle());
			}
		});
		
		ListView lv = (ListView)findViewById(R.id.announcementsListView);
		AnnouncementListAdapter adapter = new AnnouncementListAdapter(this, annoucements);
		lv.setAdapter(adapter);
	}
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP closes activities above a dashboard already in the task, and
	 * finish() removes this screen, so the home button returns to that dashboard instead of
	 * stacking a new copy.
	 */
	private View.OnClickListener homeButtonClick = new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AnnouncementsActivity.this, DashboardActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				AnnouncementsActivity.this.startActivity(intent);
				AnnouncementsActivity.this.finish();
			}
		};

	private class AnnouncementListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private List<Announcement> annoucements;

		AnnouncementListAdapter(Context context,
				List<Announcement> annoucements) {
			this.annoucements = annoucements;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return annoucements.size();
		}

		public Object getItem(int i) {
			return annoucements.get(i);
		}

		/**
		 * Row ids are plain positions, so they change whenever the list order changes.
		 */
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Reuses the recycled row when one is offered and inflates a new cell otherwise. Text and
		 * color are set on every call, so a reused row keeps nothing from the announcement it
		 * showed before.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			if (convertView == null)
				vi = inflater.inflate(R.layout.announcement_cell, parent, false);

			Announcement announcement = annoucements.get(position);
			
			TextView announcemetsTextView = (TextView) vi
					.findViewById(R.id.announcement_text);
			announcemetsTextView.setText(announcement.getText());
			// Normal-style announcements get one color, and every other style value gets the
			// second color.
			announcemetsTextView
					.setTextColor(Color.parseColor(announcement.getStyle() == Enums.AnnouncementStyle.Normal
							.Value() ? "#6F6F6F" : "#990D23"));

			return vi;
		}

	}

}
