/*
 * Displays the user's current and total points with a status message, filling them from
 * UserSettings when the view is created and again after each check-in or redeem result.
 * onCreateView shows the counters with a scan prompt and hides the location, earned-points text
 * and bottom points row. updateSuccess switches the layout by the result type, and updateFailed
 * shows a not-enough-points message. Both update methods expect onCreateView to have bound the
 * views first.
 */
package com.lormeno.mobileapp.modules.checkin.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormeno.mobileapp.modules.checkin.CheckinFragment;
import com.lormeno.mobileapp.modules.checkin.UserSettings;
import com.lormeno.mobileapp.modules.checkin.data.QRScannerObject;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

public class PointFragment extends CheckinFragment {
	private static final String TAG = PointFragment.class.getSimpleName();
	/**
	 * Compared with QRScannerObject.getType() in updateSuccess to choose the check-in layout.
	 */
	public static int TYPE_CHECKIN = 1;
	/**
	 * Chooses the redeem layout; any other type updates only the counters and leaves the message
	 * views as they were.
	 */
	public static int TYPE_REDEEM = 2;

	TextView mTxtMyPoints;
	TextView mTxtTotalPoints;
	TextView mTxtMessage;
	TextView mTxtMessageLocation;
	TextView mTxtMessageText;
	View mImgBtmPlus;
	TextView mTxtBtmPoints;
	TextView mTxtBtmPointsLbl;
	
	public static PointFragment newInstance() 
	{
		PointFragment frag = new PointFragment();
		return frag;
	}

	@Override
	public void onAttach(Activity activity) 
	{
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		Log.d(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.fragment_count, container, false);
		
		mTxtMyPoints =(TextView)view.findViewById(R.id.txtMyPoints);		
		mTxtTotalPoints =(TextView)view.findViewById(R.id.txtTotalPoints);
		mTxtMessage = (TextView)view.findViewById(R.id.txtMessage);
		mTxtMessageLocation = (TextView)view.findViewById(R.id.txtMessageLocation);
		mTxtMessageText = (TextView)view.findViewById(R.id.txtMessageText);
		mImgBtmPlus = view.findViewById(R.id.imgPlus);
		
		mTxtBtmPoints = (TextView)view.findViewById(R.id.txtBtmPoints);
		mTxtBtmPointsLbl = (TextView)view.findViewById(R.id.txtBtmPointsLbl);
		
		// Starting state: only the two counters and the scan prompt are visible, and everything
		// else stays hidden until an update.
		UserSettings us = new UserSettings(getActivity());
		mTxtMyPoints.setText(String.valueOf(us.getCurrentPoints()));
		mTxtTotalPoints.setText(String.valueOf(us.getTotalPoints()));
		mTxtMessage.setText("Scan the QR code at your wellness center to check in.");
		mTxtMessageLocation.setVisibility(View.GONE);
		mTxtMessageText.setVisibility(View.GONE);
		mImgBtmPlus.setVisibility(View.GONE);
		mTxtBtmPoints.setVisibility(View.GONE);
		mTxtBtmPointsLbl.setVisibility(View.GONE);
		
		return view;
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		// Uses the inherited mSmartActivity to reach the manager. The fragment found in
		// R.id.fragment_points is queued for removal, and the transaction is committed only while
		// this fragment is being removed, allowing state loss.
		FragmentManager fm = mSmartActivity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		PointFragment pFrag = (PointFragment) fm.findFragmentById(R.id.fragment_points);
		Log.d(TAG, "onDestroy: pFrag=" + pFrag);
		if (pFrag != null) 
		{
			ft.remove(pFrag);
		}
		if (isRemoving())
		{
			ft.commitAllowingStateLoss();
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Log.d(TAG, "onDestroyView");
		super.onDestroyView();
	}

	/**
	 * Counters are re-read from UserSettings rather than taken from data, so the settings must
	 * already hold the new totals when this is called. Only the type, points and text in data are
	 * shown.
	 */
	public void updateSuccess(QRScannerObject data)
	{
		//Obtain the latest data from user Setting
		UserSettings us = new UserSettings(getActivity());
		mTxtMyPoints.setText(String.valueOf(us.getCurrentPoints()));
		mTxtTotalPoints.setText(String.valueOf(us.getTotalPoints()));
		
		// For a check-in worth 10 points, the text reads "You have earned 10pts for Checkin", the
		// location line shows data.getText(), and the bottom row shows the plus image, 10 and its
		// label, while the scan prompt is hidden.
		if (data.getType() == TYPE_CHECKIN)
		{
			int points = data.getPoints();			
			mTxtMessageText.setText("You have earned " + points + "pts for Checkin");
			mTxtMessageLocation.setText(data.getText());
			mTxtBtmPoints.setText(String.valueOf(points));
			mTxtMessage.setVisibility(View.GONE);
			mTxtMessageLocation.setVisibility(View.VISIBLE);
			mTxtMessageText.setVisibility(View.VISIBLE);
			mImgBtmPlus.setVisibility(View.VISIBLE);  
			mTxtBtmPoints.setVisibility(View.VISIBLE);
			mTxtBtmPointsLbl.setVisibility(View.VISIBLE);
		}
		else
			if (data.getType() == TYPE_REDEEM)
		{
			// Redeem reuses the main message line for the reward text and hides every check-in
			// detail.
			mTxtMessage.setText("Enjoy your new " + data.getText());
			mTxtMessage.setVisibility(View.VISIBLE);
			mTxtMessageLocation.setVisibility(View.GONE);
			mTxtMessageText.setVisibility(View.GONE);
			mImgBtmPlus.setVisibility(View.GONE);
			mTxtBtmPoints.setVisibility(View.GONE);
			mTxtBtmPointsLbl.setVisibility(View.GONE);			
		}
	}
	/**
	 * Resets to the message-only layout with refreshed counters, replacing any earlier check-in
	 * details with the not-enough-points message.
	 */
	public void updateFailed()
	{
		//Obtain the latest data from user Setting
		UserSettings us = new UserSettings(getActivity());
		mTxtMyPoints.setText(String.valueOf(us.getCurrentPoints()));
		mTxtTotalPoints.setText(String.valueOf(us.getTotalPoints()));
		
		mTxtMessage.setText("Sorry you don't have enough points");
		mTxtMessage.setVisibility(View.VISIBLE);
		mTxtMessageLocation.setVisibility(View.GONE);
		mTxtMessageText.setVisibility(View.GONE);

		mImgBtmPlus.setVisibility(View.GONE);
		mTxtBtmPoints.setVisibility(View.GONE);
		mTxtBtmPointsLbl.setVisibility(View.GONE);
	}
}
