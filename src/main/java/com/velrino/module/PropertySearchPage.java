/*
 * Lets the user find a property by address and then open its inspection. The full address list
 * comes from SplashScreen.buildingApplicationlist. The first box narrows it with a case-sensitive
 * substring match. When more than seven addresses match, a second box appears and narrows those
 * matches further, ignoring case and accepting letters only. Tapping a row stores the address and
 * its index in the full list, and it sets Constants.search_status to 1. The inspection button then
 * passes that index to InspectionPage. The static fields and Constants values carry this state
 * between the listeners, so a row must be picked before the button proceeds.
 */
package com.velrino.module;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrino.commonnewlatest.BuildingApplication;
import com.velrino.commonnewlatest.CheckPointParser;
import com.velrino.commonnewlatest.Inspection;
import com.velrino.commonnewlatest.R;
import com.velrino.commonnewlatest.SplashScreen;
import com.velrino.constants.Constants;

import java.util.ArrayList;
import java.util.List;

public class PropertySearchPage extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private BuildingApplication buildingApplication = null;

	private Inspection inspection = null;

	Button inspection_button,crossbtn1,crossbtn2;

	TextView propertyTextView, redTextView, addressname;

	LinearLayout addresslayout, bodyLayout, listinglayout, propertylayout;

	/**
	 * Addresses in the same order as buildingApplicationlist, so an index here is an index there;
	 * onItemClick relies on this to report the picked building.
	 */
	private ArrayList<String> addresslist = new ArrayList<String>();
	private ArrayList<BuildingApplication> buildingApplicationlist;

	/**
	 * Matches of the first box; the second box filters this list, not the full one.
	 */
	private ArrayList<String> filtered_addresslist1 = new ArrayList<String>();

	private ArrayList<String> filtered_addresslist2 = new ArrayList<String>();

	ListView addresslistview;

	EditText searchText1,searchText2;

	ProgressDialog progressbar;

	CheckPointParser checkpointparser;

	/**
	 * Shared by both text watchers; each sets it from its own box before using it.
	 */
	private int textlength = 0;

	/**
	 * Static, set by onItemClick together with build_selected_pos, the picked row's index in
	 * addresslist.
	 */
	static String address = "";
	
	static int build_selected_pos;

	/**
	 * Set to 1 by any change in the second box and back to 0 when a row is picked; the first box's
	 * click handling uses it to decide whether to clear the search.
	 */
	static int second_search_status=0;

	public ScrollView mainScroll,innerScroll;

	RelativeLayout second_search_layout;

	static final String NUM_REGEX ="-?((([0-9]{1,3})(,[0-9]{3})*)|[0-9]*)(\\.[0-9]+)?([Ee][0-9]*)?";

	char[] ch = NUM_REGEX.toCharArray();

	public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;


	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		checkAndRequestPermissions();

		// Must run before setContentView; the platform rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.sample11);

		Constants.search_status=0;

		second_search_status=0;

		propertylayout  = (LinearLayout)findViewById(R.id.propertylayout);

		addresslayout  = (LinearLayout)findViewById(R.id.linearLayout3);

		second_search_layout =  (RelativeLayout)findViewById(R.id.RelativeLayout2);

		propertyTextView = (TextView)findViewById(R.id.propertytext);

		addresslistview  = (ListView)findViewById(R.id.listView1);

		crossbtn1 =  (Button)findViewById(R.id.button1);

		crossbtn2 =  (Button)findViewById(R.id.button2);

		redTextView = (TextView)findViewById(R.id.textView2);

		addressname = (TextView)findViewById(R.id.textView3);

		searchText1 = (EditText) findViewById(R.id.editText1);

		searchText2 = (EditText)findViewById(R.id.editText2);

		listinglayout = (LinearLayout)findViewById(R.id.linearLayout4);

		bodyLayout  = (LinearLayout)findViewById(R.id.bodylayout);
		
		mainScroll = (ScrollView) findViewById(R.id.main_scroll);

		inspection_button = (Button)findViewById(R.id.button3);

		inspection_button.setOnClickListener(this);

		bodyLayout.setOnClickListener(this);

		searchText1.setOnClickListener(this);

		searchText1.setImeOptions(EditorInfo.IME_ACTION_DONE);

		// Each setImeOptions replaces the previous value, so the keyboard shows the search action.
		searchText1.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		searchText2.setOnClickListener(this);

		searchText2.setImeOptions(EditorInfo.IME_ACTION_DONE);

		searchText2.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		crossbtn1.setOnClickListener(this);

		crossbtn2.setOnClickListener(this);

		addresslistview.setOnItemClickListener(this);
		
		if(mainScroll!=null)
		{
			mainScroll.setOnTouchListener(new View.OnTouchListener() 
			{
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					Log.v("STOP Child", "PARENT TOUCH");
					// Touching the outer scroll view lets it intercept touches again, undoing the
					// list's listener below; returning false lets normal touch handling go on.
					findViewById(R.id.listView1).getParent().requestDisallowInterceptTouchEvent(false);
					return false;
				}
			});
		}

		addresslistview.setOnTouchListener(new View.OnTouchListener() 
		{
			// Setting on Touch Listener for handling the touch inside ScrollView
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// Disallow the touch request for parent scroll on touch of child view
				Log.v("STOP PARENT", "CHILD TOUCH");
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		
		
		// Read from the static field SplashScreen fills, so that list must be loaded before this
		// screen opens.
		buildingApplicationlist = SplashScreen.buildingApplicationlist;

		// Row i here matches building i, which is the ordering noted on addresslist.
		for (int i = 0; i < buildingApplicationlist.size(); i++) 
		{
			addresslist.add(buildingApplicationlist.get(i).getAddress());
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.address_list, R.id.textView1, addresslist);
		
		addresslistview.setAdapter(adapter);
		
		searchText1.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{	
				String value = s.toString();

				filtered_addresslist1.clear();

				textlength = searchText1.getText().length();

				if(textlength == 0)
				{
					crossbtn1.setVisibility(View.GONE);

					propertylayout.setVisibility(View.GONE);

					second_search_layout.setVisibility(View.INVISIBLE);

					listinglayout.setVisibility(View.INVISIBLE);
				}
				else if(textlength > 0)
				{
					crossbtn1.setVisibility(View.VISIBLE);			

					filtered_addresslist1.clear();

					// A case-sensitive substring test: "12" matches both "12 King St" and "112
					// Park Rd", while "king" matches neither. The length check skips addresses
					// shorter than the query.
					for (int i = 0; i < addresslist.size(); i++) 
					{
						if (textlength <= addresslist.get(i).length())
						{
							if (addresslist.get(i).indexOf(searchText1.getText().toString()) >= 0) 
							{
								filtered_addresslist1.add(addresslist.get(i));
							}
						}
					}
					
					// No match hides the list and shows propertylayout instead, with an empty
					// adapter bound.
					if (filtered_addresslist1.size() == 0)
					{
						second_search_layout.setVisibility(View.INVISIBLE);

						listinglayout.setVisibility(View.GONE);

						propertylayout.setVisibility(View.VISIBLE);

						ArrayAdapter<String> adapter = new ArrayAdapter<String>(PropertySearchPage.this, R.layout.address_list, R.id.textView1, filtered_addresslist1);
						
						addresslistview.setAdapter(adapter);
					} 
					else if (filtered_addresslist1.size() > 0) 
					{
						addresslayout.setVisibility(View.GONE);

						// More than seven matches reveals the second box and clears it: 8 matches
						// show it, 7 hide it.
						if(filtered_addresslist1.size() > 7)
						{
							searchText2.setText("");

							second_search_layout.setVisibility(View.VISIBLE);
						}
						else if(filtered_addresslist1.size() <= 7)
						{
							second_search_layout.setVisibility(View.INVISIBLE);
						}

						ArrayAdapter<String> adapter = new ArrayAdapter<String>(PropertySearchPage.this, R.layout.address_list, R.id.textView1, filtered_addresslist1);
						
						addresslistview.setAdapter(adapter);

						propertylayout.setVisibility(View.GONE);

						listinglayout.setVisibility(View.VISIBLE);		
					}
				}	
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
				
			}
			@Override
			public void afterTextChanged(Editable s) 
			{

			}
		});


		searchText2.addTextChangedListener(new TextWatcher() 
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// Any change, including clearing the box, marks the second search as used.
				second_search_status=1;

				filtered_addresslist2.clear();

				textlength = searchText2.getText().length();

				// An empty second box rebinds and shows the first box's matches.
				if(textlength == 0)
				{
					crossbtn2.setVisibility(View.GONE);

					propertylayout.setVisibility(View.GONE);

					ArrayAdapter<String> adapter = new ArrayAdapter<String>(PropertySearchPage.this, R.layout.address_list, R.id.textView1, filtered_addresslist1);

					addresslistview.setAdapter(adapter);

					listinglayout.setVisibility(View.VISIBLE);

				} 
				else if(textlength > 0)
				{
					String checkstring = s.toString();

					// Only letters and spaces pass; the match below ignores case, so "king" finds
					// "12 King St", while "12" is rejected.
					if(checkstring.matches("^[a-zA-Z ]+$"))
					{
						crossbtn2.setVisibility(View.VISIBLE);		

						filtered_addresslist2.clear();

						for (int i = 0; i < filtered_addresslist1.size(); i++) 
						{
							if (textlength <= filtered_addresslist1.get(i).length()) 
							{
								if (filtered_addresslist1.get(i).toLowerCase().indexOf(searchText2.getText().toString().toLowerCase()) >= 0) 
								{
									filtered_addresslist2.add(filtered_addresslist1.get(i));
								}
							}
						}

						// No match keeps the second box visible and shows propertylayout; the
						// first box's matches are rebound, but their layout stays hidden.
						if (filtered_addresslist2.size() == 0)
						{
							second_search_layout.setVisibility(View.VISIBLE);

							listinglayout.setVisibility(View.GONE);

							propertylayout.setVisibility(View.VISIBLE);

							ArrayAdapter<String> adapter = new ArrayAdapter<String>(PropertySearchPage.this, R.layout.address_list, R.id.textView1, filtered_addresslist1);

							addresslistview.setAdapter(adapter);
						}
						else if (filtered_addresslist2.size() > 0) 
						{
							addresslayout.setVisibility(View.GONE);

							propertylayout.setVisibility(View.GONE);

							ArrayAdapter<String> adapter = new ArrayAdapter<String>(PropertySearchPage.this, R.layout.address_list, R.id.textView1, filtered_addresslist2);

							addresslistview.setAdapter(adapter);

							listinglayout.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						Constants.showAlert("Accepts only alphabets", PropertySearchPage.this);
						
						// Clearing the box calls onTextChanged again with length 0, which restores
						// the first box's matches.
						searchText2.setText("");
						
						searchText2.setCursorVisible(true);
					}	
				}		
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{

			}
			@Override
			public void afterTextChanged(Editable s) 
			{

			}
		});
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Finishing on every stop means leaving this screen destroys it, so coming back starts a
		// fresh search.
		finish();
	}

	@Override
	public void onRestart()
	{
		super.onRestart();

		// After a restart, a row has to be picked again before the inspection button proceeds.
		Constants.search_status=0;
	}
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) 
	{		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// Tapping the first box while it has text: with the list showing and the second box
		// unused, only the cursor is shown. If the second box was used, or the list is hidden
		// after a pick, the text is cleared and the keyboard is forced open.
		if (v == searchText1) 
		{
			searchText1.setCursorVisible(true);

			if(searchText1.getText().toString().length()==0)
			{
				redTextView.setVisibility(View.GONE);

				addresslayout.setVisibility(View.GONE);
			}
			else if(searchText1.getText().toString().length()>0 && listinglayout.getVisibility()==View.VISIBLE 
					&& second_search_status==0)
			{
				searchText1.setCursorVisible(true);

				redTextView.setVisibility(View.GONE);
			}
			else if(searchText1.getText().toString().length()>0 && listinglayout.getVisibility()==View.VISIBLE 
					&& second_search_status==1)
			{
				searchText1.setText("");

				addresslayout.setVisibility(View.GONE);

				imm.showSoftInput(searchText1, InputMethodManager.SHOW_FORCED);

				second_search_layout.setVisibility(View.INVISIBLE);

				redTextView.setVisibility(View.GONE);
			}
			else if(searchText1.getText().toString().length()>0 && listinglayout.getVisibility()==View.INVISIBLE)
			{
				redTextView.setVisibility(View.GONE);

				searchText1.setText("");

				addresslayout.setVisibility(View.VISIBLE);

				imm.showSoftInput(searchText1, InputMethodManager.SHOW_FORCED);

				second_search_layout.setVisibility(View.INVISIBLE);
			}
		} 
		else if (v == searchText2) 
		{
			searchText2.setCursorVisible(true);

			addresslayout.setVisibility(View.GONE);

			if(searchText2.getText().toString().length()==0)
			{
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(PropertySearchPage.this, R.layout.address_list, R.id.textView1, filtered_addresslist1);

				addresslistview.setAdapter(adapter);

				listinglayout.setVisibility(View.VISIBLE);
			}
			else
			{
				searchText2.setText("");
			}
		}
		else if (v == crossbtn1)
		{
			// Clearing searchText1 runs its watcher with length 0, which also hides
			// propertylayout, the second box and the list.
			searchText1.setText("");

			searchText2.setText("");

			searchText1.setCursorVisible(true);

			listinglayout.setVisibility(View.INVISIBLE);

			addresslayout.setVisibility(View.GONE);

			second_search_layout.setVisibility(View.INVISIBLE);

			imm.showSoftInput(searchText1, InputMethodManager.SHOW_FORCED);
		}
		else if (v == crossbtn2) 
		{
			searchText2.setText("");

			searchText2.setCursorVisible(true);

			addresslayout.setVisibility(View.GONE);
		}
		else if (v == bodyLayout) 
		{
			// Tapping the page background hides the keyboard and both cursors.
			imm.hideSoftInputFromWindow(bodyLayout.getWindowToken(), 0);
			
			searchText1.setCursorVisible(false);
			
			searchText2.setCursorVisible(false);
		}
		else if (v == inspection_button)
		{
			// search_status becomes 1 only in onItemClick and is reset in onCreate and onRestart,
			// so the button needs an address picked from the list.
			if(Constants.search_status == 0)
			{
				Constants.showAlert("Please Enter Lot No \nor Street No ",PropertySearchPage.this);
			}
			else
			{
				finish();

				// The full-list index of the picked entry, found in onItemClick.
				Constants.clicked_position = build_selected_pos;
					
				Intent i=new Intent(PropertySearchPage.this,InspectionPage.class);

				Bundle bundle=new Bundle();
				
				// InspectionPage gets the index both through Constants.clicked_position and
				// through the clickedposition extra.
				bundle.putInt("clickedposition", Constants.clicked_position);

				i.putExtras(bundle);

				startActivity(i);

				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
		}
	}


	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position refers to the currently bound filtered list, which keeps the full list's order
		// and all entries of the same text, so the n-th entry of the picked text here is its n-th
		// entry in the full list.
		Object o = parent.getItemAtPosition(position);

		address = o.toString();

		// Counts how many equal entries come before the pick. Example: full list [A, B, A, C, A]
		// filtered to [A, A, A], pick position 2: same becomes 2, and the loop below then passes A
		// at 0 (same 2 to 1), A at 2 (1 to 0) and stops at A at 4.
		int same = 0;
		for (int i = 0; i < position; i++)
		{
			if (parent.getItemAtPosition(i).equals(o))
			{
				same++;
			}
		}
		// The && short-circuits, so same drops only on equal entries, and the loop stops at the
		// entry whose count reaches zero.
		for (build_selected_pos = 0; build_selected_pos < addresslist.size(); build_selected_pos++)
		{
			if (addresslist.get(build_selected_pos).equals(address) && same-- == 0)
			{
				break;
			}
		}

		second_search_status=0;

		listinglayout.setVisibility(View.INVISIBLE);

		propertylayout.setVisibility(View.GONE);

		addressname.setText(o.toString());
		
		addressname.setVisibility(View.VISIBLE);

		addresslayout.setVisibility(View.VISIBLE);
		
		searchText1.setCursorVisible(false);

		searchText2.setCursorVisible(false);
		
		// Enables the inspection button's move to InspectionPage.
		Constants.search_status=1;
		

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the tapped row's window token to hide the keyboard.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	/**
	 * Asks for write-storage access with REQUEST_ID_MULTIPLE_PERMISSIONS when it isn't granted.
	 * The request is asynchronous, so onCreate carries on building the screen while the dialog is
	 * up.
	 */
	private boolean checkAndRequestPermissions() {
		int writeStoragePermission = ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);

		List<String> listPermissionsNeeded = new ArrayList<>();

		if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					REQUEST_ID_MULTIPLE_PERMISSIONS);
		}
		if (!listPermissionsNeeded.isEmpty()) {
			ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),   REQUEST_ID_MULTIPLE_PERMISSIONS);
			return false;
		}
		return true;
	}

	

}
