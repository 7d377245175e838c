/*
 * Builds a location settings alert that lets the user choose between the device location and a
 * typed five-character zip, then reports the choice through ILocationsAlertListener. The
 * constructor inflates through SmartAlertBase and wires the views; the radio group's change
 * listener toggles between the enable-location hint and the zip entry area, and the OK handler
 * validates before dismissing. The listener receives null for the location choice or the trimmed
 * zip, while Cancel reports through its own callback.
 */
package com.lormeno.mobileapp.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.components.SmartLocation;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

/**
 * This class creates a location settings alert dialog
 * which will allow the user to determine if they want to enable their location service or use a zip code to
 * set their location.  When the user selects OK a callback
 * is returned with the user's given zip code.  If they choose to use their location service a null zip code is given.
 *
 *
 */
public class LocationSettingsAlert extends SmartAlertBase implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private TextView mEnableLocSrvLabel = null;
	private LinearLayout mEnterZipArea = null;
	private EditText mEnterZipEd = null;
	private RadioGroup mUseWhatRadioGrp = null;
	/**
	 * Its isLocationUpdated() decides the default choice and whether the enable-location hint is
	 * shown.
	 */
	private SmartLocation mSmartLocation;
	private ILocationsAlertListener mLocationsAlertListener;

	/**
	 * This is the only constructor needed and the one that will be used
	 * 
	 * @param smartActivity
	 * @param locationsAlertListener
	 */
	public LocationSettingsAlert(SmartActivityBase smartActivity,
			ILocationsAlertListener locationsAlertListener) {

		super(smartActivity, R.layout.dialog_location_settings_layout, R.string.location_settings_title,
				R.drawable.icon_location);
		mSmartLocation = SmartLocation.getInstance(smartActivity);
		mLocationsAlertListener = locationsAlertListener;
		configureLocationsDialog();
	}

	/**
	 * Configures location alert view.
	 */
	private void configureLocationsDialog() {
		Button cancelBtn = (Button) mAlertDlgView.findViewById(R.id.LocSettingsDlg_Cancel_BtnId);
		Button okBtn = (Button) mAlertDlgView.findViewById(R.id.LocSettingsDlg_OK_BtnId);
		cancelBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);

		mEnableLocSrvLabel = (TextView) mAlertDlgView
				.findViewById(R.id.LocSettingsDlg_EnableLocService_LabelId);
		mEnterZipArea = (LinearLayout) mAlertDlgView
				.findViewById(R.id.LocSettingsDlg_EnterZip_AreaId);
		mEnterZipEd = (EditText) mAlertDlgView.findViewById(R.id.LocSettingsDlg_EnterZip_EdTextId);
		mUseWhatRadioGrp = (RadioGroup) mAlertDlgView
				.findViewById(R.id.LocSettingsDlg_UseWhat_RadioGrpId);
		// The listener is set before the default check below, so that check also runs
		// onCheckedChanged and sets the initial visibility of the hint and the zip area.
		mUseWhatRadioGrp.setOnCheckedChangeListener(this);
		if (mSmartLocation.isLocationUpdated()) {
			mUseWhatRadioGrp.check(R.id.LocSettingsDlg_UseLoc_RadioId);
			mEnableLocSrvLabel.setVisibility(View.GONE);
		} else {
			mUseWhatRadioGrp.check(R.id.LocSettingsDlg_UseZip_RadioId);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.LocSettingsDlg_Cancel_BtnId) {
			mAlertDlg.dismiss();
			mLocationsAlertListener.onDialogClickCancel();
		} else if (id == R.id.LocSettingsDlg_OK_BtnId) {
			int selectedRadioId = mUseWhatRadioGrp.getCheckedRadioButtonId();
			// With no radio checked the group returns -1, and OK then does nothing.
			if (selectedRadioId == R.id.LocSettingsDlg_UseLoc_RadioId) {
				mAlertDlg.dismiss();
				mLocationsAlertListener.onDialogClickOK(null);
			} else if (selectedRadioId == R.id.LocSettingsDlg_UseZip_RadioId) {
				String inputZip = mEnterZipEd.getText().toString().trim();
				if (isValidZip(inputZip)) {
					mAlertDlg.dismiss();
					mLocationsAlertListener.onDialogClickOK(inputZip);
				} else {
					// An invalid zip only shows a toast and leaves the dialog open so the user can
					// correct the entry.
					Toast.makeText(mSmartActivity, R.string.location_settings_invalid_zip,
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Falls back to looking the views up on the dialog itself when the fields are still null.
		if (mEnableLocSrvLabel == null) {
			mEnableLocSrvLabel = (TextView) mAlertDlg
					.findViewById(R.id.LocSettingsDlg_EnableLocService_LabelId);
		}
		if (mEnterZipArea == null) {
			mEnterZipArea = (LinearLayout) mAlertDlg
					.findViewById(R.id.LocSettingsDlg_EnterZip_AreaId);
		}

		if (R.id.LocSettingsDlg_UseLoc_RadioId == checkedId) {
			// Choosing location shows the enable-location hint only while no location update is
			// recorded.
			mEnableLocSrvLabel.setVisibility(mSmartLocation.isLocationUpdated() ? View.GONE
					: View.VISIBLE);
			mEnterZipArea.setVisibility(View.GONE);
		} else if (R.id.LocSettingsDlg_UseZip_RadioId == checkedId) {
			mEnableLocSrvLabel.setVisibility(View.GONE);
			mEnterZipArea.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Passes only when AppUtility.isValidString accepts the text and it is exactly five
	 * characters: "12345" passes, "1234" and "123456" fail; the OK handler trims before calling.
	 */
	public boolean isValidZip(String zip) {
		return (AppUtility.isValidString(zip) && zip.length() == 5);
	}

	// ------------------ Nested Types -----------------------------------
	public interface ILocationsAlertListener {
		/**
		 * zip is null when the user chose the device location, otherwise it is the validated zip.
		 */
		public void onDialogClickOK(String zip);
		public void onDialogClickCancel();
	}
}
