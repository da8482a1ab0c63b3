package com.welravia.mainapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.welravia.db.Building;
import com.welravia.db.MobileModule;
import com.welravia.ws.MobileLinkResident;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;

/**
 * Shows a module's web page: a built-in module on the resident website, signed in with a login
 * token, or a custom module at its app path.
 */
public class WebActivity extends MainActivity {

	public enum WebActivityType {
		Library(R.string.library_title),
		Valet(R.string.carvalet_title),
		Amenities(R.string.amenities_title),
		Calendar(R.string.calendar_title),
		CountMeIn(R.string.countmein_title),
		ReferAFriend(R.string.referafriend_title),
		Payments(R.string.payments_title),
		MyAccount(R.string.myaccount_title),
		Custom(0);

		private final int titleResId;

		WebActivityType(int titleResId) {
			this.titleResId = titleResId;
		}
	}

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webpage);
		findViewById(R.id.webview_home_button).setOnClickListener(homeButtonClick);

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open in this view rather than in the browser.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Toast.makeText(WebActivity.this, R.string.could_not_load_page, Toast.LENGTH_LONG).show();
			}
		});

		final WebActivityType type = (WebActivityType) getIntent().getSerializableExtra("module");
		TextView title = (TextView) findViewById(R.id.webpage_title);
		if (type == WebActivityType.Custom) {
			MobileModule module = (MobileModule) getIntent().getSerializableExtra("mobile_module");
			title.setText(module.getName());
			webView.loadUrl(module.getAppPath());
		} else {
			title.setText(type.titleResId);
			// The token is fetched off the UI thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					final String url = getWebsiteUrl(type);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (url != null) {
								webView.loadUrl(url);
							} else {
								Toast.makeText(WebActivity.this, R.string.could_not_load_page, Toast.LENGTH_LONG).show();
							}
						}
					});
				}
			}).start();
		}
	}

	private View.OnClickListener homeButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(WebActivity.this, DashboardActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	};

	/**
	 * The module's page on the website of the current web service's host, or null when no login
	 * token could be had.
	 */
	private String getWebsiteUrl(WebActivityType type) {
		WelraVia app = (WelraVia) getApplicationContext();
		Building building = app.getLoggedInBuilding();
		try {
			// The token comes back as the raw body: a JSON string, with its quotes and line end.
			String token = app.getWebService().GetWebsiteLoginToken(building.getId(), building.getLoginId())
					.getData().trim().replace("\"", "");
			return URI.create(MobileLinkResident.WEB_SERVICE_URL)
					.resolve("/website/login?token=" + URLEncoder.encode(token, "utf-8") + "&module=" + type).toString();
		} catch (IOException e) {
			return null;
		}
	}

}
