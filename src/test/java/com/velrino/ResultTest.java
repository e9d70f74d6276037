/*
 * Checks ResultPage as opened from InspectionPage. It covers the address with postcode, the name,
 * date and status for passed, failed and pending inspections, each with its icons. It also covers
 * the Back and Home routes and the report download that PdfPage shows in a web viewer and offers
 * to e-mail.
 */
package com.velrino;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velrino.commonnewlatest.R;
import com.velrino.module.InspectionPage;
import com.velrino.module.PdfPage;
import com.velrino.module.PropertySearchPage;
import com.velrino.module.ResultPage;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class ResultTest extends AppTest {

	/**
	 * Clicks the type button, then Next (button12), and builds a ResultPage from the Intent that
	 * InspectionPage started.
	 */
	private static ResultPage result(InspectionPage page, int type) throws Exception {
		page.findViewById(type).performClick();
		page.findViewById(R.id.button12).performClick();
		return start(ResultPage.class, started(page));
	}

	private static String text(ResultPage page, int view) {
		return ((TextView) page.findViewById(view)).getText().toString();
	}

	private static int icon(ResultPage page, int view) {
		return shadowOf(page.findViewById(view).getBackground()).getCreatedFromResId();
	}

	@Test
	public void passedResultShowsAddressNameDateStatusAndIcons() throws Exception {
		ResultPage page = result(inspection("Lot 1"), R.id.button1);
		// The address is joined to the application's postcode with ",(PC)"; the first
		// application's pc is 3198.
		assertEquals("Lot 1 Harbour Road, Seaford,(PC)3198", text(page, R.id.textView6));
		assertEquals("Sub_floor", text(page, R.id.textView5));
		assertEquals("01/09/2016", text(page, R.id.inspectiondate_textview));
		assertEquals("PASSED", text(page, R.id.textView3));
		assertEquals(R.drawable.result_approved_btn, icon(page, R.id.imageView1));
		assertEquals(R.drawable.download_arrow_pass, icon(page, R.id.download_arrow_button));
		// A passed inspection shows the report layout; a pending one is expected to leave it GONE.
		assertEquals(View.VISIBLE, page.findViewById(R.id.inspection_report_layout).getVisibility());
	}

	@Test
	public void failedResultShowsItsIconAndPendingLeavesTheReportHidden() throws Exception {
		InspectionPage inspection = inspection("Lot 1");
		ResultPage failed = result(inspection, R.id.button8);
		assertEquals("FAILED", text(failed, R.id.textView3));
		assertEquals(R.drawable.result_failed_btn, icon(failed, R.id.imageView1));
		// The same InspectionPage serves both results, because started() takes each newly started
		// Intent in turn.
		ResultPage pending = result(inspection, R.id.button9);
		assertEquals("PENDING", text(pending, R.id.textView3));
		assertEquals(View.GONE, pending.findViewById(R.id.inspection_report_layout).getVisibility());
	}

	@Test
	public void backReopensTheSameApplicationAndHomeOpensSearch() throws Exception {
		ResultPage page = result(inspection("Lot 4"), R.id.button7);
		page.findViewById(R.id.button2).performClick();
		// Back carries the application's index in clickedposition, 3 for Lot 4, so InspectionPage
		// reopens the same application.
		assertEquals(3, started(page).getIntExtra("clickedposition", -1));
		page.findViewById(R.id.button1).performClick();
		assertStarted(PropertySearchPage.class, page);
	}

	@Test
	public void reportIsDownloadedShownAndE_mailed() throws Exception {
		ResultPage result = result(inspection("Lot 1"), R.id.button1);
		result.findViewById(R.id.download_arrow_button).performClick();
		PdfPage pdf = start(PdfPage.class, started(result));
		File report = new File(Environment.getExternalStorageDirectory(), "Inspection.pdf");
		// The saved file must match the PDF that PortalStub served from stubs/reports byte for
		// byte.
		assertArrayEquals(Files.readAllBytes(Path.of("stubs/reports/passed.pdf")), Files.readAllBytes(report.toPath()));
		// The viewer URL has the report's http URL appended without encoding.
		assertEquals("https://drive.google.com/viewer?url=http://www.portal.example/reports/passed.pdf",
				shadowOf((WebView) pdf.findViewById(R.id.pdfview)).getLastLoadedUrl());

		pdf.findViewById(R.id.pdfemail_button).performClick();
		// The send Intent is wrapped in a chooser, so the e-mail itself is read from its
		// EXTRA_INTENT extra.
		Intent email = shadowOf(pdf).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The subject joins address, inspection and result with " - ", spelled Sub Floor and Pass
		// rather than the raw name and status.
		assertEquals("Lot 1 Harbour Road, Seaford - Sub Floor - Pass", email.getStringExtra(Intent.EXTRA_SUBJECT));
		// The attachment is the same downloaded file that was compared above.
		assertEquals(Uri.fromFile(report), email.getParcelableExtra(Intent.EXTRA_STREAM));
		pdf.findViewById(R.id.pdf_backbutton).performClick();
		assertStarted(ResultPage.class, pdf);
	}
}
