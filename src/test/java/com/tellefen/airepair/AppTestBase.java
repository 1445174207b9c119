/*
 * Base for Robolectric tests that drive the app's screens against a local backend server. Each
 * test points the JVM's HTTP proxy settings at the server, so the app's requests reach it, and the
 * server is stopped afterwards. Helpers run the main looper until a condition holds, because
 * answers arrive on other threads. Other helpers log in through the login screen, follow started
 * activities, fill in and click views by id, and read dialogs and visible text.
 */
package com.tellefen.airepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.tellefen.airepair.ui.activity.LoginActivity;
import com.tellefen.airepair.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the backend stand-in, which the JVM reaches as its HTTP
 * proxy, so the app's URLs stay as written.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Null when an external server is named by the backend.port property, so stopBackend leaves
	 * that server running.
	 */
	protected BackendServer server;

	/** A fresh stand-in per test, or the one already running on -Dbackend.port (README). */
	@Before
	public void startBackend() throws Exception {
		String port = System.getProperty("backend.port");
		if (port == null) {
			// Started on port 0; the port it then reports is used for the proxy.
			server = BackendServer.start(0);
			port = String.valueOf(server.port());
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
	}

	@After
	public void stopBackend() {
		if (server != null) {
			server.stop();
		}
	}

	/** Runs the main looper until the condition holds (HTTP answers arrive from other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		// Ten-second limit; the main looper is drained before each check, so posted callbacks have
		// run.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				// A short sleep lets background threads make progress between checks.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until no request is under way and every answer is handled, then lets the pull layout close. */
	protected static void settle() {
		// Requests run on threads named HttpUtils, so no such thread plus an idle looper means
		// every answer was handled. Idling six seconds of looper time then runs delayed posts such
		// as the pull layout's reset after its result is shown.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("HttpUtils"))
				&& shadowOf(Looper.getMainLooper()).isIdle());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
	}

	/** Builds the fragment's view again, as the fragment manager does on detach and attach. */
	protected static void rebuildView(FragmentActivity activity, Fragment fragment) {
		// Each commit is followed by idling, so each transaction runs before the next one starts.
		activity.getSupportFragmentManager().beginTransaction().detach(fragment).commit();
		shadowOf(Looper.getMainLooper()).idle();
		activity.getSupportFragmentManager().beginTransaction().attach(fragment).commit();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The main screen's task page. */
	protected static Fragment taskPage(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.main_fl_content);
	}

	/** Starts the activity that the given one started last, checking its class. */
	protected static <T extends Activity> T next(Class<T> type) {
		return nextController(type).get();
	}

	protected static <T extends Activity> ActivityController<T> nextController(Class<T> type) {
		// Takes the most recent started intent off the application's queue, so each call consumes
		// one; the check fails if none was started or if the class differs.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() takes the activity through create, start, resume and visible.
		return Robolectric.buildActivity(type, intent).setup();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static void type(View root, int id, String value) {
		((TextView) root.findViewById(id)).setText(value);
	}

	protected static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	/** Waits until the latest dialog is showing and returns it. */
	protected static Dialog awaitDialog() {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Waits for a hint dialog, closes it and returns its message. */
	protected static String awaitHint() {
		Dialog dialog = awaitDialog();
		// Dismissing the dialog means a later awaitDialog waits for a dialog that is showing, not
		// this one.
		String message = text(dialog.getWindow().getDecorView(), R.id.message);
		dialog.dismiss();
		return message;
	}

	/** Logs in from the launcher as the given seed user and returns the main screen. */
	protected static MainActivity login(String telphone, String password) {
		return loginController(telphone, password).get();
	}

	protected static ActivityController<MainActivity> loginController(String telphone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View root = login.getWindow().getDecorView();
		type(root, R.id.et_telphone, telphone);
		type(root, R.id.et_password, password);
		click(root, R.id.btn_login);
		// Login finishes its activity on success; the main screen is then built from the intent it
		// started.
		waitFor(login::isFinishing);
		return nextController(MainActivity.class);
	}

	protected static MainActivity login() {
		return login("13800000001", "123456");
	}

	/** The visible texts under a view, in order. */
	protected static String screenText(View view) {
		StringBuilder sb = new StringBuilder();
		// Views that are hidden or gone add nothing, and neither do their children.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		// Texts come in depth-first order; empty texts are skipped and each text ends with a
		// newline.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				sb.append(screenText(group.getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
