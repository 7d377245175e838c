/*
 * Builds an action bar menu for a SmartActivityBase from a list of shared item descriptors.
 * Callers fill the list with the append, remove and clear methods, then call addItemsToMenu to
 * copy each descriptor into an Android Menu in list order, picking its title, icon and
 * show-as-action mode. enableSearchItem and enableRefineItem decide whether Search and Refine are
 * worth offering by counting rows in the module's list table with a non-blank keyword or
 * classification. The show methods toggle items already added to the Menu, found by their fixed
 * ids.
 */
package com.lormeno.mobileapp.components;

import android.content.ContentValues;
import android.view.Menu;
import android.view.MenuItem;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * OptionsMenu (Action Bar) for MOBILEAPP
 */
public class SmartOptionsMenu {
    /**
     * Each constant pairs a menu id, a title string resource and an icon drawable. Every menu
     * reuses the same instances, so the ids are what the show methods use to find items.
     */
    public static final SmartOptionsMenuItem SettingsMenuItem = new SmartOptionsMenuItem(R.id.options_menu_item_global_settings, R.string.options_menu_item_Settings, R.drawable.icon_tools_settings);
    public static final SmartOptionsMenuItem RefreshMenuItem = new SmartOptionsMenuItem(R.id.options_menu_item_list_refresh, R.string.options_menu_item_Refresh, R.drawable.icon_arrow_refresh);
    public static final SmartOptionsMenuItem RefineMenuItem = new SmartOptionsMenuItem(R.id.options_menu_item_list_refine, R.string.options_menu_item_Refine, R.drawable.icon_filter);
    public static final SmartOptionsMenuItem SearchMenuItem = new SmartOptionsMenuItem(R.id.options_menu_item_list_search, R.string.options_menu_item_Search, R.drawable.icon_magnifying);
    public static final SmartOptionsMenuItem BookmarkMenuItem = new SmartOptionsMenuItem(R.id.options_menu_item_bookmark, R.string.options_menu_item_AddBookmark, R.drawable.icon_bookmark_add);
    public static final SmartOptionsMenuItem BackMenuItem = new SmartOptionsMenuItem(R.id.options_menu_item_ct_back, R.string.options_menu_item_Back, R.drawable.icon_arrow_back);
    public static final SmartOptionsMenuItem ForwardMenuItem = new SmartOptionsMenuItem(R.id.options_menu_item_ct_forward, R.string.options_menu_item_Forward, R.drawable.icon_arrow_forward);
    public static final SmartOptionsMenuItem LocationMap = new SmartOptionsMenuItem(R.id.options_menu_item_location_settings, R.string.options_menu_item_LocationSettings, R.drawable.icon_location);
    public static final SmartOptionsMenuItem PGCamera = new SmartOptionsMenuItem(R.id.options_menu_item_pg_camera, R.string.options_menu_item_Camera, R.drawable.icon_camera);
    public static final SmartOptionsMenuItem Navigate = new SmartOptionsMenuItem(R.id.options_menu_item_rv_navigate, R.string.options_menu_item_Navigate, R.drawable.icon_navigate);
    public static final SmartOptionsMenuItem Checkmark = new SmartOptionsMenuItem(R.id.options_menu_item_reg_submit, R.string.options_menu_item_Submit, R.drawable.icon_check);
    public static final SmartOptionsMenuItem EditItem = new SmartOptionsMenuItem(R.id.options_menu_item_reg_edit, R.string.options_menu_item_Edit, R.drawable.icon_edit);
    public static final SmartOptionsMenuItem Remove = new SmartOptionsMenuItem(R.id.options_menu_item_reg_cancel, R.string.options_menu_item_Cancel, R.drawable.icon_remove);
    public static final SmartOptionsMenuItem Share = new SmartOptionsMenuItem(R.id.options_menu_item_share, R.string.options_menu_item_Share, R.drawable.icon_share);

    public static final SmartOptionsMenuItem AlertPrefs = new SmartOptionsMenuItem(R.id.options_menu_item_alert_prefs, R.string.options_menu_item_AlertPrefs, R.drawable.icon_alert_list_on);
    public static final SmartOptionsMenuItem AlertManualToggle = new SmartOptionsMenuItem(R.id.options_menu_item_alert_item_toggle, R.string.options_menu_item_AlertToggle, R.drawable.icon_alert_item_off);
    /**
     * Items are added to a menu in this order: Back, Refresh, Forward. Arrays.asList gives a
     * fixed-size list, but appending copies its elements, so that does not limit mMenuItems.
     */
    public static final List<SmartOptionsMenuItem> WebViewItems = Arrays.asList(new SmartOptionsMenuItem[] {BackMenuItem, RefreshMenuItem, ForwardMenuItem});

    private SmartActivityBase mSmartActivity;
    /**
     * Kept in insertion order with no duplicate check, so appending an item twice adds it to the
     * Menu twice under the same id.
     */
    private ArrayList<SmartOptionsMenuItem> mMenuItems = new ArrayList<SmartOptionsMenuItem>();

    /**
     * Bookmarking is allowed by default, while sharing defaults to false. Neither flag is read
     * inside this class.
     */
    private boolean mAllowBookmarkItem = true;
    private boolean mAllowSharableItem;
    	
	
	public SmartOptionsMenu(SmartActivityBase activity) {
		this.mSmartActivity = activity;
	}

    public boolean isAllowBookmarkItem() {
        return this.mAllowBookmarkItem;
    }

    public void setAllowBookmarkItem(boolean allow) {
        this.mAllowBookmarkItem = allow;
    }

    public boolean isAllowSharableItem() {
        return this.mAllowSharableItem;
    }

    public void setAllowSharableItem(boolean allow) {
        this.mAllowSharableItem = allow;
    }

    /**
     * Returns true only when at least one row has a keyword that is not null and not blank after
     * trimming. For example, keywords "", "  " and "pump" give a count of 1 and return true. A
     * null query result returns false.
     */
    public boolean enableSearchItem(String moduleMboId) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.d("+++", "enableSearchItem()", moduleMboId, "---");
        }

        ListDataTable dataTable = new ListDataTable(mSmartActivity, moduleMboId);
        // In SQLite, "keyword NOT NULL" is the postfix form of "keyword IS NOT NULL".
        String query = "SELECT COUNT(*) FROM " + dataTable.getTableName() + " WHERE keyword NOT NULL AND TRIM(keyword) <> '' ";
        ArrayList<ContentValues> queryResults = dataTable.rawQueryTable(query);
        if (queryResults != null) {
            // COUNT(*) without GROUP BY yields exactly one row, and SQLite names the unaliased
            // column "COUNT(*)", which is the key read here.
            Integer keywordCount = dataTable.rawQueryTable(query).get(0).getAsInteger("COUNT(*)");

            if (keywordCount != null && keywordCount > 0) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Same rule as enableSearchItem, applied to the classification column, which drives the Refine
     * item.
     */
    public boolean enableRefineItem(String moduleMboId) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.d("+++", "enableRefineItem()", moduleMboId, "---");
        }

        ListDataTable dataTable = new ListDataTable(mSmartActivity, moduleMboId);
        String query = "SELECT COUNT(*) FROM " + dataTable.getTableName() + " WHERE classification NOT NULL AND TRIM(classification) <> '' ";
        ArrayList<ContentValues> queryResults = dataTable.rawQueryTable(query);
        if (queryResults != null) {
            Integer classificationCount = dataTable.rawQueryTable(query).get(0).getAsInteger("COUNT(*)");

            if (classificationCount != null && classificationCount > 0) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    public void clearMenu() {
        mMenuItems.clear();
    }

    public void appendItemToOptionsMenu(SmartOptionsMenuItem item) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.d("+++", "addItemToOptionsMenu()", item, "---");
        }

        mMenuItems.add(item);
    }

    public void removeItemFromOptionsMenu(SmartOptionsMenuItem item) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.d("+++", "removeFromOptionsMenu()", item, "---");
        }

        if (mMenuItems.contains(item)) {
            // remove(Object) drops only the first matching entry, so an item appended twice stays
            // in the list once.
            mMenuItems.remove(item);
        }
    }

    public void appendItemListToOptionsMenu(List<SmartOptionsMenuItem> itemList) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.d("+++", "addItemListToOptionsMenu()", itemList, "---");
        }

        // The given items go after any existing ones, in the order of the list passed in.
        mMenuItems.addAll(itemList);
    }

    public void addItemsToMenu(Menu menu, int showAsAction) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.d("+++", "addItemTosMenu()", menu, showAsAction, "---");
        }

        // An empty list leaves the Menu untouched, earlier items included. Otherwise the Menu is
        // cleared so it mirrors mMenuItems exactly.
        if (mMenuItems != null && mMenuItems.size() > 0) {
            DebugLog.d("addItemsToMenu: mMenuItems=" + mMenuItems.size());
            menu.clear();
            for (SmartOptionsMenuItem item : mMenuItems) {
                DebugLog.d("menu item", item);
                
                // The title resource is applied first, and a non-empty runtime title then replaces
                // it. Likewise a Drawable icon takes precedence over the icon resource id.
                MenuItem mi = menu.add(Menu.NONE, item.getItemId(), Menu.NONE, item.getTitleRes());
                if (item.getTitle() != null && item.getTitle().length() > 0) {
                    mi.setTitle(item.getTitle());
                }
                if (item.getIcon() != null) {
                    mi.setIcon(item.getIcon());
                } else {
                    mi.setIcon(item.getIconRes());
                }
                // Only items flagged to show as actions get the caller's mode, such as
                // SHOW_AS_ACTION_IF_ROOM. All other items stay in the overflow menu.
                if (item.getShowAsAction()) {
                    mi.setShowAsAction(showAsAction);
                } else {
                    mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                }
            }
        }
    }

    /**
     * Counts the queued descriptors, not the items currently in any Menu.
     */
    public int getMenuListSize() {
        return mMenuItems.size();
    }

    /**
     * Only takes effect after addItemsToMenu has added the bookmark item; if the id is absent,
     * nothing happens.
     */
    public void showBookmarkMenuItem(Menu menu, boolean showMenu){
    	MenuItem mi = menu.findItem(R.id.options_menu_item_bookmark);
    	
    	if( mi != null ) {
    		mi.setVisible(showMenu);
    	}
    }

    /**
     * Same lookup-by-id rule as the bookmark toggle, applied to the Share item.
     */
    public void showSharableMenuItem(Menu menu, boolean showMenu){
    	MenuItem mi = menu.findItem(R.id.options_menu_item_share);
    	
    	if( mi != null ) {
    		mi.setVisible(showMenu);
    	}
    }

    /**
     * Toggles the manual alert item; it does nothing unless AlertManualToggle was added to this
     * Menu.
     */
    public void showAlertsMenuItem(Menu menu, boolean showMenu){
    	MenuItem mi = menu.findItem(R.id.options_menu_item_alert_item_toggle);

    	if( mi != null ) {
    		mi.setVisible(showMenu);
    	}
    	
    }

}
