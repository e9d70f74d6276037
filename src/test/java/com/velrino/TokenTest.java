/*
 * Tests Token's screen against the portal. An e-mailed token sets TOKENDONE and opens Success,
 * while resend expires the old token. An unknown device, an empty entry and an offline portal each
 * get their own message. A reply arriving after the screen stops shows nothing new, and Register
 * again clears REGDONE.
 */
package com.velrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.velrino.commonnewlatest.R;
import com.velrino.commonnewlatest.SplashScreen;
import com.velrino.module.Register;
import com.velrino.module.Success;
import com.velrino.module.Token;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class TokenTest extends AppTest {

	@Test
	public void e_mailedTokenStoresTokenDoneAndOpensSuccess() throws Exception {
		registered("jo@builder.example");
		Token screen = start(Token.class);
		// token() reads the newest outbox line for this test's idfv.
		submit(screen, token());
		assertStarted(Success.class, screen);
		assertEquals("true", prefs().getString("TOKENDONE", null));
	}

	@Test
	public void resendSendsANewTokenSoTheOldOneIsExpiredAndAWrongOneInvalid() throws Exception {
		registered("jo@builder.example");
		String old = token();
		Token screen = start(Token.class);
		screen.findViewById(R.id.resend_btn).performClick();
		idle();
		assertEquals("Token sent successfully.", ShadowToast.getTextOfLatestToast());
		// Resend moves the old token into the device's expired set. Submitting it makes
		// verify_token answer 13, shown as expired, while a token never issued answers false,
		// shown as invalid.
		assertNotEquals(old, token());
		submit(screen, old);
		assertEquals("Token is expired! Please click  \"Resend Token\" to get another one.", alert());
		submit(screen, "wrong");
		assertEquals("Invalid Token. Please ensure the correct token is entered.", alert());
	}

	@Test
	public void unknownDeviceIsNotApprovedAndAnEmptyTokenIsAskedFor() throws Exception {
		Token screen = start(Token.class);
		screen.findViewById(R.id.resend_btn).performClick();
		// Without a registration, resend_token answers false, which the screen reports as not yet
		// approved.
		assertEquals("Device is yet to be Approved.", alert());
		submit(screen, "");
		// An empty token is rejected with a toast.
		assertEquals("Please Enter the Token", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineResendAndSubmitSayThereIsNoConnection() throws Exception {
		Token screen = start(Token.class);
		// offline stops the portal process for the lambda and starts it again afterwards, even if
		// an assertion fails.
		offline(() -> {
			screen.findViewById(R.id.resend_btn).performClick();
			assertEquals("No Internet Connection.", alert());
			clickOk();
			submit(screen, "123456");
			assertEquals("No Internet Connection.", alert());
			// After the second failure the alert is expected to remain on screen.
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		});
	}

	@Test
	public void replyAfterTheScreenStoppedShowsNothingOnIt() throws Exception {
		registered("jo@builder.example");
		// The controller is kept so the screen can be paused and stopped while the verify_token
		// reply is still pending.
		ActivityController<Token> screen = Robolectric.buildActivity(Token.class).setup();
		submit(screen.get(), "wrong");
		screen.pause().stop();
		// The latest dialog is still the one reading Validating Token ..., so the reply put no
		// result dialog on the stopped screen.
		assertEquals("Validating Token ...", alert());
	}

	@Test
	public void registerAgainClearsRegDoneAndOpensRegister() throws Exception {
		prefs().edit().putString("REGDONE", "true").commit();
		Token screen = start(Token.class);
		screen.findViewById(R.id.register).performClick();
		// REGDONE is set to the string false rather than removed.
		assertEquals("false", prefs().getString("REGDONE", null));
		assertStarted(Register.class, screen);
	}

	@Test
	public void successButtonOpensSplashScreen() throws Exception {
		Success screen = start(Success.class);
		screen.findViewById(R.id.submit_btn3).performClick();
		assertStarted(SplashScreen.class, screen);
	}
}
