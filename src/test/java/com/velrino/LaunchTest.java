/*
 * Checks where SplashScreen sends a device for each stored state. No prefs lead to Register and
 * REGDONE alone leads to Token. A confirmed device reaches PropertySearchPage with the parsed
 * checkpoint data. Unreadable data raises a restart alert, and a device the portal does not know
 * gets Access Denied, with its prefs cleared.
 */
package com.velrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.velrino.commonnewlatest.BuildingApplication;
import com.velrino.commonnewlatest.Inspection;
import com.velrino.commonnewlatest.R;
import com.velrino.commonnewlatest.SplashScreen;
import com.velrino.module.PropertySearchPage;
import com.velrino.module.Register;
import com.velrino.module.Token;

import java.io.File;
import java.util.List;

import org.junit.Test;

public class LaunchTest extends AppTest {

	@Test
	public void freshInstallOpensRegister() throws Exception {
		assertStarted(Register.class, start(SplashScreen.class));
	}

	@Test
	public void finishedRegistrationOpensToken() throws Exception {
		// commit writes synchronously, so the flag is stored before SplashScreen reads it.
		prefs().edit().putString("REGDONE", "true").commit();
		assertStarted(Token.class, start(SplashScreen.class));
	}

	@Test
	public void confirmedDeviceLoadsTheCheckpointDataIntoTheSearchPage() throws Exception {
		PropertySearchPage search = start(PropertySearchPage.class, loaded());
		ListView list = search.findViewById(R.id.listView1);
		// Row positions matter beyond this test, because SearchTest's clickedposition values index
		// this same list.
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("Lot 1 Harbour Road, Seaford", list.getAdapter().getItem(0));
		assertEquals("3 Bay Parade, Chelsea", list.getAdapter().getItem(10));
	}

	@Test
	public void parsedApplicationsKeepTheirOwnInspectionsAndFields() throws Exception {
		loaded();
		// The parsed list is a static field of SplashScreen, read after loaded() has returned. The
		// sizes 3 and 2 show that each application holds its own inspection list rather than one
		// shared list.
		List<BuildingApplication> applications = SplashScreen.buildingApplicationlist;
		assertEquals("3198", applications.get(0).getPc());
		assertEquals(3, applications.get(0).getInspection().size());
		assertEquals(2, applications.get(1).getInspection().size());
		// Index 1 is the second inspection of the first application.
		Inspection frame = applications.get(0).getInspection().get(1);
		assertEquals("frame", frame.getName());
		assertEquals("INSPECTION_STATUS_FAILED", frame.getStatus());
		assertEquals("02/09/2016", frame.getDate());
		assertEquals("http://www.portal.example/reports/failed.pdf", frame.getPdfurl());
		assertEquals("blinding", applications.get(1).getInspection().get(0).getName());
	}

	@Test
	public void unreadableCheckpointDataAsksForARestartInsteadOfOpeningSearch() throws Exception {
		confirmed("jo@builder.example");
		File xml = new File("/data/data/com.velrino.commonnewlatest/xml/checkpoint_xml");
		// Replacing the file with an empty directory at the same path leaves something that exists
		// but cannot be read as XML.
		xml.delete();
		xml.mkdirs();
		try {
			SplashScreen splash = start(SplashScreen.class);
			// The alert is polled up to 200 times with 50 ms sleeps, about ten seconds. Each
			// alert() call idles the main looper first.
			for (int i = 0; i < 200 && !"Restart the application".equals(alert()); i++) {
				Thread.sleep(50);
			}
			assertEquals("Restart the application", alert());
			assertNull(shadowOf(splash).getNextStartedActivity());
		} finally {
			// delete succeeds on the directory because mkdirs left it empty, so later tests do not
			// inherit it.
			xml.delete();
		}
	}

	@Test
	public void unknownDeviceIsDeniedItsPrefsClearedAndOkOpensRegister() throws Exception {
		// The prefs claim a finished registration, but the portal has never saved this test's
		// fresh idfv, so its validate_user answers false.
		prefs().edit().putString("REGDONE", "true").putString("TOKENDONE", "true")
				.putString("STOREDEMAIL", "jo@builder.example").putString("STOREDNAME", "Jo").commit();
		SplashScreen splash = start(SplashScreen.class);
		assertEquals("Access Denied", alert());
		assertEquals("false", prefs().getString("REGDONE", null));
		assertEquals("false", prefs().getString("TOKENDONE", null));
		// Stored strings are reset to empty rather than removed.
		assertEquals("", prefs().getString("STOREDEMAIL", null));
		assertEquals("", prefs().getString("STOREDNAME", null));
		clickOk();
		assertStarted(Register.class, splash);
	}
}
