/*
 * Hosts a list module that shows one of three views: the record list, one record's details, or the
 * input form, chosen by the "key_shown_fragment_type" argument. Moving between views does not
 * change the current instance. relaunchEUGL builds a new module through newInstance with the
 * target view type and guid in its arguments and hands it to the activity. onCreate seeds
 * class-option rows from the "inputView" configuration and schedules alerts. The options menu
 * offers add, edit and save, and toggles per-item alerts. A long click deletes a record and
 * rebuilds the list.
 */
package com.lormeno.mobileapp.modules.lists.eugl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.components.SmartOptionsMenu;
import com.lormeno.mobileapp.components.SmartOptionsMenuItem;
import com.lormeno.mobileapp.components.customeralerts.CustomAlertManager;
import com.lormeno.mobileapp.components.customeralerts.CustomAlertPrefs;
import com.lormeno.mobileapp.components.customeralerts.ModuleCustomAlerts;
import com.lormeno.mobileapp.config_json.ConfigJsonChildData;
import com.lormeno.mobileapp.config_json.ConfigJsonCustomAlertData;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralViewData;
import com.lormeno.mobileapp.config_json.MCDConfigJsonParser;
import com.lormeno.mobileapp.database.tables.ClassOptionsTable;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.lists.SmartListModuleBase;
import com.lormeno.mobileapp.services.CustomAlertNotifyService;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.util.Arrays;
import java.util.List;

public class EUGLModule extends SmartListModuleBase implements EUGListFragment.OnEUGLClickListener {
    private static final String TAG = EUGLModule.class.getSimpleName();

    /**
     * The three view types carried in "key_shown_fragment_type". A missing or null type is treated
     * as the list view.
     */
    public static final String EUGL_SHOW_EUGLIST = "eugl_show_euglist";
    public static final String EUGL_SHOW_DETAILS = "eugl_show_details";
    public static final String EUGL_SHOW_INPUT = "eugl_show_input";

    /**
     * Set only when the input view is laid out; Save in onOptionsItemSelected calls through it.
     */
    private EUGLInputFragment mEUGLInputFrag = null;

    /**
     * Created lazily by isEUGLDataTableEmpty; onPrepareOptionsMenu relies on that call having run
     * before it uses this field.
     */
    private ListDataTable mEUGLDataTable = null;

    private ClassOptionsTable mClassOptionsTable = null;

    /**
     * The guid is stored only when it is a valid string, so a null or invalid guid leaves
     * "key_guid" absent and reading it returns null.
     */
    public static EUGLModule newInstance(String fragmentType, String selItemGuid, String mboId) {
        Log.d(TAG, "newInstance: fragmentType=" + fragmentType);
        Bundle args = new Bundle();
        args.putString("key_shown_fragment_type", fragmentType);
        if (AppUtility.isValidString(selItemGuid)) {
            args.putString("key_guid", selItemGuid);
        }
        args.putString("key_mboId", mboId);
        EUGLModule frag = new EUGLModule();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: mShownFragmentType=" + mShownFragmentType + ", mSelectedItemGuid=" + mSelectedItemGuid);
        // Runs only while the options table has not been created on this instance.
        if (mClassOptionsTable == null) {
            mClassOptionsTable = new ClassOptionsTable(mSmartActivity, mSelectedMboId);

            // Each child of the input view configuration that has class options gets one row per
            // option, passing the option's index, its value and the child's column name.
            ConfigJsonGeneralViewData inputViewConfigData = MCDConfigJsonParser.parseMcdViewConfigFromModuleJO(mModuleConfigJO, "inputView");
            if (inputViewConfigData != null && inputViewConfigData.mChildDataArr != null) {
                for (ConfigJsonChildData childData : inputViewConfigData.mChildDataArr) {
                    if (childData.mBaseData != null && childData.mBaseData.mClassOptionsData != null) {
                        int len = childData.mBaseData.mClassOptionsData.getClassOptionCount();
                        if (len > 0) {
                            for (int i = 0; i < len; i++) {
                                mClassOptionsTable.insertRowIfNotExists(i, childData.mBaseData.mClassOptionsData.getClassOption(i), childData.mBaseData.mColName);
                            }
                        }
                    }
                }
            }

            // Alerts are scheduled once when the module is created, in addition to after saves,
            // deletes and toggles.
            scheduleCustomAlertsEUGL();
        }
    }

    private void scheduleCustomAlertsEUGL() {
        // Nothing is scheduled when the module has no alert configuration.
        ConfigJsonCustomAlertData alertConfigData = ModuleCustomAlerts.getAlertConfigData(mSmartActivity, mSelectedMboId);
        if (alertConfigData != null) {
            CustomAlertPrefs customAlertPrefs = new CustomAlertPrefs(mSmartActivity, mModuleConfigData.mboId, alertConfigData);
            if (customAlertPrefs.hasAlerts()) {
                if (customAlertPrefs.isManual()) {
                    CustomAlertNotifyService.scheduleManualAlerts(mSmartActivity, mSelectedMboId, false);
                } else {
                    CustomAlertNotifyService.scheduleAutoAlerts(mSmartActivity, mSelectedMboId, false);
                }
            }
        }
    }

    @Override
    public View onCreateView
            (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Parse the intent args (i.e. the desired fragment, and optionally the selected item guid)
        Bundle args = getArguments();
        Log.d(TAG, "onCreateView-START: mShownFragmentType=" + mShownFragmentType + ", mSelectedItemGuid=" + mSelectedItemGuid + ", args=" + args);
        // Without arguments or a type, the module falls back to the list view.
        if (args == null) {
            mShownFragmentType = EUGL_SHOW_EUGLIST;
        } else {
            mShownFragmentType = args.getString("key_shown_fragment_type");
            if (mShownFragmentType == null) {
                mShownFragmentType = EUGL_SHOW_EUGLIST;
            }
            // Read even when absent, so the selected guid becomes null for a module launched
            // without one.
            mSelectedItemGuid = args.getString("key_guid");
            if (AppUtility.isValidString(mSelectedItemGuid)) {
                Log.d(TAG, "Passed selected guid is: " + mSelectedItemGuid);
                setSelectedItemGuid(mSelectedItemGuid); // Preset the selected item row
            }
        }
        Log.d(TAG, "onCreateView-2: mShownFragmentType=" + mShownFragmentType + ", mSelListItemGuid=" + mSelectedItemGuid);
        setAllowFoldersView(false); // Disable ListItem Folders View option
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected String analyticsTracker() {
        // The tracker is the module's display name formatted with the view's label; an unknown
        // view type yields null.
        String moduleTracker = mModuleConfigData.displayName;
        if (EUGL_SHOW_EUGLIST.equals(mShownFragmentType)) {
            moduleTracker = analyticsFormatter(moduleTracker, "ListView");
        } else if (EUGL_SHOW_DETAILS.equals(mShownFragmentType)) {
            moduleTracker = analyticsFormatter(moduleTracker, "DetailView");
        } else if (EUGL_SHOW_INPUT.equals(mShownFragmentType)) {
            moduleTracker = analyticsFormatter(moduleTracker, "InputView");
        } else {
            moduleTracker = null;
        }

        return moduleTracker;
    }

    @Override
    protected View createContainerView(View container) {
        // List and details share one layout path, where the presence of a selected guid decides
        // which fragment appears. A details launch without a valid guid therefore shows the list.
        if (EUGL_SHOW_EUGLIST.equals(mShownFragmentType) || EUGL_SHOW_DETAILS.equals
                (mShownFragmentType)) {
            // Show the EUGL List and Details view
            layoutEUGListAndDetailView(false);
        } else if (EUGL_SHOW_INPUT.equals(mShownFragmentType)) {
            // In case user clicked Add from PhoneMode details view (whether or not there was a prior item selected)
            // OR the user has clicked Edit...
            Log.d(TAG, "createContainerView: mSelectedItemGuid=" + mSelectedItemGuid);
            // For Add the guid is null, so the input fragment starts empty; for Edit it carries
            // the selected record's guid.
            mEUGLInputFrag = EUGLInputFragment.newInstance(mSelectedMboId, mSelectedItemGuid);
            ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content, mEUGLInputFrag, FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);
        }

        return container;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces the options menu to be rebuilt so onPrepareOptionsMenu sets item visibility for
        // this view.
        mSmartActivity.supportInvalidateOptionsMenu();
    }

    /**
     * layoutEUGListAndDetailView() - If user selects an item, show it in Detail view, else show in
     * List view.
     */
    private void layoutEUGListAndDetailView(boolean addBackStack) {
        Log.d(TAG, "layoutEUGListAndDetailView: mboId=" + mSelectedMboId + ", guid=" + mSelectedItemGuid);
        Fragment fragment;
        // For example, a guid passed in the arguments shows that record's details; a null guid, or
        // one that fails isValidString, shows the list.
        if (AppUtility.isValidString(mSelectedItemGuid)) {
            Log.d(TAG, "layoutEUGListAndDetailView: Showing Right: guid=" + mSelectedItemGuid);
            fragment = EUGLDetailsFragment.newInstance(mSelectedMboId, mSelectedItemGuid);
        } else {
            Log.d(TAG, "layoutEUGListAndDetailView: Showing Left: guid=" + mSelectedItemGuid);
            fragment = EUGListFragment.newInstance(mSelectedMboId, mSelectedItemGuid);
        }
        ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content, fragment, FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);
    }

    private void relaunchEUGL(String fragmentType, String selItemGuid, String mboId, boolean addToBackStack) {
        Log.d(TAG, "relaunchEUGL: fragmentType=" + fragmentType + ", guid=" + selItemGuid + ", addBackStack=" + addToBackStack);
        // Navigation always goes through a fresh module instance whose arguments carry the view
        // type and guid.
        EUGLModule eugl = newInstance(fragmentType, selItemGuid, mboId);
        mSmartActivity.launchModuleContainer(eugl, addToBackStack);
    }

    @Override
    public void onEUGLClick(int position, String dataTableGuid) {
        Log.d(TAG, "onEUGLClick: position=" + position + ", guid=" + dataTableGuid + ", mSelectedItemGuid=" + mSelectedItemGuid);
        // The clicked guid is passed to the relaunched module in its args
        boolean addToBackStack = true;

        // In portrait every click is added to the back stack. In landscape it is added only when
        // nothing was selected yet. Clicking a second item while one is shown replaces the entry,
        // so Back does not step through each viewed item.
        if (AppUtility.isLandscapeMode(mSmartActivity)) {
            if (mSelectedItemGuid == null) {
                addToBackStack = true;
            } else {
                addToBackStack = false;
            }
        }

        relaunchEUGL(EUGL_SHOW_DETAILS, dataTableGuid, mSelectedMboId, addToBackStack);
    }

    @Override
    public void onEUGLLongClick(int position, String itemGuid) {
        // Deletes all rows whose "guid" column equals the long-clicked item's guid; the result is
        // the number of rows removed.
        ListDataTable euglTable = new ListDataTable(mSmartActivity, mSelectedMboId);
        String[] args = new String[]{itemGuid};
        int result = euglTable.deleteSelection("guid", args);
        Log.d(TAG, "onEUGLLongClick: position=" + position + ", guid=" + itemGuid + ", result=" + result);
        // Only on an actual delete are the item's manual alerts removed and the selection cleared.
        // The re-layout then shows the list, because no guid is selected any more.
        if (result > 0) {
            CustomAlertManager.getInstance(mSmartActivity).deleteManualAlerts(mSelectedMboId, itemGuid);
            resetSelectedItemGuid();
            layoutEUGListAndDetailView(false);
        }

        // Re-schedule alerts
        scheduleCustomAlertsEUGL();
    }

    /**
     * onCreateOptionsMenu() - Builds the EUGL specific Options Menu items
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.d(TAG, "onCreateOptionsMenu: ");
        // The menu is cleared before it is rebuilt, so repeated calls do not pile up items.
        mSmartOptionsMenu.clearMenu();

        // Alert items are added only when the module configuration has "customAlert". The prefs
        // item is added with no selection, and the per-item toggle only when an item is selected
        // and the alert type is "manual".
        if (mModuleConfigJO != null && mModuleConfigJO.has("customAlert")) {
            CustomAlertPrefs customAlertPrefs = new CustomAlertPrefs(mSmartActivity, mSelectedMboId);
            if (mSelectedItemGuid == null) {
                mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.AlertPrefs);
            } else if (customAlertPrefs.getType().equals("manual")) {
                mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.AlertManualToggle);
            }
        }

        // All three items are always added here; onPrepareOptionsMenu decides which of them are
        // visible.
        final List<SmartOptionsMenuItem> menuItems = Arrays.asList(
                new SmartOptionsMenuItem(R.id.options_menu_item_eugl_add, R.string
                        .options_menu_item_Add, R.drawable.icon_add),
                new SmartOptionsMenuItem(R.id.options_menu_item_eugl_save, R.string
                        .options_menu_item_Save, R.drawable.icon_save_input),
                new SmartOptionsMenuItem(R.id.options_menu_item_eugl_edit, R.string
                        .options_menu_item_Edit, R.drawable.icon_edit)
        );

        mSmartOptionsMenu.appendItemListToOptionsMenu(menuItems);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Log.d(TAG, "onPrepareOptionsMenu: mboid=" + mSelectedMboId);
        mSmartOptionsMenu.setAllowBookmarkItem(false);
        super.onPrepareOptionsMenu(menu); // Let base prepare the Options Menu
        // All three items are hidden first, and each branch below shows only the ones that apply
        // to the current view.
        AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_eugl_add, false);
        AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_eugl_edit, false);
        AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_eugl_save, false);
        Bundle args = getArguments();
        // The view type is read again from the arguments with the same defaults as onCreateView,
        // so the menu matches how this instance was launched.
        mShownFragmentType = args == null ? EUGL_SHOW_EUGLIST : args.getString("key_shown_fragment_type");
        mShownFragmentType = mShownFragmentType == null ? EUGL_SHOW_EUGLIST : mShownFragmentType;

        if (EUGL_SHOW_EUGLIST.equals(mShownFragmentType)) {
            AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_eugl_add, true);
            // isEUGLDataTableEmpty must be evaluated before containsItem because it creates
            // mEUGLDataTable. With a selected guid in landscape, Edit is shown if that row exists,
            // otherwise Save.
            if (AppUtility.isLandscapeMode(mSmartActivity) && AppUtility.isValidString(mSelectedItemGuid)
                    && !isEUGLDataTableEmpty()) {
                boolean itemExist = mEUGLDataTable.containsItem(mSelectedItemGuid);
                AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_eugl_edit, itemExist);
                AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_eugl_save, !itemExist);
            }
            if (menu.findItem(R.id.options_menu_item_alert_prefs) != null) {
                CustomAlertPrefs customAlertPrefs = new CustomAlertPrefs(mSmartActivity, mSelectedMboId);
                // The prefs icon shows "on" when at least one alert time is configured.
                if (customAlertPrefs.getAlertTimesInSecs().size() > 0) {
                    menu.findItem(R.id.options_menu_item_alert_prefs).setIcon(R.drawable.icon_alert_list_on);
                } else {
                    menu.findItem(R.id.options_menu_item_alert_prefs).setIcon(R.drawable.icon_alert_list_off);
                }
            }
        } else if (EUGL_SHOW_DETAILS.equals(mShownFragmentType)) {
            // In landscape, details always offer Add, and also Edit when an item is selected. In
            // portrait they offer Edit for a selected item and Add otherwise.
            if (AppUtility.isLandscapeMode(mSmartActivity)) {
                AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_eugl_add, true);
                if (AppUtility.isValidString(mSelectedItemGuid)) {
                    AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_eugl_edit, true);
                }
            } else {
                if (AppUtility.isValidString(mSelectedItemGuid)) {
                    AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_eugl_edit, true);
                } else {
                    AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_eugl_add, true);
                }
            }
            if (menu.findItem(R.id.options_menu_item_alert_item_toggle) != null) {
                CustomAlertManager mgr = CustomAlertManager.getInstance(mSmartActivity);
                // The toggle icon reflects whether this item currently has an active alert.
                boolean activeAlert = mgr.isActiveAlert(mSelectedMboId, mSelectedItemGuid);
                if (activeAlert) {
                    menu.findItem(R.id.options_menu_item_alert_item_toggle).setIcon(R.drawable.icon_alert_item_on);
                } else {
                    menu.findItem(R.id.options_menu_item_alert_item_toggle).setIcon(R.drawable.icon_alert_item_off);
                }
            }
        } else if (EUGL_SHOW_INPUT.equals(mShownFragmentType)) {
            // The input view offers only Save, and hides the alert prefs item if present.
            AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_eugl_save, true);
            if (menu.findItem(R.id.options_menu_item_alert_prefs) != null) {
                menu.findItem(R.id.options_menu_item_alert_prefs).setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected: ");
        int menuItemId = item.getItemId();
        boolean result = true;

        // Add opens the input view with no guid, so saving inserts a new row.
        if (menuItemId == R.id.options_menu_item_eugl_add) {
            relaunchEUGL(EUGL_SHOW_INPUT, null, mSelectedMboId, true);
        } else if (menuItemId == R.id.options_menu_item_eugl_edit) {
            relaunchEUGL(EUGL_SHOW_INPUT, mSelectedItemGuid, mSelectedMboId, true);
        } else if (menuItemId == R.id.options_menu_item_eugl_save) {
            // Save acts only in the input view, where mEUGLInputFrag has been set.
            if (EUGL_SHOW_INPUT.equals(mShownFragmentType)) {

                // A null or invalid guid means the form was incomplete and a toast was shown, so
                // the user stays on the form.
                String guid = mEUGLInputFrag.saveInputData();
                if (AppUtility.isValidString(guid)) {
                    mEUGLInputFrag.uploadData(guid);
                    // After a successful save and upload, the input view is popped to return to
                    // the previous view.
                    mSmartActivity.smartPopBackStackImmediate(false);
                }
            }
        } else {
            // The toggle flips the item's manual alert and its icon, and then reschedules. The
            // item still falls through to the base handler below, as do all other unmatched ids.
            if (menuItemId == R.id.options_menu_item_alert_item_toggle) {
                CustomAlertManager mgr = CustomAlertManager.getInstance(mSmartActivity);
                boolean activeAlert = mgr.isActiveAlert(mSelectedMboId, mSelectedItemGuid);
                Log.d(TAG, "onOptionsItemSelected: activeAlert=" + activeAlert);
                if (activeAlert) {
                    CustomAlertNotifyService.deleteManualAlert(mSmartActivity, mSelectedMboId, mSelectedItemGuid, false);
                    item.setIcon(R.drawable.icon_alert_item_off);
                } else {
                    CustomAlertNotifyService.addManualAlert(mSmartActivity, mSelectedMboId, mSelectedItemGuid, false);
                    item.setIcon(R.drawable.icon_alert_item_on);
                }

                // Re-schedule the alerts
                scheduleCustomAlertsEUGL();
            }
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Creates the table on first use, reuses it afterwards, and reports whether it is empty or
     * does not exist.
     */
    private boolean isEUGLDataTableEmpty() {
        if (mEUGLDataTable == null) {
            mEUGLDataTable = new ListDataTable(mSmartActivity, mSelectedMboId);
        }

        return mEUGLDataTable.isEmptyOrNotExists();
    }
}
