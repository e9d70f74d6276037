package com.velrino;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.velrino.commonnewlatest.SplashScreen;
import com.velrino.module.Register;
import com.velrino.module.Token;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private String launch() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		return next.getComponent().getClassName();
	}

	@Test
	public void freshInstallOpensRegister() {
		assertEquals(Register.class.getName(), launch());
	}

	@Test
	public void finishedRegistrationOpensToken() {
		RuntimeEnvironment.getApplication().getSharedPreferences("Checkpoint", Context.MODE_PRIVATE)
				.edit().putString("REGDONE", "true").commit();
		assertEquals(Token.class.getName(), launch());
	}
}
