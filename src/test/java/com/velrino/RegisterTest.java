/*
 * Tests Register's form against the portal. A new device goes to Token and stores its details, and
 * a second registration gets the re-register alert. Saved progress flags skip the form, and each
 * invalid field shows a toast and sends nothing.
 */
package com.velrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.velrino.commonnewlatest.R;
import com.velrino.module.PropertySearchPage;
import com.velrino.module.Register;
import com.velrino.module.Token;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTest {

	@Test
	public void newDeviceOpensTokenAndStoresItsDetails() throws Exception {
		assertEquals(Token.class.getName(), registered("jo@builder.example"));
		assertEquals("true", prefs().getString("REGDONE", null));
		assertEquals("jo@builder.example", prefs().getString("STOREDEMAIL", null));
		assertEquals("Jo Builder", prefs().getString("STOREDNAME", null));
	}

	@Test
	public void registeredDeviceIsToldItReRegistersThenOkOpensToken() throws Exception {
		registered("jo@builder.example");
		start(Token.class).findViewById(R.id.register).performClick();
		// The same idfv registers again, so PortalStub's save_user2 answers 12 instead of true,
		// and the page is expected to show the re-register alert.
		Register again = register("Jo Builder", "jo@new.example", "0512345678", "Acme");
		assertEquals("Re-registering your Device. New Token will be Sent once Approved.", alert());
		// The new e-mail is already stored before OK is pressed.
		assertEquals("jo@new.example", prefs().getString("STOREDEMAIL", null));
		clickOk();
		assertStarted(Token.class, again);
	}

	@Test
	public void finishedStepsRouteOnWithoutThePhonePermission() throws Exception {
		// REGDONE alone routes to Token. With TOKENDONE also set, the page routes on to
		// PropertySearchPage.
		prefs().edit().putString("REGDONE", "true").commit();
		assertStarted(Token.class, start(Register.class));
		prefs().edit().putString("TOKENDONE", "true").commit();
		assertStarted(PropertySearchPage.class, start(Register.class));
	}

	@Test
	public void eachFormMistakeShowsItsToastAndPostsNothing() throws Exception {
		// Each row holds a name, an e-mail, a mobile and the expected toast. The third mobile has
		// nine digits, and the fourth has ten digits but starts with 1.
		String[][] cases = {
				{ "", "jo@builder.example", "0412345678", "Please fill in all fields" },
				{ "Jo", "jo-at-builder", "0412345678", "Invalid Email" },
				{ "Jo", "jo@builder.example", "041234567", "Please Enter a Valid Mobile Number." },
				{ "Jo", "jo@builder.example", "1204567890", "Please Provide Valid Mobile Number." } };
		for (String[] c : cases) {
			Register register = register(c[0], c[1], c[2], "Acme");
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(register).getNextStartedActivity());
		}
		// Each save_user2 writes a line to the outbox, so a null token shows that none of the four
		// submissions reached the portal for this idfv.
		assertNull(token());
	}
}
