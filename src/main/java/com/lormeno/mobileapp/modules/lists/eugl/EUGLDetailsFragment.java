package com.lormeno.mobileapp.modules.lists.eugl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.lormeno.mobileapp.fragments.SmartDetailViewFragment;
import com.lormeno.mobileapp.fragments.SmartFragmentConstants;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler;
import com.lormeno.mobileapp.ui.components.ComponentInterface;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

/**
 * Details of one user-made EUGL item, read from the module's own list table (the items are made on
 * the device, so there is no content url). A delete button asks first, then removes the item and
 * its alerts through the EUGLModule in R.id.module_layout; an edit button opens the item in the
 * EUGL input view.
 */
public class EUGLDetailsFragment extends SmartDetailViewFragment implements DialogInterface.OnClickListener {

    private EUGLModule mEUGLModule;

    protected AlertDialog mDeleteAlert;

    public static EUGLDetailsFragment newInstance(String mboId, String dataTableGuid) {
        DebugLog.d("newInstance: mboId=" + mboId + ", guid=" + dataTableGuid);

        Bundle args = new Bundle();
        args.putString(SmartFragmentConstants.KEY_MBOID, mboId);
        args.putString(SmartFragmentConstants.KEY_GUID, dataTableGuid);

        EUGLDetailsFragment self = new EUGLDetailsFragment();
        self.setArguments(args);
        return self;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // the button handler hands the detail view's delete button to its menu listener
        FlexButtonHandler.setOnMenuItemListener(this);
        try {
            mEUGLModule = (EUGLModule) mSmartActivity.getSupportFragmentManager().findFragmentById(R.id.module_layout);
        } catch (Exception ex) {
            DebugLog.d("Exception: " + ex);
        }
        DebugLog.d("onAttach: mEUGLModule=" + mEUGLModule);
    }

    @Override
    public void onClick(View view) {
        // The handler's own edit opens a FlexModule input; an EUGL item is edited in the EUGL one.
        if ((view instanceof ComponentInterface) &&
                FlexButtonHandler.ButtonTypes.btn_edit.name().equals(((ComponentInterface) view).getDataType())) {
            mSmartActivity.launchModuleContainer(EUGLModule.newInstance(EUGLModule.EUGL_SHOW_INPUT, mSelectedItemGuid,
                    mSelectedMboId), true);
        } else {
            super.onClick(view);
        }
    }

    @Override
    public boolean onButtonClick(FlexButtonHandler.ButtonTypes buttonType) {
        if (FlexButtonHandler.ButtonTypes.btn_delete.equals(buttonType)) {
            showDeleteAlert();
            return true;
        }
        return super.onButtonClick(buttonType);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DebugLog.d("onClick: which=" + which);

        mDeleteAlert.dismiss();
        if ((which == DialogInterface.BUTTON_POSITIVE) && (mEUGLModule != null)) {
            mEUGLModule.onEUGLLongClick(-1, mSelectedItemGuid);
        }
    }

    private void showDeleteAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mSmartActivity);

        builder.setIcon(R.drawable.icon_question)
                .setTitle(R.string.Confirm)
                .setMessage(R.string.Delete_this_item)
                .setCancelable(true)
                .setPositiveButton(R.string.OK, this)
                .setNegativeButton(R.string.Cancel, this);

        mDeleteAlert = builder.create();
        mDeleteAlert.show();
    }
}
