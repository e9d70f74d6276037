/*
 * Launch screen that routes the user from flags kept in the Checkpoint preferences. With a
 * validated token it runs ValidateUser, which posts the device id and stored email to the server
 * and returns the msg field of the JSON reply; otherwise it opens Token or Register. postData acts
 * on that result: "true" starts a thread that checks the checkpoint XML address, downloads and
 * parses the file into the static buildingApplicationlist and signals messageHandler;
 * "NoConnection" shows an alert; any other value clears the stored registration and opens
 * Register. messageHandler, on the main thread, dismisses the progress dialog and opens
 * PropertySearchPage for 0 or shows a restart alert for 1.
 */
package com.velrino.commonnewlatest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.velrino.constants.Constants;
import com.velrino.module.PropertySearchPage;
import com.velrino.module.Register;
import com.velrino.module.Token;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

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
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SplashScreen extends Activity {
   /**
    * Preference flags are stored as the strings "true" and "false"; a missing key reads as
    * "false", including the email.
    */
   public String Reg_done,ANDROID_ID,DEVICE_ID,stored_email,validated_token;
    public static final String PREFS_NAME = "Checkpoint";
    Intent intent;
    static final String TAG_NAME = "msg";
    ProgressDialog progressbar;
    private Context ContextCompat;
    private static int home_status;
    /**
     * Static, so the parsed data outlives this activity, which finishes itself in onStop; it stays
     * null until a parse succeeds.
     */
    public static ArrayList<BuildingApplication> buildingApplicationlist=null;
    public static	ArrayList<Inspection> inspectionlist=null;
    /**
     * Must match the folder DownLoad writes checkpoint_xml into.
     */
    private String xml_path = "/data/data/com.velrino.commonnewlatest/xml";
    DownLoad downLoad = new DownLoad();
    /**
     * Written by both ValidateUser's background work and the download thread.
     */
    private int rescode = 0;
    CheckPointParser checkPointParser;
    private static final int REQUEST_WRITE_STORAGE = 112;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        Reg_done = settings.getString("REGDONE", "false");
        validated_token = settings.getString("TOKENDONE", "false");
        stored_email = settings.getString("STOREDEMAIL", "false");

        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        ANDROID_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The token flag is checked first; the registration flag only decides between Token and
        // Register when no validated token is stored.
        if(validated_token.equalsIgnoreCase("true")) {
            new ValidateUser(SplashScreen.this).execute("http://portal.example/mobile_app/validate");
        }
        else
        {
            if (Reg_done.equalsIgnoreCase("true")) {

                startActivityForResult(new Intent(this, Token.class), 0);
            } else {

                startActivityForResult(new Intent(this, Register.class), 0);
            }
        }
    }


    @Override
    public void onStop() {
        super.onStop();

        // Finishing once another screen covers this one means back navigation never returns to the
        // splash screen.
        finish();
    }

    @Override
    public void onRestart() {
        super.onRestart();

        finish();
    }

    /**
     * The button dismisses progressbar, which only postData's "true" branch creates, so this alert
     * must follow that branch.
     */
    void showAlert1(String msg) {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setMessage(msg);
        b.setCancelable(false);
        b.setPositiveButton("Try Later",
                new DialogInterface.OnClickListener() {
                    @SuppressLint("WrongConstant")
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        Toast.makeText(getApplicationContext(), "Hello..",
                                3555).show();

                        progressbar.dismiss();

                    }
                });

        AlertDialog alert1 = b.show();

        // The message view exists only after show, so the lookup has to come after it.
        TextView messageView = (TextView) alert1
                .findViewById(android.R.id.message);
        messageView.setGravity(Gravity.CENTER);

        return;
    }
    private void postData(String msg) {

        if (msg.equalsIgnoreCase("true")) {
            // Shown on the main thread before the worker starts; messageHandler dismisses it when
            // the worker reports.
            progressbar = ProgressDialog.show(SplashScreen.this, "", "Loading");
            // Network and file work run off the main thread, and results return through
            // messageHandler so that UI changes happen on the main thread.
            new Thread() {
                public void run() {
                    try {
                        // The file is downloaded only when this check returns 200; any other code
                        // sends message 1 straight away.
                        rescode=Constants.checkUrl("http://www.portal.example/checkpoint/server_09-09-2016.php");
                        System.out.println("response code--------"+rescode);
                        if(rescode==HttpURLConnection.HTTP_OK){
                            downLoad.download_checkpoint_xml();
                            try {
                                // DownLoad only prints its errors, so a failed download shows up
                                // here as a missing or empty file whose parse throws and sends
                                // message 1.
                                FileInputStream fileInput = new FileInputStream(xml_path + "/" + "checkpoint_xml");
                                SAXParserFactory factory = SAXParserFactory.newInstance();
                                // the downloaded XML must not pull in external entities
                                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                                // Namespace awareness makes the parser fill localName, which
                                // CheckPointParser matches element names against.
                                factory.setNamespaceAware(true);
                                SAXParser saxParser = factory.newSAXParser();
                                XMLReader xmlReader = saxParser.getXMLReader();
                                InputSource inputSource = new InputSource(fileInput);
                                // The byte stream is decoded as UTF-8.
                                inputSource.setEncoding("UTF-8");
                                checkPointParser = new CheckPointParser();
                                xmlReader.setContentHandler(checkPointParser);
                                xmlReader.parse(inputSource);
                                // Published before message 0 is sent, so the list is in place when
                                // PropertySearchPage is started.
                                buildingApplicationlist = checkPointParser.getBuildingApplicationlist();
                                System.out.println("building application size---" + buildingApplicationlist.size());
                                messageHandler.sendEmptyMessage(0);
                            } catch (Exception e) {
                                System.out.println("checkpoint parsing exception" + e.getMessage());
                                messageHandler.sendEmptyMessage(1);
                            }
                        }else{
                            messageHandler.sendEmptyMessage(1);
                        }

                    } catch (Exception e) {
                        System.out.println("HomePage Loading Exception= "
                                + e.getMessage());
                    }

                }
            }.start();
        } else if (msg.equalsIgnoreCase("NoConnection")) {
            AlertDialog ad = new AlertDialog.Builder(SplashScreen.this).create();
            ad.setCancelable(false);
            ad.setMessage("No Internet Connection.");
            ad.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            ad.show();
        } else {
            // Each key is committed in its own edit; after this, the next onCreate reads TOKENDONE
            // "false" and REGDONE "false" and opens Register.
            SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("REGDONE", "false");
            editor.commit();

            editor = settings.edit();
            editor.putString("STOREDEMAIL", "");
            editor.commit();

            editor = settings.edit();
            editor.putString("STOREDNAME", "");
            editor.commit();

            editor = settings.edit();
            editor.putString("TOKENDONE", "false");
            editor.commit();

            AlertDialog ad = new AlertDialog.Builder(SplashScreen.this).create();
            ad.setCancelable(false);
            ad.setMessage("Access Denied");
            ad.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // Only the OK button leads to Register, so the user must acknowledge the
                    // denial first.
                    Intent intent = new Intent(SplashScreen.this, Register.class);
                    startActivityForResult(intent, 0);

                }
            });
            ad.show();
        }
    }
    /**
     * Inner class that reads the outer activity's ANDROID_ID, stored_email and messageHandler and
     * writes rescode; its result string goes to postData on the main thread.
     */
    private final class ValidateUser extends AsyncTask<String, Void, String> {
        private ProgressDialog dialog;
        private Context context;

        Activity act;

        public ValidateUser(Activity act) {

            this.act = act;
            this.context = act;
            // Built in the constructor, which onCreate calls on the main thread, so the dialog
            // belongs to the UI thread.
            dialog = new ProgressDialog(this.context);

        }

        @Override
        protected void onPreExecute() {

            this.dialog.setMessage("Authenticating ...");
            this.dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // An empty result reaches postData's last branch, so a reply without a usable msg
            // field is treated as access denied.
            String result = "";
            String urls = params[0];
            String responcevalue = "";
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("http://portal.example/mobile_app/validate_user");
            try {
                // The POST is sent only when this reachability check returns 200.
                rescode=Constants.checkUrl("http://portal.example/mobile_app/validate_user");
                System.out.println("FIRST TIME response code--------"+rescode);
                if(rescode==HttpURLConnection.HTTP_OK) {

                    try {
                        List<NameValuePair> pairs = new ArrayList<NameValuePair>(9);
                        Log.d("idfv",ANDROID_ID);
                        Log.d("stored_email",stored_email);
                        pairs.add(new BasicNameValuePair("idfv", ANDROID_ID));
                        pairs.add(new BasicNameValuePair("email", stored_email));
                        httpPost.setEntity(new UrlEncodedFormEntity(pairs));
                        HttpResponse httpResponse = httpClient.execute(httpPost);
                        HttpEntity httpEntity = httpResponse.getEntity();
                        responcevalue = EntityUtils.toString(httpEntity);

                        Log.d("responce", responcevalue);
                    } catch (ClientProtocolException e) {
                        // result stays "NoConnection" here because the empty response then fails
                        // JSON parsing and leaves it unchanged.
                        result = "NoConnection";
                    } catch (IOException e) {
                        result = "NoConnection";
                    }

                    JSONObject jObject = null;
                    try {
                        jObject = new JSONObject(responcevalue);

                        // Throws JSONException when msg is absent, leaving result as it was; for
                        // example, a reply lacking msg gives "", which postData treats as denied.
                        result = jObject.getString(TAG_NAME);
                        Log.d("giveresult",result);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    result="NoConnection";
                    // This message reaches messageHandler before postData runs, when progressbar
                    // may still be null; the handler's catch absorbs that, and the restart alert
                    // appears along with the no-connection alert.
                    messageHandler.sendEmptyMessage(1);
                }
            } catch (Exception e1) {

                System.out.println("HomePage Loading Exception= "
                        + e1.getMessage());

            }
            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            // When the activity is already finishing, postData is skipped so no dialog is shown on
            // a closing window.
            if (isFinishing()) return;
            dialog.dismiss();
            postData(result);
        }
}
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there,
     * where dialogs and startActivity must be called.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {

                // Wrapped because progressbar can be null or its window gone when the message
                // arrives.
                progressbar.dismiss();
            } catch (Exception e) {
                e.printStackTrace();

            }

            // 0 means the XML was downloaded and parsed; 1 means a check, download or parse
            // failed.
            if (msg.what == 0) {
                 intent=new Intent(SplashScreen.this, PropertySearchPage.class);
                startActivity(intent);
            }else if(msg.what == 1){
                Constants.showAlert("Restart the application", SplashScreen.this);
            }

        }
    };
}
