/*
 * Static helpers and shared state for the app's screens: probing an HTTP address for its status
 * code, showing a blocking one-button alert with centred text, and hiding the soft keyboard. The
 * mutable static fields are shared by the activities.
 */
package com.velrino.constants;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class Constants {	
	
	public static final String CHECKPOINT_STORE_URL = "http://www.permits-portal.example/checkpoint/server_09-09-2016.php";
	public static final String CHECKPOINT_XML = "checkpoint_xml";
	public static final String STORAGE="/data/data/com.velrino.commonnewlatest";
	public static final String STORAGE_XML="/data/data/com.velrino.commonnewlatest/xml";
	public static final String CHECKPOINT_PDF="Inspection.pdf";
	
	/**
	 * Mutable static fields are shared by every screen in the process; InspectionPage resets
	 * search_status to 0 before it returns to the search page.
	 */
	public static ProgressDialog PROGRESS_DIALOG;
	public static int search_status=0;
	public static int clicked_position=0;
	
	/**
	 * Returns the HTTP response code, or 0 when the address is not an HTTP connection or when
	 * opening, connecting or reading throws. For example, an unreachable host gives 0 after at
	 * most the 15-second connect timeout.
	 */
	public static int checkUrl(String address) 
	{
		int code = 0;
		HttpURLConnection httpConnection = null;
        try 
        {
            URL url = new URL(address);
            URLConnection connection = url.openConnection();
            if (connection instanceof HttpURLConnection) 
            {
                httpConnection = (HttpURLConnection) connection;
                httpConnection.setConnectTimeout(15000);
                httpConnection.setReadTimeout(15000);
                code = httpConnection.getResponseCode();
                httpConnection.disconnect();
            }
        } 
        catch(Exception e) 
        {
            e.printStackTrace();
            if (httpConnection != null) httpConnection.disconnect();
        }
        return code;
    }	
	
	public static void showAlert(String message,Context c) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setMessage(message);
		// Non-cancelable, so back and outside taps do nothing; only the Ok button, whose empty
		// listener leaves the default dismissal, closes it.
		builder.setCancelable(false);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
			}
		});
		AlertDialog dialog = builder.show();
		// The message view exists only once the dialog is shown, so centring must follow show().
		TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
	}
	
	public static void hideSoftKeyBoard(View v,Context c) 
	{
		InputMethodManager imm=(InputMethodManager)c.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 asks for no special hide behaviour.
		imm.hideSoftInputFromWindow(v.getWindowToken(),0);	
	}
}
