/*
 * Turns the detail fragment into an input form: it swaps in the input view config, clears the
 * header/footer layout, and on request collects the entered values and uploads them. getViewData
 * must run before uploadData, because it fills mInputValues (null when required fields are
 * missing) and mImageValues (from the module's image fields). The upload reply arrives as a
 * broadcast to ResponseReceiver, which is registered between onResume and onPause. The receiver
 * parses the reply into mResponseJsonObject and then calls the uploadFinished hook.
 */
package com.lormeno.mobileapp.fragments;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lormeno.mobileapp.config_json.ConfigJsonFieldData;
import com.lormeno.mobileapp.config_json.ConfigJsonFieldsData;
import com.lormeno.mobileapp.modules.dcm.components.DCMHeaderFooter;
import com.lormeno.mobileapp.services.UploadService;
import com.lormeno.mobileapp.utilities.JSONUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartInputViewFragment extends SmartDetailViewFragment
{
    /////////////////////////////////////////////////////////////////////////////////////
    // constants
    protected static final String STATUS = "STATUS";
    protected static final String SUCCESS = "Success";


    /////////////////////////////////////////////////////////////////////////////////////
    // variables
    protected ContentValues mInputValues;
    /**
     * Last upload reply, parsed by ResponseReceiver before uploadFinished is called.
     */
    protected JSONObject mResponseJsonObject;
    /**
     * Column names of the image fields, rebuilt by each getViewData call and sent with the upload.
     */
    protected ArrayList<String> mImageValues;

    private ResponseReceiver receiver;


    /////////////////////////////////////////////////////////////////////////////////////
    // protected methods
    protected void uploadFinished(JSONObject response)
    {
        //override in derived class
        DebugLog.d("uploadFinished:");
    }

    /**
     * Shows a reply message as a short toast; ResponseReceiver calls it when the reply cannot be
     * parsed.
     */
    protected void outputResponseMessage(String message)
    {
        //override in derived class
        Toast.makeText(mSmartActivity, message, Toast.LENGTH_SHORT).show();
    }


    /////////////////////////////////////////////////////////////////////////////////////
    // override methods
    @Override
    protected void getConfigJsonViewData()
    {
        // Uses the input view config whatever the empty-list flag says.
        mViewConfigData =  mConfigJsonData.views.mInputViewConfigData;
    }


    @Override
    protected void initializeHeaderFooter()
    {
        // Clears the header/footer layout instead of setting values; this also runs after every
        // prepareContentValues call.
        DCMHeaderFooter.clearLayout(mSmartActivity);
    }


    @Override
    public void onResume()
    {
        super.onResume();

        // Registered with the activity rather than the local broadcast manager. A new receiver is
        // created on each resume, and pause unregisters that same one.
        IntentFilter filter = new IntentFilter(ResponseReceiver.ACTION_RESP);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new ResponseReceiver();
        mSmartActivity.registerReceiver(receiver, filter);
    }


    @Override
    public void onPause()
    {
        // Unregisters the receiver before the base class pauses.
        mSmartActivity.unregisterReceiver(receiver);
        super.onPause();
    }


    /////////////////////////////////////////////////////////////////////////////////////
    // additional public and protected methods
    public void getViewData()
    {
        // hide the soft keyboard
        InputMethodManager imm = (InputMethodManager) mSmartActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs getView() to return a view, so this only works once the fragment's view exists.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

        // If required fields are incomplete, mInputValues is cleared, the user is warned and any
        // wait dialog is closed; the image columns are still gathered afterwards.
        if (mDetailViewLayout.requiredFieldsReady())
        {
            mInputValues = mDetailViewLayout.getContentValues();
        }
        else
        {
            mInputValues = null;

            Toast.makeText(mSmartActivity, R.string.Please_fill_all_fields, Toast.LENGTH_LONG).show();
            mSmartActivity.dismissWaitDialog();
        }

        // check for image fields
        findImageFieldCols(mModuleConfigJO);

        DebugLog.d("getViewData:", "mInputValues=" + mInputValues);
    }


    // check for image fields in the config data and save the column names to a list
    private int findImageFieldCols(JSONObject dcmConfigJO)
    {
        // Returns -1 when the config has no "fields" array or no parsed field data, and leaves the
        // list as it was. Otherwise it clears the list and counts the image fields: for example,
        // five fields with two image fields leave two column names in the list and return 2.
        int numImageFields = -1;

        // get the array of fields
        JSONArray fieldJArr = JSONUtility.getJsonArrayFromParent(dcmConfigJO, "fields");

        if (fieldJArr != null)
        {
            ConfigJsonFieldsData fieldsData = new ConfigJsonFieldsData(fieldJArr);

            if (fieldsData.mFieldDataArr != null)
            {
                if (mImageValues == null)
                {
                    mImageValues = new ArrayList<String>();
                }
                else
                {
                    mImageValues.clear();
                }

                numImageFields = 0;

                for (ConfigJsonFieldData field : fieldsData.mFieldDataArr)
                {
                    if (field.isImageField())
                    {
                        DebugLog.d("findImageFieldCols:", "col=" + field.mColName);
                        mImageValues.add(field.mColName);
                        ++numImageFields;
                    }
                }
            }
        }

        return numImageFields;
    }


    /**
     * Does nothing unless getViewData stored input values. Otherwise it sends them, along with the
     * image columns, the guid and the mbo id, to the upload URL from the general config.
     */
    public void uploadData(String guid)
    {
        // upload the form data to the upload URL
        if (mInputValues != null)
        {
            String uploadUrl = mConfigJsonData.generalData.mUploadURL;
            UploadService.uploadUserInput(mSmartActivity, uploadUrl, mInputValues, mImageValues, guid, mSelectedMboId);
        }
    }


    /////////////////////////////////////////////////////////////////////////////////////
    // classes
    public class ResponseReceiver extends BroadcastReceiver
    {
        /////////////////////////////////////////////////////////////////////////////////////
        // public constants
        public static final String ACTION_RESP = "com.tallatra.intent.action.MESSAGE_PROCESSED";


        /////////////////////////////////////////////////////////////////////////////////////
        // public methods
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The wait dialog is dismissed on every broadcast. A broadcast without extras or
            // without a "responseJson" key triggers no hook. Being an inner class, the receiver
            // writes the fragment's fields directly.
            Bundle b = intent.getExtras();
            try
            {
                mSmartActivity.dismissWaitDialog();

                if(b != null)
                {
                    if(b.containsKey("responseJson"))
                    {
                        mResponseJsonObject = new JSONObject(b.getString("responseJson"));
                        uploadFinished(mResponseJsonObject);
                    }
                }
            }
            catch (JSONException e)
            {
                // A reply string that is not valid JSON reports the failed-upload message through
                // outputResponseMessage.
                outputResponseMessage(mSmartActivity.getString(R.string.failed_to_upload));
                e.printStackTrace();
            }
        }
    }
}
