package com.velrino;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;

import com.velrino.commonnewlatest.R;
import com.velrino.commonnewlatest.SplashScreen;
import com.velrino.module.InspectionPage;
import com.velrino.module.PropertySearchPage;
import com.velrino.module.Register;
import com.velrino.module.Success;
import com.velrino.module.Token;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Runs the app's activities against the portal stand-in, as a device with its own ANDROID_ID. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected String idfv;

	@Before
	public void device() {
		idfv = UUID.randomUUID().toString();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, idfv);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Register.PREFS_NAME, Context.MODE_PRIVATE);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, null);
	}

	/** Runs the main looper until the activity has started another, and returns that one's Intent. */
	protected static Intent started(Activity activity) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	protected static String startedName(Activity activity) throws InterruptedException {
		Intent next = started(activity);
		return next == null ? null : next.getComponent().getClassName();
	}

	protected static String alert() {
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	protected static void clickOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Fills Register's form and presses submit. */
	protected static Register register(String name, String email, String mobile, String company) {
		Register register = start(Register.class);
		((EditText) register.findViewById(R.id.full_name)).setText(name);
		((EditText) register.findViewById(R.id.email)).setText(email);
		((EditText) register.findViewById(R.id.mobile)).setText(mobile);
		((EditText) register.findViewById(R.id.company)).setText(company);
		register.findViewById(R.id.submit_btn).performClick();
		idle();
		return register;
	}

	/** Registers this device through Register and returns the name of the activity it opens. */
	protected String registered(String email) throws InterruptedException {
		return startedName(register("Jo Builder", email, "0412345678", "Acme"));
	}

	/** The last token the portal e-mailed to this device, from the stand-in's outbox. */
	protected String token() throws Exception {
		String token = null;
		for (String line : Files.readAllLines(Path.of("target/outbox.txt"))) {
			String[] fields = line.split(" ");
			if (fields[1].equals(idfv)) {
				token = fields[2];
			}
		}
		return token;
	}

	/** Registers this device and confirms it with its e-mailed token, as Register and Token do. */
	protected void confirmed(String email) throws Exception {
		registered(email);
		Token screen = start(Token.class);
		submit(screen, token());
		assertStarted(Success.class, screen);
	}

	/** Enters the token on Token's screen and presses submit. */
	protected static void submit(Token screen, String token) {
		((EditText) screen.findViewById(R.id.token)).setText(token);
		screen.findViewById(R.id.submit_btn2).performClick();
	}

	/** A confirmed device launched from SplashScreen: returns the Intent of the search page it opens. */
	protected Intent loaded() throws Exception {
		confirmed("jo@builder.example");
		Intent search = started(start(SplashScreen.class));
		assertEquals(PropertySearchPage.class.getName(), search.getComponent().getClassName());
		return search;
	}

	/** Loads the data, searches the typed text, picks the first match and opens its InspectionPage. */
	protected InspectionPage inspection(String typed) throws Exception {
		PropertySearchPage search = start(PropertySearchPage.class, loaded());
		((EditText) search.findViewById(R.id.editText1)).setText(typed);
		ListView list = search.findViewById(R.id.listView1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		search.findViewById(R.id.button3).performClick();
		return start(InspectionPage.class, started(search));
	}

	/** Runs the steps with the portal stand-in stopped, as on a device that is offline. */
	protected static void offline(Runnable steps) throws Exception {
		for (ProcessHandle portal : ProcessHandle.current().children().toArray(ProcessHandle[]::new)) {
			portal.destroy();
			portal.onExit().get();
		}
		try {
			steps.run();
		} finally {
			new PortalListener().testRunStarted(null);
		}
	}

	protected static void assertStarted(Class<?> expected, Activity activity) throws InterruptedException {
		assertEquals(expected.getName(), startedName(activity));
	}

}
