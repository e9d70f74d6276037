/*
 * Shows the inspection report PDF named by ResultPage.pdf_url inside a WebView, through an online
 * viewer page, and lets the user email the report or go back to ResultPage. onCreate loads the
 * viewer. It also turns ResultPage.inspectionname into a capitalised title, which it keeps in the
 * static inspection_name. The email branch of onClick puts that title in the subject, between
 * ResultPage.address and ResultPage.inspectionstatus_new, and attaches Inspection.pdf from the
 * external-storage root. CopyAssets writes an asset copy to that same path. The permission helpers
 * check and request write access to external storage.
 */
package com.velrino.module;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.velrino.commonnewlatest.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PdfPage extends Activity implements View.OnClickListener
{
	WebView pdf_webview;

	private static final int PERMISSION_REQUEST_CODE = 100;

	/**
	 * Static, so the title built in onCreate stays set for the process and is read by the email
	 * branch of onClick; it is empty until onCreate has run.
	 */
	private static String inspection_name="";

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		setContentView(R.layout.pdf_layout);

		pdf_webview  = (WebView)findViewById(R.id.pdfview);
		
		findViewById(R.id.pdf_backbutton).setOnClickListener(this);
		
		findViewById(R.id.pdfemail_button).setOnClickListener(this);

		pdf_webview.getSettings().setJavaScriptEnabled(true);

		onStartMethod();

		pdf_webview.getSettings().setJavaScriptEnabled(true);

		// With an underscore, the first two parts are capitalised and joined by a space, e.g.
		// "fire_safety" gives "Fire Safety"; any later parts are dropped, so "a_b_c" gives "A B".
		// An empty name, or an empty part on either side of the first underscore, throws.
		if(ResultPage.inspectionname.contains("_"))
		{
			String[] insp_name_parts = ResultPage.inspectionname.split("_");

			String first_part = insp_name_parts[0];

			String first_word = String.valueOf(first_part.charAt(0)).toUpperCase()+first_part.substring(1,first_part.length());

			String second_part = insp_name_parts[1];

			String second_word =  String.valueOf(second_part.charAt(0)).toUpperCase()+second_part.substring(1,second_part.length());

			inspection_name = first_word+" "+second_word;
		}
		else
		{
			// Without an underscore only the first letter is upper-cased, e.g. "plumbing" gives
			// "Plumbing".
			inspection_name = String.valueOf(ResultPage.inspectionname.charAt(0)).toUpperCase()+ResultPage.inspectionname.substring(1,ResultPage.inspectionname.length());
		}

	}
	
	public void onStartMethod()
	{	
		pdf_webview.setWebViewClient(new MyWebViewClient());
	
		// The report URL becomes the viewer page's url query parameter, so the PDF is rendered by
		// that remote page rather than on the device.
		pdf_webview.loadUrl("https://drive.google.com/viewer?url="+ResultPage.pdf_url);

		Toast.makeText(getApplicationContext(), pdf_webview.getUrl(), Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Loading every link in the same WebView and returning true keeps navigation inside this
	 * screen instead of handing links to another app.
	 */
	private class MyWebViewClient extends WebViewClient 
	{
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url)
	    {
	        view.loadUrl(url);
	        return true;
	    }
	}

	private void openDownloadedPdf(String filename) 
	{
		AssetManager assetManager = getAssets();

		File file = new File(getFilesDir(), filename);

		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			
			// The Uri is the file path of Inspection.pdf at the external-storage root, the same
			// file the email branch attaches.
			intent.setDataAndType(Uri.parse(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Inspection.pdf"), "application/pdf");
			
			startActivity(intent);
		}
		catch(Exception e)
		{
			// Reached when, for example, no installed app can handle a PDF view Intent and
			// startActivity throws.
			Log.e("tag", e.getMessage());
			Toast.makeText(this, "File cannot be open", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onClick(View v) 
	{
		
		// finish runs before ResultPage is started, so this page leaves the back stack and the
		// slide-right animation plays for the new ResultPage.
		if(v.getId() == R.id.pdf_backbutton)
		{
			finish();

			Intent i=new Intent(this,ResultPage.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		}
		else if(v.getId() == R.id.pdfemail_button)
		{
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			
			emailIntent.setType("application/pdf");
			
			emailIntent.putExtra (android.content.Intent.EXTRA_EMAIL, "");

			// Subject is "address - title - status", built from ResultPage's static fields and the
			// title made in onCreate.
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, ResultPage.address+" - "+inspection_name+" - "+ResultPage.inspectionstatus_new);
			emailIntent.putExtra(Intent.EXTRA_TEXT, "Please check following inspection report.");

			// ResultPage downloads the report to this external-storage path before it opens this
			// page, so the attachment is that report.
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Inspection.pdf");
			Uri uri = Uri.fromFile(file);

			System.out.println("----------------------------"+uri.toString());
			
			emailIntent.putExtra(Intent.EXTRA_STREAM , uri);
			// The chooser makes the user pick the sending app each time instead of using a
			// default.
			startActivity(Intent.createChooser(emailIntent, "Send email using:"));

			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}	
	}

	/**
	 * Copies only the asset named Inspection.pdf, from the asset root, to the external-storage
	 * root, overwriting any file already there; every other asset is skipped.
	 */
	public void CopyAssets() 
	{
		AssetManager assetManager = getAssets();
		String[] files = null;
		try
		{
			files = assetManager.list("");
		} catch (IOException e)
		{
			Log.e("tag", e.getMessage());
		}
		
		for(String filename : files)
		{
			if(filename.equals("Inspection.pdf"))
			{
				System.out.println("Filename is " +filename);
				InputStream in = null;
				OutputStream out = null;
				try
				{
					in = assetManager.open(filename);
					
					File fRootDir = Environment.getExternalStorageDirectory();
						
					out = new FileOutputStream(fRootDir.getAbsolutePath() + "/" + filename);
						
					System.out.println("Loacation is"+out);
					
					// Streams are closed here only on success; the catch block closes whichever of
					// them was opened when a step fails.
					copyFile(in, out);
					
					in.close();
					
					out.flush();
					out.close();
				} 
				catch(Exception e)
				{
					Log.e("tag", e.getMessage());
					try
					{
						if (in != null) in.close();
						if (out != null) out.close();
					}
					catch(IOException closing)
					{
						Log.e("tag", closing.getMessage());
					}
				}
			}

		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1, e.g. a 2500-byte asset is written as 1024,
	 * 1024 and 452 bytes. It closes neither stream; the caller does.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException
	{
		byte[] buffer = new byte[1024];
		
		int read;
		
		while((read = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, read);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back leaves this page and starts ResultPage again, as the on-screen back button does;
		// returning false for every key leaves the event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK )
		{
			finish();

			Intent i=new Intent(this,ResultPage.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		}
		return false;
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	private boolean checkPermission() 
	{
		return checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void requestPermission() 
	{
		// If the user refused before, only a toast is shown and no request is made; otherwise the
		// system dialog appears and its answer arrives in onRequestPermissionsResult with
		// PERMISSION_REQUEST_CODE.
		if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) 
		{
			Toast.makeText(this, "Write External Storage permission allows us to save files. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
		} 
		else 
		{
			requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},PERMISSION_REQUEST_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
		case PERMISSION_REQUEST_CODE:
			// The answer is only logged; an empty grantResults, which comes back when the request
			// is interrupted, counts as denied.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
			{
				Log.e("value", "Permission Granted, Now you can use local drive .");
			} else 
			{
				Log.e("value", "Permission Denied, You cannot use local drive .");
			}
			break;
		}
	}


}
