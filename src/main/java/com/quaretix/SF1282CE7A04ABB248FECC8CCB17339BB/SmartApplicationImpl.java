/*
 * Starts the app's screen by handing the superclass a title, the raw config resource, an icon
 * drawable and a splash drawable.
 */
package com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB;

import android.os.Bundle;

import com.lormeno.mobileapp.activities.SmartModuleActivity;

public class SmartApplicationImpl extends SmartModuleActivity
{
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, "Example Care", R.raw.android_app_config, R.drawable.icon, R.drawable.splash);
	}
}
