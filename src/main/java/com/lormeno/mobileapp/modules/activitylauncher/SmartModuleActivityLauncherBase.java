package com.lormeno.mobileapp.modules.activitylauncher;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lormeno.mobileapp.modules.SmartModuleBase;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler;

/**
 * Fragment module that starts an activity as soon as it is created and reacts to the result.
 * Subclasses override the doActivity variants to build their intent.
 */
public class SmartModuleActivityLauncherBase extends SmartModuleBase {
    protected static final int DEFAULT_REQUEST_CODE = 0;
    private static final String TAG = SmartModuleActivityLauncherBase.class.getSimpleName();
    /**
     * Boolean flag to set if another Fragment is launched when an Activity for Result comes through.
     * If `true`, then Fragment Containers popBackStack(), otherwise dont modify the backStack.
     */
    protected boolean mPopBackStack = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Pops this module off the back stack at once when a result arrives, unless a subclass has
        // cleared mPopBackStack.
        if (mPopBackStack) {
            mSmartActivity.smartPopBackStackImmediate(true);
        }
        // A null intent means the launched activity returned no data, so activityReturnedData is
        // skipped.
        if (data != null) {
            //returned from activity with data
            activityReturnedData(data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");

        // Non-empty arguments go to doActivity(Bundle). Missing or empty ones, or only the UDF flag
        // that an app block button adds, fall back to doActivity(), which builds its own bundle.
        Bundle args = getArguments();
        if ((args != null) && !args.isEmpty() && !(args.size() == 1 && args.containsKey(FlexButtonHandler.KEY_LAUNCHED_FROM_UDF))) {
            doActivity(args);
        } else {
            doActivity();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createContainerView(View moduleView) {
        return moduleView;
    }

    protected void doActivity() {
        Log.d(TAG, "doActivity: creating bundle...");
        // Create bundle with default intent.
        Bundle argsBundle = new Bundle();
        // Example of a custom bundle for a default intent.
        argsBundle.putString("Toast", "Called default doActivity");
        //start the activity
        doActivity(argsBundle);
    }

    protected void doActivity(Bundle argsBundle) {
        Log.d(TAG, "doActivity: with bundle: ");
        // Example Toast log for default bundle passed into this fragment for this activity.
        Toast.makeText(mSmartActivity, argsBundle.getString("Toast"), Toast.LENGTH_SHORT).show();
        // Sample code to handle default Activity Launch.
        startActivityForResult(new Intent(getActivity(), DefaultLaunchedActivity.class), DEFAULT_REQUEST_CODE);
    }

    /**
     * Hook for subclasses. It is only called with non-null result data.
     */
    protected void activityReturnedData(Intent data) {
        // Handle activity results here.
    }
}
