/*
 * Input form for a new or existing row, built on the detail flow with the input view config. One
 * factory opens a row by guid, or a blank form when the guid is null. The other carries a
 * composite bitmap and a back stack count. onCreate reads both from the arguments. After the
 * layout is built, onResume puts the bitmap into the component tagged compositeImage. Save, from a
 * button or the menu, checks required fields, writes the bitmap to a JPG, adds its path and passes
 * the values and count to the listener. Reset clears the fields.
 */
package com.lormeno.mobileapp.modules.dcm.views;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lormeno.mobileapp.components.SmartLocalImage;
import com.lormeno.mobileapp.modules.dcm.components.DCMHeaderFooter;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler.ButtonTypes;
import com.lormeno.mobileapp.ui.components.ComponentInterface;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

public class DCMInputViewFragment extends DCMDetailViewFragment {

    /**
     * One string serves as the Bundle key, the view tag looked up in onResume and the column key
     * for the saved file path.
     */
    private static final String KEY_COMPOSITE_IMAGE = "compositeImage";

    private Bitmap mCompositeImage;

    private int mBackStackCount;

    /**
     * File name prefix passed to SmartLocalImage when saving the composite JPG.
     */
    private final String JPG_FILE_PREFIX = "ar_";


    public static DCMInputViewFragment newInstance(String mboId, String guid, String classificationId) {

        DCMInputViewFragment frag = new DCMInputViewFragment();
        Bundle args = new Bundle();
        args.putString("key_mboId", mboId);
        // Leaving the guid out makes prepareContentValues receive null and show an empty form.
        if (guid != null) {
            args.putString("key_guid", guid);
        }
        args.putString("key_classificationId", classificationId);
        frag.setArguments(args);
        return frag;
    }


    public static DCMInputViewFragment newInstance(String mboId, Bitmap compositeImage, int backStackCount) {

        DCMInputViewFragment frag = new DCMInputViewFragment();
        Bundle args = new Bundle();
        args.putString("key_mboId", mboId);
        args.putParcelable(KEY_COMPOSITE_IMAGE, compositeImage);
        args.putInt("key_backstack_count", backStackCount);
        frag.setArguments(args);
        return frag;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        FlexButtonHandler.setOnMenuItemListener(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mCompositeImage = args.getParcelable(KEY_COMPOSITE_IMAGE);
            // getInt returns 0 when the key is absent, as with the guid factory, so those saves
            // pass a back stack count of 0.
            mBackStackCount = args.getInt("key_backstack_count");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mCompositeImage != null) {
            // Depends on super.onResume having built mDetailViewLayout; the bitmap is applied
            // again on every resume.
            View v = mDetailViewLayout.getView().findViewWithTag(KEY_COMPOSITE_IMAGE);
            if (v != null && (v instanceof ComponentInterface)) {
                ComponentInterface iv = (ComponentInterface) v;
                iv.setImageBitmap(mCompositeImage);
            }
        }
    }


    @Override
    protected void getConfigJsonViewData() {
        mViewConfigData = mConfigJsonData.views.mInputViewConfigData;
    }


    @Override
    protected void initializeHeaderFooter() {
        // The header and footer are cleared rather than set from row values.
        DCMHeaderFooter.clearLayout(mSmartActivity);
    }


    @Override
    public void prepareContentValues(String mboId, String dataTableGuid, boolean withMark) {
        // A null guid means a new entry, so there are no values to show.
        if (dataTableGuid == null) {
            mDetailViewContentValues = null;
        } else {
            super.prepareContentValues(mboId, dataTableGuid, false);
        }
        if (mCompositeImage != null ) {

        }

    }


    @Override
    public boolean onButtonClick(ButtonTypes buttonType) {

        // The keyboard is hidden before handling the click; getView() must be non-null here.
        InputMethodManager imm = (InputMethodManager) mSmartActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

        boolean result = true;

        if ( ButtonTypes.btn_save.equals(buttonType)) {
            result = processContentSave();
        }

        if ( ButtonTypes.btn_reset.equals(buttonType)) {
            DebugLog.d("onButtonClick: clear values");
            mDetailViewLayout.resetContentValues();
        }

        // Returns false only when a save was blocked by missing required fields.
        return result;
    }



        /* -----------------------------------OPTIONSMENU------------------------------ */
    public boolean onMenuItemClick(int menuItemId){

        InputMethodManager imm = (InputMethodManager) mSmartActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

        boolean result = true;

        if (menuItemId == R.id.options_menu_item_save) {
            result = processContentSave();
        }

        if ( menuItemId == R.id.options_menu_item_list_reset) {
            DebugLog.d("onMenuItemClick: clear values");
            mDetailViewLayout.resetContentValues();
        }
        return result;
    }




    /**
     * Nothing is saved and a toast is shown while required fields are empty. The bitmap is written
     * only when one was supplied. If saving returns no path, the values go to the listener without
     * the image key.
     */
    private boolean processContentSave() {

        if (mDetailViewLayout.requiredFieldsReady()) {
            ContentValues inputValues = mDetailViewLayout.getContentValues();
            DebugLog.d("onMenuItemClick:", "inputValues=" + inputValues.toString(), "guid=" + mSelectedItemGuid);
            if (mCompositeImage != null) {
                SmartLocalImage sli = new SmartLocalImage(mSmartActivity, mModuleConfigData.displayName, JPG_FILE_PREFIX);
                String localFile = sli.saveBitmapToImagesJPG(mCompositeImage, true);
                if (localFile != null) {
                    inputValues.put(KEY_COMPOSITE_IMAGE, localFile);
                }
            }
            mDetailClickListener.onDCMSaveClick(mSelectedItemGuid, inputValues, mBackStackCount);
            return true;
        } else {
            Toast.makeText(mSmartActivity, R.string.missing_required_fields, Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
