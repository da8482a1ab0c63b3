package com.welravia.mainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welravia.adapters.DashboardButton;
import com.welravia.adapters.DashboardButton.DashboardButtonType;
import com.welravia.db.Building;
import com.welravia.stub.ResidentWebService;
import com.welravia.ws.MLAuthorizedBuilding;
import com.welravia.ws.MLResponse;
import com.welravia.ws.MobileLinkResident;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Job tests run the app from its start against the stub, started in-process on a free port; the
 * app is pointed at it through its own server setting, applied when the app starts again.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ResidentWebService stub;
	protected WelraVia app;

	@Before
	public void startStub() throws Exception {
		stub = ResidentWebService.start(0);
		app = (WelraVia) RuntimeEnvironment.getApplication();
		pointAt(stub.getBaseUrl());
	}

	@After
	public void stopStub() {
		stub.stop();
	}

	/** Saves the server setting as ChangeServerActivity does, then starts the app again. */
	protected void pointAt(String url) {
		app.getSharedPreferences("welravia", Context.MODE_PRIVATE).edit().putString("pref_web_service_link", url).commit();
		app.onCreate();
	}

	/** Runs the main looper until the condition holds; the app's callbacks come from a worker. */
	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until the activity starts another, and creates that one with its intent. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> expected) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Launches the app as Android does, through Main. */
	protected <T extends Activity> T launch(Class<T> expected) {
		return next(Robolectric.buildActivity(Main.class).setup().get(), expected);
	}

	/** Fills the login form and presses Enter. */
	protected LoginActivity submitLogin(String username, String password) {
		LoginActivity login = launch(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_txtUsername)).setText(username);
		EditText passwordField = (EditText) login.findViewById(R.id.login_txtPassword);
		passwordField.setText(password);
		shadowOf(login).setCurrentFocus(passwordField);
		login.findViewById(R.id.login_butEnter).performClick();
		return login;
	}

	/** Logs in a one-building account from the app's start and returns its dashboard. */
	protected DashboardActivity loginToDashboard(String username) {
		DashboardActivity dashboard = next(next(submitLogin(username, "pass"), Main.class), DashboardActivity.class);
		assertNotNull(app.getBuildingInfoLocal());
		return dashboard;
	}

	/** Picks the unit in this building in the building picker and returns the dashboard it opens through Main. */
	protected DashboardActivity pick(SelectBuildingActivity picker, String building) {
		ListView list = (ListView) picker.findViewById(R.id.select_building_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((MLAuthorizedBuilding) list.getAdapter().getItem(i)).getName().equals(building)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return next(next(picker, Main.class), DashboardActivity.class);
			}
		}
		throw new AssertionError(building + " is not in the picker");
	}

	/** The position of the first dashboard button that matches. */
	protected static int position(DashboardActivity dashboard, Predicate<DashboardButton> wanted) {
		GridView grid = (GridView) dashboard.findViewById(R.id.buttonsGrid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (wanted.test((DashboardButton) grid.getAdapter().getItem(i))) {
				return i;
			}
		}
		throw new AssertionError("no such button on the dashboard");
	}

	/** Clicks the dashboard button of this module type and returns the dashboard. */
	protected static DashboardActivity tap(DashboardActivity dashboard, DashboardButtonType type) {
		return tap(dashboard, position(dashboard, button -> button.get_type() == type));
	}

	/** Clicks the dashboard button of the module with this name (Harbor View names every button). */
	protected static DashboardActivity tap(DashboardActivity dashboard, String name) {
		return tap(dashboard, position(dashboard, button -> button.get_module() != null && name.equals(button.get_module().getName())));
	}

	private static DashboardActivity tap(DashboardActivity dashboard, int position) {
		GridView grid = (GridView) dashboard.findViewById(R.id.buttonsGrid);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return dashboard;
	}

	/** The badge on a module's dashboard button as drawn; "" when hidden. */
	protected static String badge(DashboardActivity dashboard, DashboardButtonType type) {
		GridView grid = (GridView) dashboard.findViewById(R.id.buttonsGrid);
		View button = grid.getAdapter().getView(position(dashboard, b -> b.get_type() == type), null, grid);
		TextView badge = (TextView) button.findViewById(R.id.dashboard_badge_count);
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
	}

	/** The text of a TextView below the parent. */
	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The text of a TextView on the screen. */
	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits until the latest alert dialog is a showing one other than a progress dialog, and returns it. */
	protected AlertDialog awaitDialog() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a dialog button; the dialog hands the press to its listener through the main looper. */
	protected static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands a finished screen's result back to the screen that started it. */
	protected static void returnTo(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** An 8x6 PNG of one colour in the app's cache, as a picked or taken photo. */
	protected File png(String name, int colour) throws IOException {
		File file = new File(app.getCacheDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The camera that the screen started last, with a taken 8x6 photo at the output it was given. */
	protected Intent cameraWithPhoto(Activity screen) throws IOException {
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		byte[] image = Files.readAllBytes(png("taken.png", Color.BLACK).toPath());
		shadowOf(app.getContentResolver()).registerInputStreamSupplier(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), () -> new ByteArrayInputStream(image));
		return camera;
	}

	/** The screen made again from its saved state, as Android does when it let it go while another app was open. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T recreated(T screen) {
		Bundle state = new Bundle();
		ReflectionHelpers.callInstanceMethod(screen, "onSaveInstanceState", ClassParameter.from(Bundle.class, state));
		return (T) Robolectric.buildActivity(screen.getClass(), screen.getIntent()).setup(state).get();
	}

	/** The bytes the URL serves. */
	protected static byte[] download(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** A read of the web service for one unit, e.g. MobileLinkResident::GetOccupant. */
	protected interface UnitRead<T> {
		MLResponse<T> read(MobileLinkResident ws, UUID buildingId, UUID loginId) throws IOException;
	}

	/** What the stub now holds for the logged-in unit, fetched afresh through the app's own client. */
	protected <T> T held(UnitRead<T> read) throws IOException {
		Building building = app.getBuildingInfoLocal();
		return read.read(app.getWebService(), building.getId(), building.getLoginId()).getData();
	}
}
