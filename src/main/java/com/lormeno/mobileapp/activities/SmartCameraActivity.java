/*
 * Full-screen camera activity locked to portrait. It shows SmartCameraFragment in
 * smart_camera_layout and turns on up navigation in the action bar when one exists.
 */
package com.lormeno.mobileapp.activities;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.lormeno.mobileapp.fragments.SmartCameraFragment;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

//-- SmartCameraActivity--------------------------------------------------------------------------
/**
 *         This Activity is the display unit for the Camera.
 */
public class SmartCameraActivity extends SmartModuleActivity
{

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    DebugLog.d();
    super.onCreate(savedInstanceState);

    setContentView(R.layout.smart_camera_activity);

    // lock the orientation to portrait
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    // getActionBar returns null when the theme has no action bar, hence the check below.
    ActionBar ab = getActionBar();

    if (ab != null)
    {
      ab.setDisplayHomeAsUpEnabled(true);
    }
    // On recreation the fragment manager restores the camera fragment from the saved state, so
    // adding it again would put a second copy in the layout.
    if (savedInstanceState == null)
    {
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      ft.add(R.id.smart_camera_layout, SmartCameraFragment.newInstance());
      ft.commit();
    }
  }

  @Override
  public void onDestroy()
  {
    DebugLog.d();
    super.onDestroy();

  }


}//- end of class content -//
