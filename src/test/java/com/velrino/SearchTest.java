/*
 * Tests PropertySearchPage's two filter boxes and its Inspection button. The first box filters
 * addresses case-sensitively, and the second narrows them ignoring case and accepts only letters.
 * The cross buttons clear the boxes, and Inspection passes the picked application's index in the
 * full list.
 */
package com.velrino;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrino.commonnewlatest.R;
import com.velrino.module.InspectionPage;
import com.velrino.module.PropertySearchPage;

import org.junit.Before;
import org.junit.Test;

public class SearchTest extends AppTest {
	private PropertySearchPage search;
	private ListView list;

	/**
	 * Every test registers, confirms and loads the data again, so each one starts from an
	 * unfiltered list of 12.
	 */
	@Before
	public void searchPage() throws Exception {
		search = start(PropertySearchPage.class, loaded());
		list = search.findViewById(R.id.listView1);
	}

	/**
	 * setText fires the box's TextWatchers as typing would, so the list is filtered at once.
	 */
	private void type(int box, String text) {
		((EditText) search.findViewById(box)).setText(text);
	}

	private int shown(int view) {
		return search.findViewById(view).getVisibility();
	}

	@Test
	public void firstBoxMatchesCaseSensitivelyAndOffersTheSecondBoxPastSevenMatches() {
		type(R.id.editText1, "Harbour");
		// Eight matches make the second box's layout visible; two matches leave it invisible.
		assertEquals(8, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, shown(R.id.RelativeLayout2));
		type(R.id.editText1, "Elm");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.INVISIBLE, shown(R.id.RelativeLayout2));
		// Lowercase elm is expected to show propertylayout and hide linearLayout4, unlike Elm.
		type(R.id.editText1, "elm");
		assertEquals(View.VISIBLE, shown(R.id.propertylayout));
		assertEquals(View.GONE, shown(R.id.linearLayout4));
	}

	@Test
	public void secondBoxNarrowsIgnoringCaseAndAlertsOnAnythingButLetters() {
		type(R.id.editText1, "Harbour");
		type(R.id.editText2, "SEAFORD");
		assertEquals(3, list.getAdapter().getCount());
		// A digit raises the alert and empties the box, which restores the first box's 8 matches.
		type(R.id.editText2, "Sea1");
		assertEquals("Accepts only alphabets", alert());
		assertEquals("", ((EditText) search.findViewById(R.id.editText2)).getText().toString());
		assertEquals(8, list.getAdapter().getCount());
	}

	@Test
	public void crossButtonsClearTheBoxes() {
		type(R.id.editText1, "Harbour");
		type(R.id.editText2, "carrum");
		// button2 clears the second box and button1 the first; clearing the first also hides
		// linearLayout4.
		search.findViewById(R.id.button2).performClick();
		assertEquals(8, list.getAdapter().getCount());
		search.findViewById(R.id.button1).performClick();
		assertEquals("", ((EditText) search.findViewById(R.id.editText1)).getText().toString());
		assertEquals(View.INVISIBLE, shown(R.id.linearLayout4));
	}

	@Test
	public void inspectionButtonWantsAPickThenOpensThePickedAddressIndex() {
		search.findViewById(R.id.button3).performClick();
		assertEquals("Please Enter Lot No \nor Street No ", alert());
		type(R.id.editText1, "Elm");
		// Row 1 of the two Elm matches is picked; its clickedposition of 9 is its index in the
		// full list, not its filtered row.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("15 Elm Street, Mordialloc",
				((TextView) search.findViewById(R.id.textView3)).getText().toString());
		search.findViewById(R.id.button3).performClick();
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(InspectionPage.class.getName(), next.getComponent().getClassName());
		assertEquals(9, next.getIntExtra("clickedposition", -1));
	}

	@Test
	public void secondOfTwoApplicationsAtOneAddressOpensItsOwnIndex() {
		type(R.id.editText1, "Bay");
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		search.findViewById(R.id.button3).performClick();
		// Two applications share this address, and the second row yields 11, so the index follows
		// the picked row rather than the first application with that address.
		assertEquals(11, shadowOf(search).getNextStartedActivity().getIntExtra("clickedposition", -1));
	}
}
