package com.welravia.mainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.welravia.stub.ResidentWebService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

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
}
