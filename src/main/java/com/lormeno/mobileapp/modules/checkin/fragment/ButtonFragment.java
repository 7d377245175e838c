/*
 * Shows three buttons for check-in, redeeming and rewards, and sets which ones are enabled from
 * the stored user settings. Check-in and redeem presses go to whatever fragment fills the content
 * view. onAttach finds that content fragment and keeps it as the listener, so it must already sit
 * in R.id.view_content when this fragment attaches. onCreateView then binds the buttons, sets
 * their state and wires the clicks. Redeem asks for confirmation first, check-in sends at once,
 * and rewards opens the reward list without the listener.
 */
package com.lormeno.mobileapp.modules.checkin.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.modules.FragmentBase;
import com.lormeno.mobileapp.modules.checkin.CheckinFragment;
import com.lormeno.mobileapp.modules.checkin.UserSettings;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

public class ButtonFragment extends FragmentBase
{
	private static final String TAG = ButtonFragment.class.getSimpleName();
	
	/**
	 * Host activity kept from onAttach; the click handlers and onDestroy use it, so they depend on
	 * onAttach having run.
	 */
	SmartModuleActivity mActivity;
	Button mBtnCheckin;
	Button mBtnRedeem;
	Button mBtnRewards;
	
	//mClickListener the listener to notify that button is clicked
	private onButtonContentClickListener mClickListener = null;
	
	public static ButtonFragment newInstance() {
		ButtonFragment frag = new ButtonFragment();
		return frag;
	}

	@Override
	public void onAttach(Activity activity) {
		// This cast sits outside the try, so attaching to an activity that is not a
		// SmartModuleActivity throws here.
		mActivity = (SmartModuleActivity) activity;
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//the fragment in the content view receives the button clicks
		try {
			// A null lookup leaves the listener null without an exception. A fragment that does
			// not implement the interface throws ClassCastException, which is caught and logged,
			// also leaving it null. In both cases the check-in and redeem buttons then do nothing.
			mClickListener= 
					(onButtonContentClickListener)mActivity.getSupportFragmentManager().findFragmentById(R.id.view_content);
			Log.d(TAG,"ClickListener=" + mClickListener);
		} catch (Exception ex) {
			Log.d(getTag(),"Exception: "+ex);
		}					
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.d(TAG,"onCreateView");
		View view = inflater.inflate(R.layout.fragment_buttons, container, false);
		
		mBtnCheckin = (Button) view.findViewById(R.id.btnCheckin);
		mBtnRedeem = (Button) view.findViewById(R.id.btnRedeem);
		mBtnRewards = (Button) view.findViewById(R.id.btnRewards);
		
		// Must run after the three button fields are bound above, since it calls setEnabled on
		// each of them.
		renderButtonsState();
		
		mBtnRedeem.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (mClickListener != null)
				{
					AlertDialog.Builder noticeDialogBuilder = new AlertDialog.Builder(mActivity);
					noticeDialogBuilder.setTitle("Redeem Points");
					noticeDialogBuilder.setMessage("You may redeem points for rewards at the wellness center front desk.");
					noticeDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							dialog.dismiss();
						}
					});

					// Only Proceed reports MODE_REDEEM; Cancel just closes the dialog, so no
					// redeem is sent without confirmation.
					noticeDialogBuilder.setPositiveButton("Proceed", new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							//Update the Point
							mClickListener.OnCheckinButtonModuleClick(CheckinFragment.MODE_REDEEM,mActivity);
						}
					});
					noticeDialogBuilder.show();
				}
			}			
		});
		
		mBtnCheckin.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Log.d(TAG,"onClick: Check In");
				if (mClickListener != null)
				{
					// Check in sends its mode at once, with no confirmation.
					mClickListener.OnCheckinButtonModuleClick(CheckinFragment.MODE_CHECKIN,mActivity);
				}
			}			
		});
		
		mBtnRewards.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// A new CheckinFragment that is never added to a manager is created only to call
				// openRewardList with the host activity; this path does not check mClickListener.
				CheckinFragment act = new CheckinFragment();
				act.openRewardList(mActivity);
			}			
		});		
		return view;
	}	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		Log.d(TAG,"onActivityResult:");		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	public void onDestroy() 
	{
		Log.d(TAG,"onDestroy");
		FragmentManager fm = mActivity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		// Looks up whatever fragment sits in R.id.fragment_buttons in the host's manager, which
		// may be this instance, and queues its removal.
		ButtonFragment bFrag = (ButtonFragment) fm.findFragmentById(R.id.fragment_buttons);
		Log.d(TAG,"onDestroy: bFrag="+bFrag);
		if (bFrag != null)
		{
			ft.remove(bFrag);			
		}
		// The transaction is committed only while this fragment is being removed; on any other
		// destroy the queued removal is left uncommitted. commitAllowingStateLoss avoids the
		// exception a plain commit throws once the activity state has been saved.
		if (isRemoving())
		{
			ft.commitAllowingStateLoss();
		}
		super.onDestroy();
	}
	/**
	 * Update the data from the UserSettings
	 */
	public void update()
	{
		// Callable only after onCreateView, because renderButtonsState dereferences the button
		// fields set there.
		renderButtonsState();
	}
	/**
	 * Render the state of the buttons. A disabled button is grayed out.
	 * The CheckIn button depends on whether the user is ready for check in.
	 * The Redeem button depends on the current points.
	 */
	private void renderButtonsState()
	{
		// Settings are read fresh on every call, so the buttons match the stored values at that
		// moment. Redeem needs at least one point: 0 or a negative value disables it, 1 enables
		// it.
		UserSettings us = new UserSettings(getActivity());
		//Check in
		if (us.isReadyForCheckin() == true)
		{
			mBtnCheckin.setEnabled(true);
		} else {
			mBtnCheckin.setEnabled(false);
		}
		//Redeem
		if (us.getCurrentPoints() > 0)
		{
			mBtnRedeem.setEnabled(true);
		} else {
			mBtnRedeem.setEnabled(false);
		}		
	}
	/**
	 * Implemented by the content fragment; mode is one of the CheckinFragment mode constants, and
	 * the host activity is passed along with it.
	 */
	public interface onButtonContentClickListener
	{
		public void OnCheckinButtonModuleClick(int mode, SmartModuleActivity smartModuleActivity);
	}
}
