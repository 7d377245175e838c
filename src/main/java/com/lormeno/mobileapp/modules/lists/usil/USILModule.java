/*
 * Hosts the USIL screens and picks which one to show from the string in mShownFragmentType. The
 * screens are a details view, the saved USI list, and a source list for choosing items; a separate
 * folders module can also be launched from here. Factory methods store the screen type, mboId,
 * classification id and selected guid as fragment arguments. onCreateView reads these, or a
 * pending static switchToListType, before the base class builds the view. createContainerView then
 * places the matching fragment into view_content. Clicks in either list relaunch a new USILModule
 * in details mode. The add, save and delete menu items depend on the screen type, the screen
 * orientation and whether the selected guid is already in USILDataTable. Save and delete write to
 * that table.
 */
package com.lormeno.mobileapp.modules.lists.usil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.SmartOptionsMenu;
import com.lormeno.mobileapp.components.SmartOptionsMenuItem;
import com.lormeno.mobileapp.components.customeralerts.CustomAlertPrefs;
import com.lormeno.mobileapp.database.tables.USILDataTable;
import com.lormeno.mobileapp.fragments.SmartDetailViewFragment;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.lists.SmartListModuleBase;
import com.lormeno.mobileapp.services.CustomAlertNotifyService;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.util.Arrays;
import java.util.List;

public class USILModule extends SmartListModuleBase
        implements USIListFragment.OnUSIListClickListener, USILSourceListFragment.OnUSILSourceListClickListener

{
    public static final String USIL_SHOW_USILIST = "usil_show_usilist";
    public static final String USIL_SHOW_SOURCE_LIST = "usil_show_source_list";
    public static final String USIL_SHOW_FOLDERS = "usil_show_folders";
    public static final String USIL_SHOW_DETAILS = "usil_show_details";

    /**
     * Static, so it survives past the instance that sets it. launchUSIListView sets it before
     * popping the back stack, and onCreateView in any instance then forces the USI list type.
     */
    public static String switchToListType = null;

    /**
     * Shared by all instances. createContainerView passes its negation as updateContent. Only the
     * first USI list shown after a reset requests a content update, and the flag is then set true.
     */
    private static boolean sSourceListLoaded = false;

    public static boolean isSourceListLoaded()
    {
        return sSourceListLoaded;
    }

    public static void setSourceListLoaded(boolean sourceListLoaded)
    {
        USILModule.sSourceListLoaded = sourceListLoaded;
    }

    public static void resetSourceListLoaded()
    {
        sSourceListLoaded = false;
    }

    private USILDataTable mUSILDataTable = null;

    /**
     * All three overloads map a null screen type to USIL_SHOW_SOURCE_LIST and store key_guid only
     * when AppUtility.isValidString accepts the guid.
     */
    public static USILModule newInstance(String shownFragment, String selItemGuid)
    {
        USILModule frag = new USILModule();
        Bundle args = new Bundle();

        args.putString("key_shown_fragment_type", shownFragment == null ? USIL_SHOW_SOURCE_LIST : shownFragment);

        if (AppUtility.isValidString(selItemGuid)) {
            args.putString("key_guid", selItemGuid);
        }

        frag.setArguments(args);
        return frag;
    }

    /**
     * Unlike the first overload, this one always writes key_mboId, even when mboId is null.
     */
    public static USILModule newInstance(String shownFragment, String selItemGuid, String mboId)
    {
        USILModule frag = new USILModule();
        Bundle args = new Bundle();

        args.putString("key_shown_fragment_type", shownFragment == null ? USIL_SHOW_SOURCE_LIST : shownFragment);

        args.putString("key_mboId", mboId);

        if (AppUtility.isValidString(selItemGuid)) {
            args.putString("key_guid", selItemGuid);
        }

        frag.setArguments(args);
        return frag;
    }

    /**
     * Also stores key_classification_id, which onCreateView copies into mSLClassificationId for
     * the source list fragment.
     */
    public static USILModule newInstance(String shownFragment, String selItemGuid, String mboId, String classificationId)
    {
        USILModule frag = new USILModule();
        Bundle args = new Bundle();

        args.putString("key_shown_fragment_type", shownFragment == null ? USIL_SHOW_SOURCE_LIST : shownFragment);

        args.putString("key_mboId", mboId);
        args.putString("key_classification_id", classificationId);

        if (AppUtility.isValidString(selItemGuid)) {
            args.putString("key_guid", selItemGuid);
        }

        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {

        DebugLog.d("switchToListType: " + switchToListType, "mShownFragmentType: " + mShownFragmentType);

        Bundle args = getArguments();

        // a pending switch to the USI list overrides the requested fragment type
        if ((switchToListType != null
            && switchToListType.equals(USIL_SHOW_USILIST))) {

            // If the arguments carry a type, that argument is overwritten so the read below picks
            // up the new value. Otherwise the type is set directly. With non-null arguments that
            // lack the key, the later branch sets the same USIL_SHOW_USILIST value again.
            if (args != null && args.containsKey("key_shown_fragment_type")) {
                args.putString("key_shown_fragment_type", switchToListType);
            } else {
                setShownFragmentType(switchToListType);
            }
        }

        // A module created without arguments defaults to the USI list.
        if (args == null) {
            setShownFragmentType(USIL_SHOW_USILIST);
        } else {

            // Read for any arguments and left null when the key is absent, for example after the
            // two- or three-argument newInstance.
            mSLClassificationId = args.getString("key_classification_id");

            if (args.containsKey("key_shown_fragment_type")) {
                setShownFragmentType(args.getString("key_shown_fragment_type"));
            } else {
                setShownFragmentType(USIL_SHOW_USILIST);
            }

            if (args.containsKey("key_guid")) {
                DebugLog.d("guid=" + args.getString("key_guid"));
                setSelectedItemGuid(args.getString("key_guid"));
            }
        }

        DebugLog.d("mShownFragmentType=" + mShownFragmentType
                , "mSelectedItemGuid=" + mSelectedItemGuid);

        // Called on every view creation, before the base class builds the view.
        setAllowFoldersView(false);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected String analyticsTracker()
    {
        // The display name gets a suffix for each known screen type. Any other type, such as the
        // folders type, returns the bare display name.
        String moduleTracker = mModuleConfigData.displayName;

        if (USIL_SHOW_USILIST.equals(mShownFragmentType)) {
            moduleTracker = analyticsFormatter(moduleTracker, "ListView");
        } else if (USIL_SHOW_DETAILS.equals(mShownFragmentType)) {
            moduleTracker = analyticsFormatter(moduleTracker, "DetailView");
        } else if (USIL_SHOW_SOURCE_LIST.equals(mShownFragmentType)) {
            moduleTracker = analyticsFormatter(moduleTracker, "ItemSelectListView");
        }

        return moduleTracker;
    }

    @Override
    protected View createContainerView(View container)
    {
        // This URL is read from the general config and is given to both list fragments.
        mContentUrl = mConfigJsonData.generalData.mSourceURL;

        DebugLog.d("mboId=" + mSelectedMboId,
                "contentUrl=" + mContentUrl + ", mShownFragmentType=" + mShownFragmentType);

        // Any type other than details or the USI list, including null, falls through to the source
        // list branch.
        if (USIL_SHOW_DETAILS.equals(mShownFragmentType)) {
            ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content,
                    SmartDetailViewFragment.newInstance(mSelectedMboId, mSelectedItemGuid, null),
                    android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);

        } else if (USIL_SHOW_USILIST.equals(mShownFragmentType)) {

            DebugLog.d("USIL_SHOW_USILIST: mSelListItemGuid=" + mSelectedItemGuid);

            // The first USI list shown has isSourceListLoaded false, so updateContent is true.
            // Later ones pass false until resetSourceListLoaded is called. No pop is requested, so
            // the fragment is replaced in place.
            launchUSIListView(!isSourceListLoaded(), false);

            setSourceListLoaded(true);
        } else { // source list view

            DebugLog.d("USILSourceListFragment: mSelListItemGuid=" + mSelectedItemGuid);
            launchSourceListView(false);
        }

        return container;
    }

    @Override
    public void onUSILClick(int position, String mboId, String dataTableGuid)
    {
        DebugLog.d("position=" + position, "guid=" + dataTableGuid);

        // A click in the USI list takes the same path as a source list click, with false for the
        // options-menu flag.
        onUSILSourceListClick(position, mboId, dataTableGuid, false);
    }

    @Override
    public void onUSILSourceListClick(int position, String mboId, String dataTableGuid,
            boolean detailViewHasOptionsMenu)
    {
        SmartModuleActivity.setLogAnalyticsEvent(true);

        DebugLog.d("position=" + position, "guid=" + dataTableGuid);

        // A new module opens in details mode for the clicked guid and mboId. It goes on the back
        // stack so Back returns to the list.
        relaunchUSILModule(USIL_SHOW_DETAILS, dataTableGuid, mboId, true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The item list is rebuilt on every call. The alert preferences item comes first when the
        // config has customAlert and no item is selected. Then come add, save and delete, then
        // search, refine and refresh, before the list is handed to super.
        mSmartOptionsMenu.clearMenu();

        List<SmartOptionsMenuItem> menuItems = Arrays.asList(
            new SmartOptionsMenuItem(R.id.options_menu_item_usil_add,
                    R.string.options_menu_item_Add, R.drawable.icon_add
            ),
            new SmartOptionsMenuItem(R.id.options_menu_item_usil_save,
                    R.string.options_menu_item_Save, R.drawable.icon_item_add
            ),
            new SmartOptionsMenuItem(R.id.options_menu_item_usil_delete,
                    R.string.options_menu_item_Delete, R.drawable.icon_item_remove
            )
        );

        if (mModuleConfigJO != null && mModuleConfigJO.has("customAlert")) {
            new CustomAlertPrefs(mSmartActivity, mSelectedMboId);

            if (mSelectedItemGuid == null) {
                mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.AlertPrefs);
            }
        }

        mSmartOptionsMenu.appendItemListToOptionsMenu(menuItems);
        mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.SearchMenuItem);
        mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.RefineMenuItem);
        mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.RefreshMenuItem);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        // Set before super.onPrepareOptionsMenu runs.
        mSmartOptionsMenu.setAllowBookmarkItem(false);
        super.onPrepareOptionsMenu(menu);

        if (menu.findItem(R.id.options_menu_item_alert_prefs) != null) {
            CustomAlertPrefs customAlertPrefs = new CustomAlertPrefs(mSmartActivity, mSelectedMboId);

            // The alert icon shows as on when at least one alert time is stored for this mboId,
            // and as off otherwise.
            if (customAlertPrefs.getAlertTimesInSecs().size() > 0) {
                menu.findItem(R.id.options_menu_item_alert_prefs).setIcon(R.drawable.icon_alert_list_on);
            } else {
                menu.findItem(R.id.options_menu_item_alert_prefs).setIcon(R.drawable.icon_alert_list_off);
            }
        }

        // Created lazily with the current mSelectedMboId. The same instance is reused by
        // onOptionsItemSelected.
        if (mUSILDataTable == null) {
            mUSILDataTable = new USILDataTable(mSmartActivity, mSelectedMboId);
        }

        // All three USIL items are hidden first. Each screen branch below shows only the ones it
        // needs.
        AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_usil_add, false);
        AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_usil_save, false);
        AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_usil_delete, false);

        if (USIL_SHOW_SOURCE_LIST.equals(mShownFragmentType)) {
            AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_list_refine, true);
            AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_list_search, true);
        } else if (USIL_SHOW_USILIST.equals(mShownFragmentType)) {

            AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_list_refine, false);
            AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_list_search, false);

            AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_usil_add, true);
            AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_list_refresh, true);

            // In landscape with a selected guid, exactly one of save and delete is shown. An item
            // not yet in the table shows save; an item already in the table shows delete.
            if (AppUtility.isLandscapeMode(mSmartActivity) && AppUtility.isValidString(mSelectedItemGuid)) {

                boolean itemExist = mUSILDataTable.isItemExist(mSelectedItemGuid);

                AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_usil_save, (itemExist ? false : true));
                AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_usil_delete, (itemExist ? true : false));
            }
        } else if (USIL_SHOW_DETAILS.equals(mShownFragmentType)) {

            // On the details screen, add is always shown in landscape. In portrait it appears only
            // when no item is selected and the table is empty or missing. Portrait also hides
            // search, refine and refresh.
            if (AppUtility.isLandscapeMode(mSmartActivity)) {
                AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_usil_add, true);
            } else {
                if (mSelectedItemGuid == null && mUSILDataTable.isEmptyOrNotExists())
                    AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_usil_add, true);

                AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_list_search, false);
                AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_list_refine, false);

                AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_list_refresh, false);
            }

            // The same save/delete toggle as the USI list branch, but it needs no landscape check.
            if (mSelectedItemGuid != null) {
                boolean itemExist = mUSILDataTable.isItemExist(mSelectedItemGuid);

                DebugLog.d("itemExist=" + itemExist);

                AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_usil_save, (itemExist ? false : true));
                AppUtility.setOptionsMenuItemVisible(menu, R.id.options_menu_item_usil_delete, (itemExist ? true : false));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Stays true for the three USIL items. Any other id takes the result of the base class.
        boolean handled = true;
        int menuItemId = item.getItemId();

        if (mUSILDataTable == null) {
            mUSILDataTable = new USILDataTable(mSmartActivity, mSelectedMboId);
        }

        if (menuItemId == R.id.options_menu_item_usil_add) {

            SmartModuleActivity.setLogAnalyticsEvent(true);

            // With folder navigation configured, add opens the folder tree at the root node.
            // Otherwise it opens a new source list module on the back stack.
            if (mGeneralConfigJsonData.mUseFoldersAsNav) {

                DebugLog.d("Show folder: launch folders view");

                launchUSILFoldersView(true, true);
            } else {
                DebugLog.d("Add item: launch source list view");

                relaunchUSILModule(USIL_SHOW_SOURCE_LIST, null, mSelectedMboId, true);
            }

        } else if (menuItemId == R.id.options_menu_item_usil_save) {

            DebugLog.d("Save item:");

            // After the row is written, alerts are rescheduled if custom alerts are configured.
            // Invalidating the menu makes onPrepareOptionsMenu swap save for delete.
            mUSILDataTable.insert(mSelectedMboId, mSelectedItemGuid);

            if (mConfigJsonData.customAlerts != null)
                CustomAlertNotifyService.scheduleAutoAlerts(mSmartActivity, mSelectedMboId, false);

            mSmartActivity.supportInvalidateOptionsMenu();
        } else if (menuItemId == R.id.options_menu_item_usil_delete) {

            DebugLog.d("Delete item:");

            // Mirrors save: after the row is removed, the invalidated menu shows save again for
            // this guid.
            mUSILDataTable.delete(mSelectedItemGuid);
            if (mConfigJsonData.customAlerts != null)
                CustomAlertNotifyService.scheduleAutoAlerts(mSmartActivity, mSelectedMboId, false);

            mSmartActivity.supportInvalidateOptionsMenu();
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    private void launchUSILFoldersView(boolean updateContent, boolean addBackStack)
    {
        DebugLog.d("needUpdate=" + updateContent + ", addBackStack=" + addBackStack);

        mSmartActivity.setNeedsContentUpdate(updateContent);

        SmartModuleActivity.setLogAnalyticsEvent(true);

        // The folder tree starts at the configured root node, with no grandparent, and this module
        // is passed as the listener.
        USILFoldersViewModule module = USILFoldersViewModule.newInstance(
                mModuleConfigData, mGeneralConfigJsonData.mRootNodeId, null, this);

        mSmartActivity.launchModuleContainer(module, addBackStack);
    }

    private void launchUSIListView(boolean updateContent, boolean popBackStackBeforeLaunch)
    {
        DebugLog.d("needUpdate=" + updateContent, "popBackStackBeforeLaunch=" + popBackStackBeforeLaunch);

        mSmartActivity.setNeedsContentUpdate(updateContent);

        // When popping, the static switch makes whichever module next runs onCreateView show the
        // USI list, instead of this method replacing the fragment itself.
        if (popBackStackBeforeLaunch) {
            switchToListType = USIL_SHOW_USILIST;
            mSmartActivity.smartPopBackStackImmediate(false);
        } else {
            mSmartActivity.supportInvalidateOptionsMenu();

            ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content,
                    USIListFragment.newInstance(mSelectedMboId, mContentUrl, mSelectedItemGuid),
                    android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);
        }
    }

    private void launchSourceListView(boolean popBackStackBeforeLaunch)
    {
        DebugLog.d("popBackStackBeforeLaunch=" + popBackStackBeforeLaunch);

        // The source list never requests a content update.
        mSmartActivity.setNeedsContentUpdate(false);

        if (popBackStackBeforeLaunch) {
            mSmartActivity.smartPopBackStackImmediate(false);
        }

        // The type is set before the menu is invalidated, so onPrepareOptionsMenu takes the source
        // list branch and shows search and refine.
        setShownFragmentType(USIL_SHOW_SOURCE_LIST);
        mSmartActivity.supportInvalidateOptionsMenu();

        // mSLClassificationId comes from the arguments. After a relaunch through the
        // three-argument newInstance it is null.
        ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content,
                USILSourceListFragment.newInstance(mSelectedMboId, mContentUrl,
                        mSLClassificationId, null),
                android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);
    }

    private void relaunchUSILModule(String fragmentType, String selItemGuid, String mboId, boolean addToBackStack)
    {
        DebugLog.d("fragmentType=" + fragmentType, "guid=" + selItemGuid);

        // Uses the three-argument overload, so no classification id is stored. A source list
        // opened this way receives a null classification.
        USILModule usilModule = newInstance(fragmentType, selItemGuid, mboId);
        mSmartActivity.launchModuleContainer(usilModule, addToBackStack);
    }
}
