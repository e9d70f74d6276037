/*
 * Activity where a user enters a verification token, asks for it to be sent again, or goes back to
 * registration. The greeting uses the name and email saved in the "Checkpoint" preferences. Each
 * button starts an AsyncTask that posts a URL-encoded form with the device's ANDROID_ID to the
 * server and pulls the "msg" field from the JSON reply. On the UI thread, postData (verify) or
 * TokenData (resend) turns that string into a dialog, a toast or navigation. A verified token
 * stores TOKENDONE="true" and opens Success, while the register button stores REGDONE="false" and
 * opens Register.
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
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velrino.commonnewlatest.R;
import com.velrino.constants.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Token extends Activity implements OnItemClickListener,
		OnClickListener {
	public EditText token;
	private TextView display_name;
	/**
	 * Both stored values default to the string "false" when the key is missing, so a fresh install
	 * greets "Hello false, ". ANDROID_ID is sent as "idfv" by both tasks; DEVICE_ID is only
	 * logged.
	 */
	public String stored_email, stored_name, DEVICE_ID, ANDROID_ID;
	private Button submit_btn;
	private Button register_btn;
	private Button resend_btn;
	public static final String PREFS_NAME = "Checkpoint";
	/**
	 * Key of the JSON field that both tasks read from the server reply.
	 */
	static final String TAG_NAME = "msg";
	public String name;
	public String id;

	/**
	 * checkSelfPermission below exists only from API 23, the M release.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.token);
		token = (EditText) findViewById(R.id.token);
		display_name = (TextView) findViewById(R.id.display_name);
		submit_btn = (Button) findViewById(R.id.submit_btn2);
		resend_btn = (Button) findViewById(R.id.resend_btn);
		register_btn = (Button) findViewById(R.id.register);

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		stored_email = settings.getString("STOREDEMAIL", "false");
		stored_name = settings.getString("STOREDNAME", "false");

		display_name.setText("Hello " + stored_name + ", ");

		OnClickListener submitListener = new OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.submit_btn2:
					// Only an empty field is rejected; a token of spaces still goes to the server.
					if (token.getText().toString().equalsIgnoreCase("")) {
						Toast.makeText(v.getContext(),
								"Please Enter the Token",
								Toast.LENGTH_LONG).show();
					} else {
						submit_click();
					}
					break;
				}
			}
		};
		submit_btn.setOnClickListener(submitListener);

		OnClickListener resendListener = new OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.resend_btn:
					Toast.makeText(v.getContext(), "Resending Token...",
							Toast.LENGTH_LONG).show();
					// Resend does not look at the token field; it identifies the device by
					// ANDROID_ID alone.
					Resend_click();
					break;
				}
			}
		};
		resend_btn.setOnClickListener(resendListener);

		OnClickListener registerListener = new OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.register:
				SharedPreferences settings = getSharedPreferences(PREFS_NAME,
						MODE_PRIVATE);
				// commit() writes synchronously, so REGDONE is saved before this activity finishes
				// and Register starts.
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("REGDONE", "false");
				editor.commit();
				finish();
				Intent intent = new Intent(Token.this, Register.class);
				startActivityForResult(intent, 0);
				break;
				}
			}
		};
		register_btn.setOnClickListener(registerListener);

		TelephonyManager mngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// ANDROID_ID is read before the permission check, so it is set even when onCreate returns
		// early, and both tasks depend on it.
		ANDROID_ID = Secure.getString(this.getContentResolver(),
				Secure.ANDROID_ID);

		// Without READ_PHONE_STATE, onCreate stops here: DEVICE_ID stays null and search_status is
		// not reset on this path.
		if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		DEVICE_ID = mngr.getDeviceId();
		Log.d(">>>>",
				"Android ID: "
						+ Secure.getString(this.getContentResolver(),
								Secure.ANDROID_ID));
		Log.d(">>>>", "Device ID : " + mngr.getDeviceId());

		Constants.search_status = 0;

	}

	public void onClick(View v) {

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Finishing on stop means this screen is not kept in the back stack once another activity
	 * covers it.
	 */
	@Override
	public void onStop() {
		super.onStop();
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
	}

	public void onRestart() {
		super.onRestart();
		// Same reset as the end of onCreate, repeated whenever the activity comes back from being
		// stopped.
		Constants.search_status = 0;
	}

	// The server answers "13" for an expired token
	private void postData(String result) {

		// Compares the verify reply case-insensitively, so "TRUE" also counts as success. A reply
		// matching no branch does nothing, and that includes the empty string returned when the
		// body was not JSON or had no "msg".
		if (result.equalsIgnoreCase("13")) {
			AlertDialog alertDialog = new AlertDialog.Builder(Token.this)
					.create();
			// Not cancelable, so only the OK button, which just dismisses, closes the dialog.
			alertDialog.setCancelable(false);
			alertDialog
					.setMessage("Token is expired! Please click  \"Resend Token\" to get another one.");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alertDialog.show();

		} else if (result.equalsIgnoreCase("false")) {
			AlertDialog alertDialog = new AlertDialog.Builder(Token.this)
					.create();
			alertDialog.setCancelable(false);
			alertDialog
					.setMessage("Invalid Token. Please ensure the correct token is entered.");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alertDialog.show();
		} else if (result.equalsIgnoreCase("true")) {

			SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// Saved before Success starts, so the flag is already stored when the next screen
			// runs.
			editor.putString("TOKENDONE", "true");
			editor.commit();
			Intent intent = new Intent(Token.this, Success.class);
			startActivityForResult(intent, 0);

		} else if (result.equalsIgnoreCase("NoConnection")) {
			// "NoConnection" is produced locally by the tasks when the HTTP call throws, not sent
			// by the server.
			Constants.showAlert("No Internet Connection.", Token.this);
		}
	}

	private void TokenData(String result) {

		// Same codes as postData, but for the resend reply: "false" here means the device is not
		// approved yet, and "true" only shows a toast.
		if (result.equalsIgnoreCase("13")) {
			AlertDialog alertDialog = new AlertDialog.Builder(Token.this)
					.create();
			alertDialog.setCancelable(false);
			alertDialog
					.setMessage("Token is expired! Please click  \"Resend Token\" to get another one.");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alertDialog.show();

		} else if (result.equalsIgnoreCase("false")) {
			AlertDialog alertDialog = new AlertDialog.Builder(Token.this)
					.create();
			alertDialog.setCancelable(false);
			alertDialog.setMessage("Device is yet to be Approved.");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alertDialog.show();
		} else if (result.equalsIgnoreCase("true")) {

			Toast.makeText(Token.this, "Token sent successfully.",
					Toast.LENGTH_LONG).show();
		} else if (result.equalsIgnoreCase("NoConnection")) {
			Constants.showAlert("No Internet Connection.", Token.this);
		}
	}

	public void submit_click() {
		// The task posts the current token text; its reply reaches postData.
		new SendFormData(this)
				.execute("https://permits.example/mobile_app/verify_token");
	}

	public void Resend_click() {
		// The reply reaches TokenData.
		new ResendTokenData(this)
				.execute("https://permits.example/mobile_app/resend_token");
	}

	/**
	 * Shows a non-cancelable progress dialog naming the stored email, posts only idfv=ANDROID_ID,
	 * and returns the reply's "msg" string.
	 */
	private final class ResendTokenData extends AsyncTask<String, Void, String> {

		Activity act;
		private Context context;
		private ProgressDialog dialog;

		public ResendTokenData(Activity act) {
			super();
			this.act = act;
			this.context = act;
			dialog = new ProgressDialog(context);
		}

		protected void onPreExecute() {
			dialog.setMessage("Resending Token to " + stored_email);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... link) {
			// Example trace: if execute throws, result becomes "NoConnection", responce stays "",
			// and new JSONObject("") throws JSONException, so "NoConnection" is returned. A body
			// of {"msg":"true"} returns "true", and any other non-JSON body returns "".
			String result = "";
			String url = link[0];
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					"https://permits.example/mobile_app/resend_token");
			String responce = "";
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						9);
				Log.d("idfv", ANDROID_ID);
				nameValuePairs.add(new BasicNameValuePair("idfv", ANDROID_ID));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity httpEntity = response.getEntity();
				responce = EntityUtils.toString(httpEntity);
				Log.d("responce", responce);
			} catch (ClientProtocolException e) {
				result = "NoConnection";
			} catch (IOException d) {
				result = "NoConnection";
			}
			// Runs after both the success and the failure path. A parse error is only printed, so
			// the value set earlier is kept.
			try {
				JSONObject jObject = new JSONObject(responce);
				result = jObject.getString(TAG_NAME);
				Log.d("giveresult", result);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// When the activity is finishing, the result is dropped rather than shown on a closing
			// window.
			if (isFinishing()) return;
			dialog.dismiss();
			TokenData(result);
		}

	}

	/**
	 * Verify task: shows "Validating Token ...", posts the token text and idfv, and hands the
	 * "msg" value to postData.
	 */
	private final class SendFormData extends AsyncTask<String, Void, String> {

		Activity act;
		private Context context;
		private ProgressDialog dialog;

		public SendFormData(Activity act) {
			super();
			this.act = act;
			this.context = act;
			dialog = new ProgressDialog(context);
		}

		protected void onPreExecute() {
			dialog.setMessage("Validating Token ...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... link) {
			String result = "";
			String url = link[0];
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					"https://permits.example/mobile_app/verify_token");
			String responce = "";
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						9);
				Log.d("idfv", ANDROID_ID);
				// The two fields are form-encoded by UrlEncodedFormEntity as token=...&idfv=....
				nameValuePairs.add(new BasicNameValuePair("token", token
						.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("idfv", ANDROID_ID));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity httpEntity = response.getEntity();
				responce = EntityUtils.toString(httpEntity);
				Log.d("responce", responce);
			} catch (ClientProtocolException e) {
				result = "NoConnection";
			} catch (IOException d) {
				result = "NoConnection";
			}
			// Same fallback as the resend task: a network error keeps "NoConnection", and a reply
			// without a "msg" string leaves "".
			try {
				JSONObject jObject = new JSONObject(responce);
				result = jObject.getString(TAG_NAME);
				Log.d("giveresult", result);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Same guard as in the resend task: nothing is dismissed or shown once the activity is
			// finishing.
			if (isFinishing()) return;
			dialog.dismiss();

			postData(result);
		}

	}
}
