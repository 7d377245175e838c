/*
 * Shows a folder list that takes its click listener from the fragment in module_layout. While
 * resumed, it reacts to "event_classifications_content_change" local broadcasts. Each broadcast
 * carries a status: content refreshes the folders view, while an error or empty status raises a
 * toast only when it differs from the status of the previous broadcast.
 */
package com.lormeno.mobileapp.modules.lists.foldersview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.modules.lists.FoldersListFragmentBase;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

public class FoldersViewFragment extends FoldersListFragmentBase {
    //=================================
	// Member Variables
	//=================================

    private BroadcastReceiver mFoldersViewUpdateReceiver = new BroadcastReceiver() {

        // Last status received, kept for the receiver's lifetime and starting at -1. Toasts fire
        // only on a change, so the sequence -1, 0, 0, 3, -1 shows nothing, then the empty toast,
        // then nothing, then a refresh, then the error toast.
        int mContentUpdateStatus = -1;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (DebugLog.isInDebugMode()) {
                DebugLog.v("+++", "onReceive()", context, intent, "---");
            }

            SmartModuleActivity sma = (SmartModuleActivity)mSmartActivity;

            String msg = intent.getStringExtra("service_result");
            // A missing extra defaults to -1 and is handled as an error.
            final int status = intent.getIntExtra("key_list_content_status", -1);

            DebugLog.d("msg=" + msg + ", status=" + status);
            // -1: error, 0: empty, otherwise content is available
            switch (status) {
                case -1:
                    if (mContentUpdateStatus != -1) {
                        Toast.makeText(mSmartActivity, R.string.List_content_error, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 0:
                    if (mContentUpdateStatus != 0) {
                        Toast.makeText(sma, R.string.List_is_empty, Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    refreshFoldersView();
                    break;
            }

            // Saved after every broadcast, including ones that refreshed, so a return to error or
            // empty after content shows its toast again.
            mContentUpdateStatus = status;
        }
    };

	//=========================================
	// Instantiation
	//=========================================
	public static FoldersViewFragment newInstance(String mboId, String parentId) {
		
		FoldersViewFragment frag = new FoldersViewFragment();
		
	    DebugLog.d("newInstance: mboId=" + mboId + ", parentId=" + parentId);
	    
	    // The mboId and parent id are stored in the arguments bundle, which survives fragment
	    // recreation.
	    Bundle args = new Bundle();
	    args.putString("key_mboId", mboId);
        args.putString("key_parentId", parentId);
	    
	    frag.setArguments(args);

		return frag;
	}

	//=========================================
	// Lifecycle Management
	//=========================================

    @Override
    public void onAttach(Activity activity) {
        DebugLog.d("onAttach:");
        super.onAttach(activity);

        try {
            // A fragment in module_layout that does not implement the listener throws
            // ClassCastException, which is only logged.
            mFoldersViewListener = (OnFoldersViewClickListener) mSmartActivity.getSupportFragmentManager().findFragmentById(R.id.module_layout);
        } catch (Exception ex) {
            DebugLog.d("Exception: " + ex);
        }
    }

    @Override
    public void onResume() {
        DebugLog.d("onResume:");

        super.onResume();

        IntentFilter iFilter = new IntentFilter("event_classifications_content_change");
        // Registered on resume and removed on pause, so broadcasts sent while the fragment is
        // paused are not received.
        LocalBroadcastManager.getInstance(mSmartActivity).registerReceiver(mFoldersViewUpdateReceiver, iFilter);
    }

    @Override
    public void onPause() {
        DebugLog.d("onPause:");

        LocalBroadcastManager.getInstance(mSmartActivity).unregisterReceiver(mFoldersViewUpdateReceiver);

        super.onPause();
    }
}
