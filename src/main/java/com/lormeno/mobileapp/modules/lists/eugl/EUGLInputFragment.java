/*
 * Supplies the add/edit form for one record of a list module. newInstance stores the module id and
 * record guid as arguments, and prepareContentValues uses a null guid to start the form with no
 * detail values. saveInputData reads the form through getViewData. It then inserts a new row or
 * updates the existing one in the module's ListDataTable, and reschedules the module's alerts. The
 * module calls saveInputData when Save is chosen and uses the returned guid to upload and leave
 * the form.
 */
package com.lormeno.mobileapp.modules.lists.eugl;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lormeno.mobileapp.components.customeralerts.CustomAlertPrefs;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.fragments.SmartInputViewFragment;
import com.lormeno.mobileapp.services.CustomAlertNotifyService;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

public class EUGLInputFragment extends SmartInputViewFragment {
    private static final String TAG = EUGLInputFragment.class.getSimpleName();

    /**
     * Uses the same "key_mboId" and "key_guid" keys that EUGLModule.newInstance writes, so both
     * fragments read their arguments the same way.
     */
    public static EUGLInputFragment newInstance(String mboId, String dataTableGuid) {
        EUGLInputFragment frag = new EUGLInputFragment();
        Bundle args = new Bundle();
        args.putString("key_mboId", mboId);
        args.putString("key_guid", dataTableGuid);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void prepareContentValues(String mboId, String dataTableGuid) {
        // A null guid means the user is adding a record, so the base lookup is skipped and no
        // detail values exist for the form. A non-null guid is passed to the base to prepare that
        // row's values.
        if (dataTableGuid == null) {
            mDetailViewContentValues = null;
        } else {
            super.prepareContentValues(mboId, dataTableGuid);
        }
    }

    /**
     * Saves the input values as a new row (no guid yet) or updates the existing row.
     * Returns the item guid, or null if the fields were not filled.
     */
    public String saveInputData() {
        // getViewData fills mInputValues, which stays null when the fields are not filled, as the
        // toast below reports.
        getViewData();
        String savedGuid;
        if (mInputValues == null) {
            Toast.makeText(mSmartActivity, R.string.Please_fill_all_fields, Toast.LENGTH_LONG).show();
            savedGuid = null;
        } else {
            mInputValues.put("version", "new eugl");
            // The selected guid picks insert or update. After an insert the new guid stays in
            // mSelectedItemGuid, so a second save from the same form updates that row instead of
            // inserting another.
            if (mSelectedItemGuid == null) {
                mSelectedItemGuid = AppUtility.getGUIDAsString();  // Create new guid
                mInputValues.put("guid", mSelectedItemGuid);
                // The timestamp is stored as the decimal text of epoch milliseconds.
                mInputValues.put("update_time_millis", Long.toString(System.currentTimeMillis()));
                ListDataTable euglTable = new ListDataTable(mSmartActivity, mSelectedMboId);
                long result = euglTable.insertRow(mInputValues);
                Log.d(TAG, "onOptionsItemSelected: New: result=" + result);
            } else {
                mInputValues.put("guid", mSelectedItemGuid);
                mInputValues.put("update_time_millis", Long.toString(System.currentTimeMillis()));
                ListDataTable euglTable = new ListDataTable(mSmartActivity, mSelectedMboId);
                long result = euglTable.updateRow(mInputValues, "guid", mSelectedItemGuid);
                Log.d(TAG, "onOptionsItemSelected: Update: result=" + result);
            }
            // Schedule local notifications
            CustomAlertPrefs customAlertPrefs = new CustomAlertPrefs(mSmartActivity, mSelectedMboId);
            if (customAlertPrefs.hasAlerts()) {
                if (customAlertPrefs.isManual()) {
                    CustomAlertNotifyService.scheduleManualAlerts(mSmartActivity, mSelectedMboId, false);
                } else {
                    CustomAlertNotifyService.scheduleAutoAlerts(mSmartActivity, mSelectedMboId, false);
                }
            }
            savedGuid = mSelectedItemGuid;
        }

        return savedGuid;
    }
}
