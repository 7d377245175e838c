/*
 * Opens the settings screen and, when it returns with ACTIVITY_TYPE set to REGISTRATION, loads the
 * registration module and shows it. doActivity() starts the settings activity, and the base
 * onActivityResult passes any returned data to activityReturnedData. That method starts a
 * ModuleLoader with this class as its listener, and onModuleLoaderComplete then gives the loaded
 * container its arguments and launches it. The other listener callbacks do nothing.
 */
package com.lormeno.mobileapp.modules.activitylauncher.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.activities.SmartSettingsActivity;
import com.lormeno.mobileapp.config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.database.tables.ConfigJsonModulesTable;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;
import com.lormeno.mobileapp.modules.activitylauncher.SmartModuleActivityLauncherBase;

public class SettingsModule extends SmartModuleActivityLauncherBase implements OnModuleLoaderStateChange {

    public static final String ACTIVITY_TYPE = "activity_type";
    public static final String REGISTRATION = "registration";
    private static final String TAG = SettingsModule.class.getSimpleName();

    @Override
    protected void doActivity() {
        // Covers only the no-arguments case; the bundle variant is not overridden, so non-empty
        // arguments go to the base doActivity(Bundle), which launches DefaultLaunchedActivity
        // instead.
        startActivityForResult(new Intent(getActivity(), SmartSettingsActivity.class), DEFAULT_REQUEST_CODE);

    }

    @Override
    public void activityReturnedData(Intent data) {
        // Only the REGISTRATION activity type triggers loading; any other returned data is
        // ignored.
        if(data.hasExtra(ACTIVITY_TYPE)){
            String activityType = data.getStringExtra(ACTIVITY_TYPE);
            if(activityType != null && activityType.equals(REGISTRATION)){
                // Load the registration module and show it once ready.
                ConfigJsonModulesTable configJsonModulesTable = ConfigJsonModulesTable.getInstance(mSmartActivity);
                final ModuleLoader moduleLoader = new ModuleLoader(mSmartActivity);
                moduleLoader.setStateChangeListener(this);
                ListDataTable registrationTable = new ListDataTable(mSmartActivity, configJsonModulesTable.getModuleMboId("Registration"));
                if(registrationTable != null){
                    String moduleId = configJsonModulesTable.getRegistrationModuleId();

                    moduleLoader.start(moduleId, false);
                }
            }
        }
    }


    @Override
    public void onModuleLoaderStart() {

    }

    @Override
    public void onModuleConfigDataReady(ConfigJsonModuleData moduleConfigData) {

    }

    @Override
    public void onModuleContentTableReady() {

    }

    @Override
    public void onModuleLoaderComplete(Fragment moduleContainer) {
        // The arguments are set before the container is handed to the activity, so the
        // registration detail view is requested from its first display.
        SmartModuleActivity.setLogAnalyticsEvent(true);
        Bundle args = new Bundle();
        args.putString("key_shown_fragment_type", "reg_show_detail_view");
        moduleContainer.setArguments(args);
        mSmartActivity.launchModuleContainer(moduleContainer, true);
    }

    @Override
    public void onModuleLoaderError(String errorMsg) {

    }

}
