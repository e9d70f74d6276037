/*
 * Screen with one button that opens SplashScreen. postData turns a server "msg" of "13" or "false"
 * into a dismiss-only alert, and for "true" stores TOKENDONE in the shared "Checkpoint"
 * preferences before opening Success again; Register reads that flag to route straight to
 * PropertySearchPage. onCreate reads the Android ID and, only with READ_PHONE_STATE, the device
 * id. Like Register, it finishes itself in onStop.
 */
package com.velrino.module;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;

import com.velrino.commonnewlatest.R;
import com.velrino.commonnewlatest.SplashScreen;
import com.velrino.constants.Constants;

public class Success extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	
	private Button submit_btn;
	/**
	 * Same file as Register.PREFS_NAME, so the flags written here are read there.
	 */
	public static final String PREFS_NAME = "Checkpoint";

	String id;
	String name;
	String ANDROID_ID;
	String DEVICE_ID;
	
	static final String TAG_NAME = "msg"; // tag variable

	@TargetApi(Build.VERSION_CODES.M)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		
		setContentView(R.layout.success);

		submit_btn = (Button) findViewById(R.id.submit_btn3);

		submit_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (v.getId() == R.id.submit_btn3) {

					submit_click();

				}
			}
		});

		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		ANDROID_ID = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// Without the permission onCreate returns here: DEVICE_ID stays null and search_status is
		// not reset until onRestart.
		if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
		    return;
		}
		DEVICE_ID = telephonyManager.getDeviceId();

		Log.d(">>>>", "Android ID: "
				+ Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
		Log.d(">>>>", "Device ID : " + telephonyManager.getDeviceId());

		Constants.search_status = 0;

	}

	public void onPause() {
		super.onPause(); // Always call the superclass method first

	}

	public void onStop() {
		super.onStop();
		finish();
	}

	public void onRestart() {

		super.onRestart();
		Constants.search_status = 0;
	}

	private void postData(String msg) {

		// "13" and "false" only show an alert; nothing is stored and the screen stays.
		if (msg.equalsIgnoreCase("13")) {
			
			 AlertDialog alertDialog = new AlertDialog.Builder(Success.this).create();
				alertDialog.setCancelable(false);
				alertDialog.setMessage("Token is expiered!  please click  \"Resend Token\" to get another one.");
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {

						dialog.dismiss();
					}
				});

				alertDialog.show();
			

		} else if (msg.equalsIgnoreCase("false")) {
			
			AlertDialog alertDialog = new AlertDialog.Builder(Success.this).create();
			alertDialog.setCancelable(false);
			alertDialog.setMessage("Failed to Validate the Token! Please check the entered token.");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {

					dialog.dismiss();
				}
			});

			alertDialog.show();

			

		} else if (msg.equalsIgnoreCase("true")) {
			SharedPreferences settings = getSharedPreferences(
					PREFS_NAME, MODE_PRIVATE);
			 

			SharedPreferences.Editor editor = settings.edit();
			// Register checks this flag before REGDONE, so the next launch goes to
			// PropertySearchPage.
			editor.putString("TOKENDONE", "true");
			editor.commit();
			
			Intent intent = new Intent(this, Success.class);
			startActivityForResult(intent, 0);

		}

	}

	public void submit_click() {

		// Because onStop finishes this activity, leaving SplashScreen does not come back here.
		Intent intent = new Intent(this, SplashScreen.class);
		startActivityForResult(intent, 0);
	}

	public void onClick(View v) {

	}

	public void onItemClick(AdapterView<?> parent, View v, int position,
			long rowId) {

	}

	

}
