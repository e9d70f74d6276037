/*
 * Shows one inspection's result, copied from InspectionPage's static fields into this class's own
 * static fields when the screen is created. The status string selects the label text, status icon,
 * download arrow image and, for most statuses, makes the report row visible. Tapping the report
 * row or the download arrow downloads the PDF from pdf_url on a plain thread, then sends message 0
 * to messageHandler, which dismisses the progress dialog and opens PdfPage. The back button and
 * the hardware back key return to InspectionPage with the stored list position; the home button
 * opens PropertySearchPage.
 */
package com.velrino.module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrino.commonnewlatest.DownLoad;
import com.velrino.commonnewlatest.R;
import com.velrino.constants.Constants;

public class ResultPage extends Activity implements View.OnClickListener {

	TextView addresstextview, statustextview, nametextview, failedmessage;
	Button back_btn, home_btn;
	Button statusbutton;
	LinearLayout inspection_reportlayout;
	Button download_button;
	/**
	 * Static, so the values outlive this instance; each onCreate overwrites them except
	 * inspectionstatus_new, which only some statuses set.
	 */
	static String inspectionpc = "";
	static String inspectionstatus_new = "";
	static String new_inspectionname = "";
	TextView datetextview;
	static String address = "";
	static String inspectionstatus = "";
	static String inspectionname = "";
	static String inspectiondate = "";
	static String pdf_url = "";
	/**
	 * One DownLoad shared by both download paths.
	 */
	DownLoad downLoad = new DownLoad();
	ProgressDialog progressbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.resultpage);
		failedmessage = (TextView) findViewById(R.id.textView10);
		address = InspectionPage.address;
		inspectionstatus = InspectionPage.inspection_status;
		inspectiondate = InspectionPage.inspection_date;
		inspectionname = InspectionPage.inspection_name;
		pdf_url = InspectionPage.pdf_url;

		// For an inspection_pc of "7" this gives ",(PC)7", appended after the address.
		inspectionpc = "," + "(PC)" + InspectionPage.inspection_pc;

		// Upper-cases only the first character, e.g. "final" becomes "Final"; charAt(0) requires a
		// non-empty name.
		String rest = inspectionname.substring(1, inspectionname.length());
		String first = inspectionname.charAt(0) + "";
		new_inspectionname = first.toUpperCase() + rest;

		addresstextview = (TextView) findViewById(R.id.textView6);
		statustextview = (TextView) findViewById(R.id.textView3);
		nametextview = (TextView) findViewById(R.id.textView5);
		datetextview = (TextView) findViewById(R.id.inspectiondate_textview);
		back_btn = (Button) findViewById(R.id.button2);
		home_btn = (Button) findViewById(R.id.button1);
		statusbutton = (Button) findViewById(R.id.imageView1);

		download_button = (Button) findViewById(R.id.download_arrow_button);

		inspection_reportlayout = (LinearLayout) findViewById(R.id.inspection_report_layout);

		inspection_reportlayout.setOnClickListener(this);

		download_button.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		home_btn.setOnClickListener(this);
		
		
		addresstextview.setText(address + inspectionpc);
		nametextview.setText( new_inspectionname);
		datetextview.setText(inspectiondate);
		// Matched case-insensitively; a status outside the listed eight changes none of the views
		// set below.
		if (inspectionstatus.equalsIgnoreCase("INSPECTION_STATUS_PASSED")) {

			// Only PASSED and FAILED set inspectionstatus_new, so other statuses keep whatever
			// value an earlier screen left in this static field.
			inspectionstatus_new = "Pass";
			statustextview.setText("PASSED");
			statusbutton
					.setBackgroundResource(R.drawable.result_approved_btn);
			inspection_reportlayout.setVisibility(View.VISIBLE);
			download_button
					.setBackgroundResource(R.drawable.download_arrow_pass);

		} else if (inspectionstatus
				.equalsIgnoreCase("INSPECTION_STATUS_FAILED")) {
			statusbutton.setBackgroundResource(R.drawable.result_failed_btn);
			inspectionstatus_new = "Fail";
			statustextview.setText("FAILED");

			inspection_reportlayout.setVisibility(View.VISIBLE);
			download_button
					.setBackgroundResource(R.drawable.download_arrow_failed);


		} else if (inspectionstatus
				.equalsIgnoreCase("INSPECTION_STATUS_PENDING")) {
			// PENDING is the only listed status that does not make the report row visible here.
			statusbutton.setBackgroundResource(R.drawable.result_pending_btn_new);
			statustextview.setText("PENDING");

			download_button
					.setBackgroundResource(R.drawable.download_arrow_failed);

		} else if (inspectionstatus
				.equalsIgnoreCase("INSPECTION_STATUS_INCOMPLETE")) {
			statusbutton.setBackgroundResource(R.drawable.incomplete_icon);
			statustextview.setText("INCOMPLETE");

			inspection_reportlayout.setVisibility(View.VISIBLE);
			download_button
					.setBackgroundResource(R.drawable.download_arrow_failed);

		} else if (inspectionstatus
				.equalsIgnoreCase("INSPECTION_STATUS_INCOMPLETE_FUTILE")) {
			statusbutton
					.setBackgroundResource(R.drawable.incomplete_futile_icon);
			statustextview.setText("INCOMPLETE FUTILE");

			inspection_reportlayout.setVisibility(View.VISIBLE);
			download_button
					.setBackgroundResource(R.drawable.download_arrow_failed);

		} else if (inspectionstatus
				.equalsIgnoreCase("INSPECTION_STATUS_FAILED_ORAL")) {
			statusbutton.setBackgroundResource(R.drawable.result_failed_btn);
			statustextview.setText("FAILED ORAL");

			inspection_reportlayout.setVisibility(View.VISIBLE);
			download_button
					.setBackgroundResource(R.drawable.download_arrow_failed);

		} else if (inspectionstatus
				.equalsIgnoreCase("INSPECTION_STATUS_FAILED_WRITTEN")) {
			statusbutton.setBackgroundResource(R.drawable.failed_written_icon);
			statustextview.setText("FAILED WRITTEN");

			inspection_reportlayout.setVisibility(View.VISIBLE);
			download_button
					.setBackgroundResource(R.drawable.download_arrow_failed);

		} else if (inspectionstatus
				.equalsIgnoreCase("INSPECTION_STATUS_FAILED_ORAL_FUTILE")) {
			statusbutton
					.setBackgroundResource(R.drawable.failed_oral_futile_icon);
			statustextview.setText("FAILED ORAL FUTILE");

			inspection_reportlayout.setVisibility(View.VISIBLE);
			download_button
					.setBackgroundResource(R.drawable.download_arrow_failed);

		}

	}

	@Override
	public void onStop() {
		super.onStop();
		// Finishing on stop means opening PdfPage or PropertySearchPage closes this screen.
		finish();
	}

	public void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onClick(View v) {

		if (v == back_btn) {
			this.finish();
			// Passes Constants.clicked_position as "clickedposition" so InspectionPage can restore
			// its list position.
			Intent intent = new Intent(this, InspectionPage.class);
			Bundle extras = new Bundle();
			extras.putInt("clickedposition", Constants.clicked_position);
			intent.putExtras(extras);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);

		} else if (v == home_btn) {

			// Home resets the shared search state before opening the search page.
			Constants.search_status = 0;
			Intent intent1 = new Intent(this, PropertySearchPage.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);

		} else if (v == download_button) {

			// The download runs off the main thread; message 0 is sent even when
			// download_checkpointpdf throws, so PdfPage opens in both cases.
			progressbar = ProgressDialog.show(ResultPage.this,
					"downloading...", "");
			new Thread() {
				public void run() {

					try {

						downLoad.download_checkpointpdf(pdf_url);

					} catch (Exception e) {

						e.printStackTrace();
					}

					messageHandler.sendEmptyMessage(0);
				}
			}.start();

		} else if (v == inspection_reportlayout) {

			// Same download path as the arrow button, with an untitled, empty progress dialog.
			progressbar = ProgressDialog.show(ResultPage.this, "", "");
			new Thread() {
				public void run() {

					try {

						downLoad.download_checkpointpdf(pdf_url);

					} catch (Exception e) {

						e.printStackTrace();
					}

					messageHandler.sendEmptyMessage(0);
				}
			}.start();

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// evt stays false, so every key, the back key included after it navigates, is returned as
		// not handled.
		boolean evt = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			Intent intent = new Intent(this, InspectionPage.class);
			Bundle extras = new Bundle();
			extras.putInt("clickedposition", Constants.clicked_position);
			intent.putExtras(extras);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
		}
		return evt;
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch the dialog and start activities.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// Any exception from dismiss is only printed, and PdfPage still opens.
				progressbar.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (msg.what == 0) {
				Intent view_pdf = new Intent(ResultPage.this, PdfPage.class);
				startActivity(view_pdf);
			}
		}

	};

}
