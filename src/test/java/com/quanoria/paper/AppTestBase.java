package com.quanoria.paper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import appserver.AppServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helper: a fresh stand-in server on a free loopback port for every test, reached through the JVM's proxy
 * setting, and waits that run the main looper until the app's callbacks have done their work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected AppServer server;

	@Before
	public void startServer() {
		server = AppServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.port());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Sends the app's requests to a closed port (true), so that they fail, or back to the server (false). */
	public void offline(boolean off) {
		System.setProperty("http.proxyPort", "" + (off ? 1 : server.port()));
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper for a while, for the answers that should change nothing. */
	public static void settle() {
		long end = System.currentTimeMillis() + 500;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the launcher that the manifest names. */
	public static Activity launch() throws Exception {
		Intent intent = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.quanoria.paper");
		return start(intent);
	}

	/** Starts the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(c, intent);
		return controller.setup().get();
	}

	/** Starts the activity that the given one asked for last. */
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity started");
		}
		return start(intent);
	}

	/**
	 * Logs in as a user would: the launcher, the 我的 tab, the login screen. Returns the main screen that login opens
	 * (on the mine tab).
	 */
	public static Activity login(String phone, String password) throws Exception {
		Activity main = launch();
		click(main, R.id.btn_mine);
		Activity login = next(main);
		type(login, R.id.edt_phone, phone);
		type(login, R.id.edt_password, password);
		click(login, R.id.btn_login);
		until(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login);
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The list's row at adapter position pos (XListView: data index + 1). */
	public static View row(ListView l, int pos) {
		return l.getAdapter().getView(pos, null, l);
	}

	public static String row(ListView l, int pos, int id) {
		return text(row(l, pos), id);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
