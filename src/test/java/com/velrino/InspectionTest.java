/*
 * Drives InspectionPage through AppTest's inspection helper, which loads the checkpoint data,
 * filters by the typed text and opens the first match. It checks that picking a type highlights it
 * and that Next opens ResultPage, that an unavailable type or a missing pick raises an alert, and
 * that Cancel and Back return to PropertySearchPage.
 */
package com.velrino;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.velrino.commonnewlatest.R;
import com.velrino.module.InspectionPage;
import com.velrino.module.PropertySearchPage;
import com.velrino.module.ResultPage;

import org.junit.Test;

public class InspectionTest extends AppTest {

	@Test
	public void availableTypeIsPickedAndHighlightedThenNextOpensResult() throws Exception {
		InspectionPage page = inspection("Lot 1");
		page.findViewById(R.id.button8).performClick();
		assertEquals(R.drawable.inspectiontype_btn_selected,
				shadowOf(page.findViewById(R.id.button8).getBackground()).getCreatedFromResId());
		page.findViewById(R.id.button12).performClick();
		assertStarted(ResultPage.class, page);
		// Both values are read as static fields of InspectionPage, so they are still set after the
		// page has started ResultPage.
		assertEquals("frame", InspectionPage.inspection_name);
		assertEquals("Lot 1 Harbour Road, Seaford", InspectionPage.address);
	}

	@Test
	public void unavailableTypeAndNextWithoutAPickAlert() throws Exception {
		InspectionPage page = inspection("Lot 6");
		page.findViewById(R.id.button1).performClick();
		assertEquals("Inspection type not available", alert());
		page.findViewById(R.id.button12).performClick();
		assertEquals("Please Select Inspection Type ", alert());
		// Neither alert is dismissed before button13 is clicked, yet the static name is then
		// expected to read Water_Proofing.
		page.findViewById(R.id.button13).performClick();
		assertEquals("Water_Proofing", InspectionPage.inspection_name);
	}

	@Test
	public void cancelAndBackReturnToSearch() throws Exception {
		InspectionPage page = inspection("Lot 5");
		page.findViewById(R.id.button11).performClick();
		assertStarted(PropertySearchPage.class, page);
		// A second page built from the first one's Intent opens the same application again, so
		// Back is tested from the same state that Cancel was.
		page = start(InspectionPage.class, page.getIntent());
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertStarted(PropertySearchPage.class, page);
	}
}
