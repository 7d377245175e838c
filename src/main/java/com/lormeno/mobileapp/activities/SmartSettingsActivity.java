package com.lormeno.mobileapp.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;

import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.modules.calculators.SmartCalculatorViewSaveDialog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

/**
 * The SmartSettingsActivity class is the launching point for the Settings screen.
 *
 */
@SuppressLint("NewApi")
public class SmartSettingsActivity extends Activity {


	private final static String TAG = SmartSettingsActivity.class.getSimpleName();

	private static SmartApplication mSmartApplication=null;

	/**
	 * Overloaded onCreate method which performs all initialization unique to
	 * this activity.
	 *
	 * @param savedInstanceState
	 *            Saved instance state from onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

        // Assigned before super.onCreate, which creates a restored PrefsFragment, because the
        // static PrefsFragment reads module flags through this field.
        mSmartApplication=(SmartApplication)getApplication();
        super.onCreate(savedInstanceState);
        setTitle(R.string.Settings);
        // replace swaps out any fragment already in the content view, so one settings list is
        // shown even after recreation.
        getFragmentManager().beginTransaction().replace(android.R.id.content,new PrefsFragment()).commit();


    }

	/**
	 * Preference fragment that adds the settings of the enabled modules.
	 *
	 */
	public static class PrefsFragment extends PreferenceFragment {
		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// Each enabled module appends its own preference XML. The order of these checks sets
			// the order on screen.
			if(mSmartApplication.isEnableRSSModulePref()){
			addPreferencesFromResource(R.xml.rss_settings);
		}

			if(mSmartApplication.isEnableRegistrationModulePref()){

			addPreferencesFromResource(R.xml.registration_settings);
			// The key must match the one in registration_settings, or myPref is null and the next
			// line throws.
			Preference myPref = findPreference("Registration Pref Key");

			myPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					Log.d(TAG,"Registration Preferences Clicked");
					Intent resultIntent = new Intent();
					// Returned with RESULT_OK before finishing, so the caller can see that
					// registration was chosen.
					resultIntent.putExtra("activity_type", "registration");

					getActivity().setResult(Activity.RESULT_OK, resultIntent);
	               getActivity().finish();
	               return true;
				}
			});

		}

			if(mSmartApplication.isEnableCalculatorModulePref()){
				addPreferencesFromResource(R.xml.calc_preferences);
				Preference myPref = findPreference("saveContent");

				myPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference arg0) {
						// The dialog opens over the settings screen, which stays open.
						SmartCalculatorViewSaveDialog dialogObj = new SmartCalculatorViewSaveDialog();
						dialogObj.showMyCalcSaveDialog(getActivity());
						return true;
					}
				});
			}

		}



	}

}
