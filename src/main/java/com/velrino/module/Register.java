/*
 * Collects a registration form (name, email, mobile, company), validates it on the main thread and
 * posts it with the device's Android ID and model on a background task. On start it reads two
 * flags from the "Checkpoint" preferences and, when one is "true", routes straight to
 * PropertySearchPage or Token instead of leaving the form in use. The server's "msg" value flows
 * from SendFormData.doInBackground through onPostExecute into postData, which stores REGDONE,
 * email and name before opening Token. onStop finishes the activity, so it does not stay behind
 * the screens it opens.
 */
package com.velrino.module;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velrino.commonnewlatest.R;
import com.velrino.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also registered for click and item-click callbacks, but both are empty; the
 * submit button gets its own anonymous listener in onCreate.
 */
public class Register extends Activity implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener {

	public EditText full_name;
	public EditText email;
	public EditText mobile;
	public EditText company;

	private Button submit_btn;
	/**
	 * Same file name as Success.PREFS_NAME, so the TOKENDONE flag written there is what this
	 * screen reads in onCreate.
	 */
	public static final String PREFS_NAME = "Checkpoint";

	String id;
	String name;
	String ANDROID_ID;
	String DEVICE_ID;
	public String Reg_done;
	public String validated_token;
	public String stored_email;

	public String devicetype;
	static final String TAG_NAME = "msg"; // tag variable
	@TargetApi(Build.VERSION_CODES.M)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		SharedPreferences settings = getSharedPreferences(
				PREFS_NAME, MODE_PRIVATE);
		// Flags are stored as the strings "true"/"false"; missing keys default to "false", so a
		// first launch leaves the form on screen.
		Reg_done = settings.getString("REGDONE", "false");
		validated_token = settings.getString("TOKENDONE", "false");
		setContentView(R.layout.register);

		full_name = (EditText) findViewById(R.id.full_name);
		email = (EditText) findViewById(R.id.email);
		mobile = (EditText) findViewById(R.id.mobile);
		company = (EditText) findViewById(R.id.company);

		submit_btn = (Button) findViewById(R.id.submit_btn);

		String debug_infos = "Debug-infos:";
		debug_infos += "\n OS Version: " + System.getProperty("os.version")
				+ "(" + android.os.Build.VERSION.INCREMENTAL + ")";
		debug_infos += "\n OS API Level: " + android.os.Build.VERSION.SDK;
		debug_infos += "\n Device: " + android.os.Build.DEVICE;
		debug_infos += "\n Model (and Product): " + android.os.Build.MODEL
				+ " (" + android.os.Build.PRODUCT + ")";

		// The model string is sent as the "devicetype" form field.
		devicetype = android.os.Build.MODEL;

		submit_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (v.getId() == R.id.submit_btn) {

					// All four fields must be non-empty before the email and mobile checks run.
					if (full_name.getText().toString().equalsIgnoreCase("")
							|| email.getText().toString()
									.equalsIgnoreCase("")
							|| mobile.getText().toString()
									.equalsIgnoreCase("")
							|| company.getText().toString()
									.equalsIgnoreCase("")) {
						// Alert
						Toast.makeText(v.getContext(),
								"Please fill in all fields", Toast.LENGTH_LONG)
								.show();

					} else if (!Patterns.EMAIL_ADDRESS.matcher(
							email.getText().toString()).matches()) {
						Toast.makeText(v.getContext(), "Invalid Email",
								Toast.LENGTH_LONG).show();
					} else if (mobile.getText().toString()
							.equalsIgnoreCase("")) {
						submit_click();
					} else {

						// The mobile number must be exactly 10 characters, so "041234567" (9
						// characters) is rejected here.
						if (mobile.getText().toString().length() != 10) {
							Toast.makeText(v.getContext(),
									"Please Enter a Valid Mobile Number.",
									Toast.LENGTH_LONG).show();
						} else {
							// mobile numbers must start with 04 or 05
							int mobNo1 = mobile.getText().toString()
									.indexOf("04");
							int mobNo2 = mobile.getText().toString()
									.indexOf("05");
							Log.d("mobNo1 ", "mobNo1 " + mobNo1 + " mobNo2 "
									+ mobNo2);
							// indexOf returning 0 means the number starts with that prefix:
							// "0512345678" gives mobNo2 = 0 and submits, while "1204567890" gives
							// mobNo1 = 2 and mobNo2 = -1 and is rejected.
							if (mobNo1 == 0 || mobNo2 == 0) {
								submit_click();
							} else {
								Toast.makeText(v.getContext(),
										"Please Provide Valid Mobile Number.",
										Toast.LENGTH_LONG).show();
							}
						}

					}
				}
			}
		});

		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Read without any permission check and sent as the "idfv" field.
		ANDROID_ID = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// Only the device id needs READ_PHONE_STATE. Without it DEVICE_ID stays null, and the
		// search-status reset and automatic routing below still run.
		if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			DEVICE_ID = telephonyManager.getDeviceId();

			Log.d(">>>>", "Android ID: "
					+ Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
			Log.d(">>>>", "Device ID : " + telephonyManager.getDeviceId());
		}

		// The shared search state is reset on every creation, before any routing.
		Constants.search_status = 0;

		// A validated token takes priority: if both flags are "true", PropertySearchPage opens
		// rather than Token.
		if (validated_token.equalsIgnoreCase("true")) {

			Intent intent = new Intent(this, PropertySearchPage.class);
			startActivityForResult(intent, 0);
		} else if (Reg_done.equalsIgnoreCase("true")) {
			Intent intent = new Intent(this, Token.class);
			startActivityForResult(intent, 0);
		}

	}

	public void onPause() {
		super.onPause(); // Always call the superclass method first

	}

	public void onStop() {
		super.onStop();
		// Finishing on stop closes this screen whenever another activity covers it, including the
		// ones started from here.
		finish();
	}

	public void onRestart() {

		super.onRestart();
		Constants.search_status = 0;
	}

	/**
	 * Handles the server's "msg" value. "12" and "true" both store REGDONE, email and name and
	 * lead to Token, but "12" first shows a dialog. "NoConnection" after a failed request shows
	 * an alert. Any other value, including "" for a reply without "msg", does nothing.
	 */
	private void postData(String msg) {

		if (msg.equalsIgnoreCase("12")) {

			// Three separate edits, each committed synchronously; REGDONE set to "true" makes the
			// next launch route to Token.
			SharedPreferences settings = getSharedPreferences(
					PREFS_NAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("REGDONE", "true");
			editor.commit();

			editor = settings.edit();

			editor.putString("STOREDEMAIL", email.getText().toString());
			editor.commit();

			editor = settings.edit();
			editor.putString("STOREDNAME", full_name.getText().toString());
			editor.commit();

			AlertDialog alertDialog = new AlertDialog.Builder(Register.this)
					.create();
			// Not cancelable, so Token opens only through the OK button.
			alertDialog.setCancelable(false);
			alertDialog
					.setMessage("Re-registering your Device. New Token will be Sent once Approved.");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();
					Intent intent = new Intent(Register.this, Token.class);
					startActivityForResult(intent, 0);

				}
			});

			alertDialog.show();

		} else if (msg.equalsIgnoreCase("true")) {
			SharedPreferences settings = getSharedPreferences(
					PREFS_NAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("REGDONE", "true");
			editor.commit();

			editor = settings.edit();

			editor.putString("STOREDEMAIL", email.getText().toString());
			editor.commit();

			editor = settings.edit();
			editor.putString("STOREDNAME", full_name.getText().toString());
			editor.commit();
			Intent intent = new Intent(this, Token.class);
			startActivityForResult(intent, 0);
		} else if (msg.equalsIgnoreCase("NoConnection")) {
			Constants.showAlert("No Internet Connection.", Register.this);
		}

	}

	public void submit_click() {

		// Each valid tap starts a new SendFormData task, which reads the current field values when
		// it runs.
		new SendFormData(Register.this)
				.execute("https://permits.example/mobile_app/save_user2");
	}

	public void onClick(View v) {

	}

	public void onItemClick(AdapterView<?> parent, View v, int position,
			long rowId) {

	}

	/**
	 * Non-static inner task, so it reads the enclosing activity's fields and calls its postData;
	 * the progress dialog spans onPreExecute to onPostExecute.
	 */
	private final class SendFormData extends AsyncTask<String, Void, String> {

		private ProgressDialog dialog;
		private Context context;
		Activity act;

		public SendFormData(Activity activity) {
			this.act = activity;
			this.context = activity;
			dialog = new ProgressDialog(this.context);
		}

		protected void onPreExecute() {
			this.dialog.setMessage("Sending Information ...");
			this.dialog.show();

		}

		/**
		 * Returns "NoConnection" when the request fails, and "" when the body is not JSON or "msg"
		 * is absent. Each of these is only logged.
		 */
		protected String doInBackground(String... params) {

			// Starts as "", so a reply whose body parses but lacks "msg" returns "".
			String str = "";
			String urlname = params[0];
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(urlname);
			String responseString = "";
			try {

				// Capacity 9, though six pairs are added.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						9);

				Log.d("full_name", full_name.getText().toString());
				Log.d("email", email.getText().toString());
				Log.d("mobile", mobile.getText().toString());
				Log.d("company", company.getText().toString());
				Log.d("idfv", ANDROID_ID);
				Log.d("PHONE INFO" , devicetype);

				nameValuePairs.add(new BasicNameValuePair("full_name",
						full_name.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("email", email
						.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("mobile", mobile
						.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("company", company
						.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("idfv", ANDROID_ID));
				nameValuePairs
						.add(new BasicNameValuePair("devicetype", devicetype));
				// The six fields are sent URL-encoded as the POST body.
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				HttpEntity responseEntity = httpclient.execute(httppost)
						.getEntity();
				responseString = EntityUtils.toString(responseEntity);
				Log.d("responce", responseString);
			} catch (Exception e) {
				e.printStackTrace();
				// After a failed request responseString is still "", so the parse below throws and
				// str stays "NoConnection".
				str = "NoConnection";
			}
			JSONObject responseObj = null;
			try {
				responseObj = new JSONObject(responseString);
				// getString throws JSONException when "msg" is missing, leaving str at its earlier
				// value.
				str = responseObj.getString(TAG_NAME);
				Log.d("giveresult", str);
			} catch (JSONException e) {

				e.printStackTrace();
			}

			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			// A screen that has stopped is finished and its window gone, so nothing is shown on it.
			if (isFinishing()) return;
			// Dismissed before postData so the progress dialog is gone before any alert or Token
			// launch.
			this.dialog.dismiss();

			postData(result);

		}

	}

}
