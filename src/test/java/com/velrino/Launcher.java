/*
 * Walks the app from its launcher activity through each activity it starts in turn, building each
 * one under Robolectric and idling the main looper. It then prints the class of the last activity
 * and the visible text views of its window.
 */
package com.velrino;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command's host: launches the manifest's launcher activity under Robolectric, starts
 * each activity the app asks for in turn, and prints the screen it ends on.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = null;
		// The chain stops at the first activity that has started no other once the looper is idle.
		while (intent != null) {
			// The resolved ActivityInfo supplies the class name that Class.forName loads, so any
			// activity in the manifest can be built.
			ActivityInfo info = intent.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0);
			activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent)
					.setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(activity).getNextStartedActivity();
		}
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	/**
	 * Walks the view tree depth-first and prints one line for each visible TextView, which
	 * includes EditText and Button.
	 */
	private static void print(View view) {
		// An invisible or gone view returns before its children are visited, so a whole hidden
		// subtree is skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Empty text gets the hint appended, so a blank form field prints as its hint.
			System.out.println("  [" + text.getClass().getSimpleName() + "] " + text.getText()
					+ (text.getText().length() == 0 ? "(hint: " + text.getHint() + ")" : ""));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
