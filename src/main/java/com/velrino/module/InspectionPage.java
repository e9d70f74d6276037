/*
 * Screen that lists the inspection types of one building application, chosen by the
 * "clickedposition" extra as an index into SplashScreen.buildingApplicationlist. onResume rebuilds
 * everything: it inflates the layout, wires the 14 buttons, and sorts the application's
 * inspections by name into 12 fixed slots with matching availability flags. A click on an
 * available type copies that inspection's name, status, date and PDF URL into public static fields
 * that other screens can read, and Next opens ResultPage only once a type has been picked. Cancel
 * and the back key return to PropertySearchPage. onStop finishes the activity, so each visit gets
 * a fresh instance.
 */
package com.velrino.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.velrino.commonnewlatest.BuildingApplication;
import com.velrino.commonnewlatest.Inspection;
import com.velrino.commonnewlatest.R;
import com.velrino.commonnewlatest.SplashScreen;
import com.velrino.constants.Constants;

import java.util.ArrayList;

public class InspectionPage extends Activity implements View.OnClickListener
{
	Button next_btn,cancel_btn;
	
	/**
	 * Index i holds R.id.button(i+1): indexes 0–9 are inspection types, 10 is cancel, 11 is next,
	 * 12 is water proofing and 13 is stormwater.
	 */
	Button buttonlist[]=new Button[14];
	
	ArrayList<Inspection> inspectionlist;
	
	ArrayList<BuildingApplication> buildingApplicationlist;
	
	int position;
	/**
	 * Slots in order: sub_floor, blinding, strip_footings, piers, pre_slab, steel_slab, stumps,
	 * frame, final, other, stormwater, Water_Proofing. A slot stays null when the application has
	 * no inspection of that type.
	 */
	Object inspection_slot[]=new Object[12];
	/**
	 * "0" until a type is picked in this resume; button12 refuses to continue while it is "0".
	 */
	String clicked_status="";
	
	/**
	 * Static, so the selected inspection outlives this activity and can be read after it finishes;
	 * inspection_position is never assigned here.
	 */
	public static String inspection_date="",inspection_name="",inspection_status,pdf_url="",inspection_position="";	
	
	public static String address="";
	public static String inspection_pc="";
	
	/**
	 * Each flag is 1 when the matching slot holds an inspection. Because the flags are static,
	 * onResume must zero them before scanning, or a previous application's types would stay
	 * enabled.
	 */
	static int Water_Proofing_status,StormWater_status,blinding_status, subfloor_status, pre_slab_status, strip_status, pier_status, steelslab_status, stump_status, frame_status, final_status, other_status;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		// Must run before any content is set; setContentView happens later, in onResume.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	@Override
	protected void onPause() 
	{
		super.onPause();	
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}	
	@Override
	public void onStop() 
	{
		super.onStop();
		// Finishing on stop removes the screen from the back stack, so leaving it forward or back
		// always destroys it.
		finish();
	}
	@Override
	public void onRestart() 
	{
		super.onRestart();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Forces a fresh selection every time the screen resumes.
		clicked_status="0";
		
		// getExtras() is null when the intent carries no extras, and getInt gives 0 if the key is
		// absent, which selects the first application.
		Bundle b=getIntent().getExtras();
		position=b.getInt("clickedposition");
		
		// Inflating here, not in onCreate, means the buttons below are looked up on a newly set
		// view on every resume.
		setContentView(R.layout.inspectionpage_new);	
		
		subfloor_status=0;
		blinding_status=0;
		strip_status=0;
		pier_status=0;
		pre_slab_status=0;
		steelslab_status=0;
		stump_status=0;
		frame_status=0;
		final_status=0;
		other_status=0;
		Water_Proofing_status=0;
		StormWater_status=0;
		
		buttonlist[0]=(Button)findViewById(R.id.button1);
		buttonlist[1]=(Button)findViewById(R.id.button2);
		buttonlist[2]=(Button)findViewById(R.id.button3);
		buttonlist[3]=(Button)findViewById(R.id.button4);
		buttonlist[4]=(Button)findViewById(R.id.button5);
		buttonlist[5]=(Button)findViewById(R.id.button6);
		buttonlist[6]=(Button)findViewById(R.id.button7);
		buttonlist[7]=(Button)findViewById(R.id.button8);
		buttonlist[8]=(Button)findViewById(R.id.button9);
		buttonlist[9]=(Button)findViewById(R.id.button10);
		buttonlist[10]=(Button)findViewById(R.id.button11);
		buttonlist[11]=(Button)findViewById(R.id.button12);
		buttonlist[12]=(Button)findViewById(R.id.button13);
		buttonlist[13]=(Button)findViewById(R.id.button14);
		
		for(int i=0;i<buttonlist.length;i++)
		{
			buttonlist[i].setOnClickListener(this);
		}
		
		// Shares SplashScreen's list rather than copying it; position must be a valid index into
		// it.
		buildingApplicationlist=SplashScreen.buildingApplicationlist;
		
		inspectionlist=buildingApplicationlist.get(position).getInspection();	
		
		address=buildingApplicationlist.get(position).getAddress();
		
		inspection_pc= buildingApplicationlist.get(position).getPc();
		
		// Logs the inspection count of the chosen application.
		Log.d("inspectionlist ", "inspectionlist === > "+inspectionlist.size());
		
		// Names match case-insensitively, and names outside the twelve are ignored. If two
		// inspections share a name, the later one takes the slot. For example, [frame, FINAL,
		// garage] fills slots 7 and 8, sets frame_status and final_status, and skips garage.
		for (int i = 0; i < inspectionlist.size(); i++) 
		{
			Log.d("inspectionlist ", "inspectionlist === > "+inspectionlist.get(i).getName()+"  :  "+inspectionlist.size());	
			
			if(inspectionlist.get(i).getName().equalsIgnoreCase("sub_floor"))
			{
				subfloor_status=1;
				inspection_slot[0]=inspectionlist.get(i);
			}
			else if(inspectionlist.get(i).getName().equalsIgnoreCase("blinding"))
			{
				blinding_status=1;
				inspection_slot[1]=inspectionlist.get(i);
			}
			else if(inspectionlist.get(i).getName().equalsIgnoreCase("strip_footings"))
			{
				strip_status=1;
				inspection_slot[2]=inspectionlist.get(i);
			}
			else if(inspectionlist.get(i).getName().equalsIgnoreCase("piers"))
			{
				pier_status=1;
				inspection_slot[3]=inspectionlist.get(i);
			}
			else if(inspectionlist.get(i).getName().equalsIgnoreCase("pre_slab"))
			{
				pre_slab_status=1;
				inspection_slot[4]=inspectionlist.get(i);
			}
			else if(inspectionlist.get(i).getName().equalsIgnoreCase("steel_slab"))
			{
				steelslab_status=1;
				inspection_slot[5]=inspectionlist.get(i);
			}
			else if(inspectionlist.get(i).getName().equalsIgnoreCase("stumps"))
			{
				stump_status=1;
				inspection_slot[6]=inspectionlist.get(i);
			}
			else if(inspectionlist.get(i).getName().equalsIgnoreCase("frame"))
			{
				frame_status=1;
				inspection_slot[7]=inspectionlist.get(i);
			}
			else if(inspectionlist.get(i).getName().equalsIgnoreCase("final"))
			{
				final_status=1;
				inspection_slot[8]=inspectionlist.get(i);
			}
			else if(inspectionlist.get(i).getName().equalsIgnoreCase("other"))
			{
				other_status=1;
				inspection_slot[9]=inspectionlist.get(i);
			}
			else if(inspectionlist.get(i).getName().equalsIgnoreCase("stormwater"))
			{
				StormWater_status=1;
				inspection_slot[10]=inspectionlist.get(i);
			}
			else if(inspectionlist.get(i).getName().equalsIgnoreCase("Water_Proofing"))
			{
				Water_Proofing_status=1;
				inspection_slot[11]=inspectionlist.get(i);
			}
		}
		
	}

	@Override
	public void onClick(View v) 
	{
		// Each type button follows the same pattern: if its flag is 1, it copies the four fields
		// from its slot's inspection into the statics, marks a selection and highlights the
		// button; otherwise it shows an alert and leaves the selection unchanged.
		switch (v.getId()) 
		{
		case R.id.button1:	
			if(subfloor_status==1)
			{
				clicked_status="1";
				// indexOf locates the slot object in the list and get returns it. The slot holds a
				// list element, so the index is found and this resolves to the slotted inspection
				// itself.
				inspection_name = inspectionlist.get(inspectionlist.indexOf(inspection_slot[0])).getName();
				inspection_status =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[0])).getStatus();
				inspection_date =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[0])).getDate();
				pdf_url =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[0])).getPdfurl();
				
				buttonlist[0].setBackgroundResource(R.drawable.inspectiontype_btn_selected);
			}
			else
			{
				Constants.showAlert("Inspection type not available", InspectionPage.this);
			}
			break;
			
		case R.id.button2:	
			
			if(blinding_status==1)
			{
				clicked_status="1";
				inspection_name = inspectionlist.get(inspectionlist.indexOf(inspection_slot[1])).getName();
				inspection_status =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[1])).getStatus();
				inspection_date =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[1])).getDate();
				pdf_url =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[1])).getPdfurl();		
				
				buttonlist[1].setBackgroundResource(R.drawable.inspectiontype_btn_selected);
			}
			else
			{
				Constants.showAlert("Inspection type not available", InspectionPage.this);
			}
			
			break;
			
		case R.id.button3:
			if(strip_status==1)
			{
				clicked_status="1";
				inspection_name = inspectionlist.get(inspectionlist.indexOf(inspection_slot[2])).getName();
				inspection_status =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[2])).getStatus();
				inspection_date =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[2])).getDate();
				pdf_url =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[2])).getPdfurl();
				
				buttonlist[2].setBackgroundResource(R.drawable.inspectiontype_btn_selected);
			}
			else
			{
				Constants.showAlert("Inspection type not available", InspectionPage.this);
			}
			break;
			
		case R.id.button4:
			if(pier_status==1)
			{
				clicked_status="1";
				inspection_name = inspectionlist.get(inspectionlist.indexOf(inspection_slot[3])).getName();
				inspection_status =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[3])).getStatus();
				inspection_date =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[3])).getDate();
				pdf_url =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[3])).getPdfurl();
				
				buttonlist[3].setBackgroundResource(R.drawable.inspectiontype_btn_selected);
			}
			else
			{
				Constants.showAlert("Inspection type not available", InspectionPage.this);
			}
			break;
			
		case R.id.button5:
			if(pre_slab_status==1)
			{
				clicked_status="1";
				inspection_name = inspectionlist.get(inspectionlist.indexOf(inspection_slot[4])).getName();
				inspection_status =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[4])).getStatus();
				inspection_date =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[4])).getDate();
				pdf_url =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[4])).getPdfurl();
				
				buttonlist[4].setBackgroundResource(R.drawable.inspectiontype_btn_selected);
			}
			else
			{
				Constants.showAlert("Inspection type not available", InspectionPage.this);
			}
			
			break;
			
		case R.id.button6:
			if(steelslab_status==1)
			{
				clicked_status="1";
				inspection_name = inspectionlist.get(inspectionlist.indexOf(inspection_slot[5])).getName();
				inspection_status =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[5])).getStatus();
				inspection_date =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[5])).getDate();
				pdf_url =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[5])).getPdfurl();
				
				buttonlist[5].setBackgroundResource(R.drawable.inspectiontype_btn_selected);
			}
			else
			{
				Constants.showAlert("Inspection type not available", InspectionPage.this);
			}
			
			break;
			
		case R.id.button7:
			if(stump_status==1)
			{
				clicked_status="1";
				inspection_name = inspectionlist.get(inspectionlist.indexOf(inspection_slot[6])).getName();
				inspection_status =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[6])).getStatus();
				inspection_date =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[6])).getDate();
				pdf_url =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[6])).getPdfurl();
				
				buttonlist[6].setBackgroundResource(R.drawable.inspectiontype_btn_selected);
			}
			else
			{
				Constants.showAlert("Inspection type not available", InspectionPage.this);
			}
			
			break;
			
		case R.id.button8:
			if(frame_status==1)
			{
				clicked_status="1";
				inspection_name = inspectionlist.get(inspectionlist.indexOf(inspection_slot[7])).getName();
				inspection_status =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[7])).getStatus();
				inspection_date =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[7])).getDate();
				pdf_url =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[7])).getPdfurl();
				
				buttonlist[7].setBackgroundResource(R.drawable.inspectiontype_btn_selected);
			}
			else
			{
				Constants.showAlert("Inspection type not available", InspectionPage.this);
			}
			
			break;
			
		case R.id.button9:
			if(final_status==1)
			{
				clicked_status="1";
				inspection_name = inspectionlist.get(inspectionlist.indexOf(inspection_slot[8])).getName();
				inspection_status =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[8])).getStatus();
				inspection_date =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[8])).getDate();
				pdf_url =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[8])).getPdfurl();
				
				buttonlist[8].setBackgroundResource(R.drawable.inspectiontype_btn_selected);
			}
			else
			{
				Constants.showAlert("Inspection type not available", InspectionPage.this);
			}
			
			break;
			
		case R.id.button10:
			if(other_status==1)
			{
				clicked_status="1";
				inspection_name = inspectionlist.get(inspectionlist.indexOf(inspection_slot[9])).getName();
				inspection_status =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[9])).getStatus();
				inspection_date =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[9])).getDate();
				pdf_url =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[9])).getPdfurl();
				
				buttonlist[9].setBackgroundResource(R.drawable.inspectiontype_btn_selected);
			}
			else
			{
				Constants.showAlert("Inspection type not available", InspectionPage.this);
			}
			
			break;
			
		case R.id.button11:			

			// Finishes first, then resets the shared search state so PropertySearchPage starts as
			// a new search.
			finish();	
			
			Constants.search_status=0;			
			
			startActivity(new Intent(InspectionPage.this,PropertySearchPage.class));
			// A right-side slide marks going back, the reverse of the left-side slide used by
			// Next.
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			
			break;			
			
		case R.id.button12:
			// The intent carries no extras; ResultPage gets its data from the static fields set by
			// the type buttons.
			Intent intent=new Intent(InspectionPage.this,ResultPage.class);			
			
			if(clicked_status.equalsIgnoreCase("0"))			
			{
				Constants.showAlert("Please Select Inspection Type ", InspectionPage.this);
			}
			else
			{
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
			
			break;	
			
		case R.id.button13:
			
			// Button13 maps to slot 11 (Water_Proofing) and button14 to slot 10 (stormwater), so
			// the button order differs from the slot order here.
			if(Water_Proofing_status==1)
			{
				clicked_status="1";
				inspection_name = inspectionlist.get(inspectionlist.indexOf(inspection_slot[11])).getName();
				inspection_status =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[11])).getStatus();
				inspection_date =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[11])).getDate();
				pdf_url =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[11])).getPdfurl();
				
				buttonlist[12].setBackgroundResource(R.drawable.inspectiontype_btn_selected);
			}
			else
			{
				Constants.showAlert("Inspection type not available", InspectionPage.this);
			}
			
			break;
			
		case R.id.button14:
			
			if(StormWater_status==1)
			{
				clicked_status="1";
				inspection_name = inspectionlist.get(inspectionlist.indexOf(inspection_slot[10])).getName();
				inspection_status =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[10])).getStatus();
				inspection_date =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[10])).getDate();
				pdf_url =  inspectionlist.get(inspectionlist.indexOf(inspection_slot[10])).getPdfurl();
				
				buttonlist[13].setBackgroundResource(R.drawable.inspectiontype_btn_selected);
			}
			else
			{
				Constants.showAlert("Inspection type not available", InspectionPage.this);
			}
			
			break;			
		}
	}	
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // The back key does the same as the cancel button.
        if(keyCode == KeyEvent.KEYCODE_BACK) 
        {
        	finish();
			
			Constants.search_status=0;			
		
			startActivity(new Intent(InspectionPage.this,PropertySearchPage.class));
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
            // Returns false for every key, including back, without calling the superclass handler.
            return false;
    }
}
