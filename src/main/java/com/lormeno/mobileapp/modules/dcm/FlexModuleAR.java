/*
 * Drives an augmented-reality capture flow inside a module container: an overlay view captures a
 * photo, an edit view positions the overlay, a crop view trims the result, and an input view
 * receives the cropped composite. Each step is a new FlexModuleAR built by a newInstance factory
 * that packs the view name, bitmap, overlay transform and back-stack count into arguments.
 * onCreate unpacks these arguments, and createContainerView picks the child fragment to show from
 * the view name. With no view name it instead starts an overlay image download and waits for a
 * local broadcast, registered between onResume and onPause. After saving, onSaveFinished pops as
 * many back-stack entries as the flow pushed.
 */
package com.lormeno.mobileapp.modules.dcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.view.View;

import com.lormeno.mobileapp.dialogs.ListContentWaitDialog;
import com.lormeno.mobileapp.modules.dcm.views.DCMInputViewFragment;
import com.lormeno.mobileapp.modules.dcm.views.augmentedreality.CropViewFragment;
import com.lormeno.mobileapp.modules.dcm.views.augmentedreality.EditViewFragment;
import com.lormeno.mobileapp.services.OverlayDownloadService;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

public class FlexModuleAR extends FlexModule {

    /**
     * Receives the next, flash and reverse action-bar items so the active AR view can handle them,
     * as dispatched by onOptionsItemSelected.
     */
    public static interface OnAugmentedRealityNavButton {
        public void handleNavButtonClick(MenuItem item);
    }

    /**
     * Number of back-stack entries the flow has pushed; it is carried from step to step and used
     * by onSaveFinished to unwind them.
     */
    private int mBackStackCount;
    /**
     * Bitmap handed in by the previous step: the captured photo, the edited composite or the
     * cropped result, depending on the view.
     */
    private Bitmap mCompositeImage;
    /**
     * Overlay state from the overlay view (selected image index, scale, rotation angle, position);
     * only the edit view receives it.
     */
    private int mCurrentImage;
    private float mPosX;
    private float mPosY;
    private float mScale;
    private float mAngle;

    private static final String KEY_AR_COMPOSITE_IMAGE = "key_ar_composite_image";
    private static final String KEY_AR_POS_X = "key_ar_pos_x";
    private static final String KEY_AR_POS_Y = "key_ar_pos_y";
    private static final String KEY_AR_SCALE = "key_ar_scale";
    private static final String KEY_AR_ANGLE = "key_ar_angle";
    private static final String KEY_AR_CURRENT_IMAGE = "key_ar_current_image";

    /**
     * Static, so it is shared by all instances; when it is null, the AR nav items are still
     * consumed but do nothing.
     */
    public static OnAugmentedRealityNavButton mAugmentedRealityNavListener;

    /**
     * Entry point with no bitmap or transform, so onCreate reads null for the image and zero for
     * the numbers, and createContainerView falls to the download or launcher branches.
     */
    public static FlexModuleAR newInstance(String viewName, String mboId) {
        Bundle args = new Bundle();
        args.putString("key_mboId", mboId);
        args.putString("key_shown_fragment_type", viewName);
        args.putBoolean("key_should_not_sync", true);
        FlexModuleAR frag = new FlexModuleAR();
        frag.setArguments(args);
        return frag;
    }

    /**
     * Used for the crop and input steps, which need the bitmap but no overlay transform, so the
     * transform fields read back as zero.
     */
    public static FlexModuleAR newInstance(String viewName, String mboId, Bitmap bmp, int backStackCount) {
        DebugLog.d("viewName=" + viewName);
        Bundle args = new Bundle();
        args.putString("key_mboId", mboId);
        args.putString("key_shown_fragment_type", viewName);
        args.putParcelable(KEY_AR_COMPOSITE_IMAGE, bmp);
        args.putInt("key_backstack_count", backStackCount);
        args.putBoolean("key_should_not_sync", true);
        FlexModuleAR frag = new FlexModuleAR();
        frag.setArguments(args);
        return frag;
    }

    /**
     * Used for the edit step, the only step that carries the overlay transform.
     */
    public static FlexModuleAR newInstance(String viewName, String mboId, Bitmap bmp,
            int currentImage, float scale, float angle, float posX, float posY, int backStackCount) {
        DebugLog.d("mboId=" + mboId);
        Bundle args = new Bundle();
        args.putString("key_mboId", mboId);
        args.putString("key_shown_fragment_type", viewName);
        args.putParcelable(KEY_AR_COMPOSITE_IMAGE, bmp);
        args.putInt(KEY_AR_CURRENT_IMAGE, currentImage);
        args.putFloat(KEY_AR_SCALE, scale);
        args.putFloat(KEY_AR_ANGLE, angle);
        args.putFloat(KEY_AR_POS_X, posX);
        args.putFloat(KEY_AR_POS_Y, posY);
        args.putInt("key_backstack_count", backStackCount);
        args.putBoolean("key_should_not_sync", true);
        FlexModuleAR frag = new FlexModuleAR();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys read back as null or zero rather than failing, so each factory can leave
        // out fields it does not need.
        Bundle args = getArguments();
        if (args != null) {
            mCompositeImage = args.getParcelable(KEY_AR_COMPOSITE_IMAGE);
            mCurrentImage = args.getInt(KEY_AR_CURRENT_IMAGE);
            mScale = args.getFloat(KEY_AR_SCALE);
            mAngle = args.getFloat(KEY_AR_ANGLE);
            mPosX = args.getFloat(KEY_AR_POS_X);
            mPosY = args.getFloat(KEY_AR_POS_Y);
            mBackStackCount = args.getInt("key_backstack_count");
        }
    }

    @Override
    protected void showActionBar() {
        super.showActionBar();
        // All three AR views hide the action bar tabs; other view types keep the default bar.
        if ("overlayView".equals(mShownFragmentType)) {
            mSmartActionBar.requestHideTabs();
        } else if ("editView".equals(mShownFragmentType)) {
            mSmartActionBar.requestHideTabs();
        } else if ("cropView".equals(mShownFragmentType)) {
            mSmartActionBar.requestHideTabs();
        }
    }

    @Override
    protected View createContainerView(View container) {
        // A null view type means the module was opened fresh: a wait dialog is shown and overlay
        // images are downloaded for this mboId, and the broadcast receiver below continues once
        // the service reports a count.
        if (mShownFragmentType == null) {
            mDownloadDCMContentWaitDlg = new ListContentWaitDialog(mSmartActivity);
            mDownloadDCMContentWaitDlg.showDownloadWaitDlg(true);
            String overlayImageJO = mConfigJsonData.dcmOptions.overlays.toString();
            OverlayDownloadService.downloadImages(mSmartActivity, overlayImageJO, mSelectedMboId);
        } else if ("editView".equals(mShownFragmentType)) {
            FragmentTransaction ft = mSmartActivity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.view_content,
                EditViewFragment.newInstance(mSelectedMboId, mCompositeImage, mCurrentImage, mScale, mAngle,
                        mPosX, mPosY, mBackStackCount));
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.commit();
        } else if ("cropView".equals(mShownFragmentType)) {
            FragmentTransaction ft = mSmartActivity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.view_content,
                CropViewFragment.newInstance(mSelectedMboId, mCompositeImage, mBackStackCount));
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.commit();
        } else if (mCompositeImage != null) {
            FragmentTransaction ft = mSmartActivity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.view_content, DCMInputViewFragment.newInstance(mSelectedMboId, mCompositeImage, mBackStackCount));
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.commit();
            mSmartActivity.supportInvalidateOptionsMenu();
        } else {
            if (!"overlayView".equals(mShownFragmentType)) {
                checkForContentToShow();
            }
            mViewLauncher.launchView(mShownFragmentType, mSelectedItemGuid, mClassificationId);
        }
        // Every branch places content through fragment transactions or the launcher, so no
        // container view is returned.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action name includes the mboId, so only broadcasts for this module's downloads
        // arrive; this registration is paired with the unregister in onPause.
        IntentFilter overlayFilter = new IntentFilter("download_images" + mSelectedMboId);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mOverlayImageReceiver, overlayFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mOverlayImageReceiver != null) {LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mOverlayImageReceiver);}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLog.d();
        switch (item.getItemId()) {

            case R.id.action_next:
            case R.id.action_flash:
            case R.id.action_reverse:
                // Returns true even when no listener is set, so these items never reach the
                // superclass handler.
                if (mAugmentedRealityNavListener != null) {mAugmentedRealityNavListener.handleNavButtonClick(item);}
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onEmptyListViewLaunch() {
        // Temporarily sets the type to the overlay view so showActionBar hides the tabs, then
        // restores the real type so later logic is unaffected.
        String fragmentType = mShownFragmentType;
        mShownFragmentType = "overlayView";
        showActionBar();
        mShownFragmentType = fragmentType;
    }

    /**
     * Advances from the overlay view to the edit view, passing the overlay transform along as a
     * new module container.
     */
    public void onOverlayViewPhotoCapture(Bitmap bmp, int currentImage, float scale, float angle, float posX, float posY, int backStackCount) {
        FlexModuleAR dcmModule = FlexModuleAR.newInstance("editView", mSelectedMboId, bmp, currentImage, scale,
                angle, posX, posY, backStackCount);
        mSmartActivity.launchModuleContainer(dcmModule, true);
    }

    /**
     * Advances from the edit view to the crop view with the edited bitmap.
     */
    public void onEditViewCompleted(Bitmap bmp, int backStackCount) {
        FlexModuleAR dcmModule = FlexModuleAR.newInstance("cropView", mSelectedMboId, bmp, backStackCount);
        mSmartActivity.launchModuleContainer(dcmModule, true);
    }

    /**
     * Advances to the input form with the cropped bitmap; createContainerView routes "inputView"
     * through its bitmap branch.
     */
    public void onCompositeImageCropped(Bitmap cropResult, int backStackCount) {
        FlexModuleAR dcmModule = FlexModuleAR.newInstance("inputView", mSelectedMboId, cropResult, backStackCount);
        mSmartActivity.launchModuleContainer(dcmModule, true);
    }

    @Override
    protected void onSaveFinished(int backStackCount) {
        // Pops exactly backStackCount entries; for example, a count of 3 pops back past three
        // pushed AR steps, while a zero or negative count leaves the decision to the superclass.
        if (backStackCount > 0) {
            for (int i = 0; i < backStackCount; ++i) {
                mSmartActivity.smartPopBackStackImmediate(false);
            }
        } else {
            super.onSaveFinished(backStackCount);
        }
    }

    private BroadcastReceiver mOverlayImageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A count of -1 means the extra was absent; any other value, including zero, triggers
            // a content download.
            int count = intent.getIntExtra("download_count", -1);
            DebugLog.d("OverlayImageReceiver count=" + count);
            switch (count) {
                case -1:
                    break;
                default:
                    downloadDCMContent(false, false);
                    break;
            }
        }
    };
}
