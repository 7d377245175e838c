package com.lormeno.mobileapp.components;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.Toast;

import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.config_json.AndroidAppConfigJsonData;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralData;
import com.lormeno.mobileapp.config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.config_json.ConfigJsonTabData;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.ui.components.ComponentConstants;
import com.lormeno.mobileapp.ui.components.ComponentFactory;
import com.lormeno.mobileapp.ui.components.ComponentInterface;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import org.json.JSONObject;

/**
 * Applies the app config to the activity's ActionBar: colors, title, show/hide state and the
 * optional tab row. The show/hide methods subtract bar heights from AppConstants.USABLE_HEIGHT,
 * always after calling setInitialResolution().
 */
public class SmartActionBar {

	public static final int    HONEYCOMB     = 11;
	public static final String FALSE        = "false";
	protected SmartApplication mSmartApplication;
	protected SmartActivityBase mSmartActivity;
	protected ConfigJsonModuleData mModuleConfigData;
	protected ConfigJsonGeneralData mModuleConfigJsonGeneralData;
	protected JSONObject mModuleConfigJson;
	protected ActionBar mActionBar;
	protected AndroidAppConfigJsonData mAppData;
	protected boolean overrideUseActionBar;
	public static final int   MAX_TITLE_SIZE = 200;
	public static final String ELLIPSIS      = "...";


    /**
     * Needs the activity's application to be a SmartApplication, because ensureManagers() casts
     * it.
     */
    public SmartActionBar(SmartActivityBase smartActivity)
	{
		if ( DebugLog.isInDebugMode() ) DebugLog.v("+++", "SmartActionBar()", smartActivity, "---");

		mSmartActivity = smartActivity;

		ensureManagers();
	}


	/**
	 * Must run before setTitle() or any request*() call, because those use mActionBar,
	 * mModuleConfigData and mAppData set here.
	 */
	public void setupActionBar(final ConfigJsonGeneralData configGeneralData, final ConfigJsonModuleData configData, final JSONObject jsonObject)
	{
		if ( DebugLog.isInDebugMode() ) DebugLog.v("+++", "setupActionBar()", configGeneralData, configData, jsonObject, "---");

		mModuleConfigData = configData;
		mModuleConfigJsonGeneralData = configGeneralData;
		mModuleConfigJson = jsonObject;
		// Assigned before setShowHide(), which calls requestShow()/requestHide() on it.
		mActionBar = mSmartActivity.getActionBar();
		// Reloaded on every setup, even though ensureManagers() may already have filled it.
		mAppData = AppConfigDataPrefs.getAppConfigDataFromPrefs(mSmartActivity);

		setShowHide();

		// Set the color appearance of the nav bar
		int navBarBackground = Color.parseColor(mAppData.applicationConfigData.appTheme.navBarColorBg);
		// Color.parseColor throws IllegalArgumentException if the theme color string cannot be
		// parsed.
		mActionBar.setBackgroundDrawable( new ColorDrawable(navBarBackground) );

    	if ( Build.VERSION.SDK_INT >= HONEYCOMB ) {
    		// Set the color appearance of the tab bar
    		int tabBarBackground = Color.parseColor(mAppData.applicationConfigData.appTheme.tabBarColorBg);
    		mActionBar.setStackedBackgroundDrawable(new ColorDrawable(tabBarBackground));
    	}

    	// Set the title, auto truncate the title if longer than 200 characters
    	setTitle(MAX_TITLE_SIZE, null);

    	mActionBar.setHomeButtonEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);

		// See if we need show the tab bar
		if ( useTabBar() ) {
			if(DebugLog.isInDebugMode()){
				DebugLog.d("Number of Tabs",this.mActionBar.getTabCount());
			}

			// Clears existing tabs so a repeated setup does not add the configured tabs twice.
			mActionBar.removeAllTabs();

			ConfigJsonTabData[] tabsData = AppConfigDataPrefs.getTabArrConfigDataFromPrefs(mSmartActivity);
			if ( tabsData != null && tabsData.length > 0 ) {

				for(int i = 0; i<tabsData.length; i++){
					// Positions passed are 1-based: the first tab gets 1.
					addTab(tabsData[i], i+1);
				}

				// Tabs are added unselected, so this toggles the custom view of whatever tab the
				// ActionBar reports as selected; a null tab is ignored.
				setTabSelected(mActionBar.getSelectedTab(), true);
			}
		}
	}


	/**
	 * Add a new tab to the action bar if the appData.configData.showTabBar is true.
	 *
	 * @param tabData     Tab json data object.
	 * @param tabPosition The tab position.
	 */
	private	void addTab(ConfigJsonTabData tabData, int tabPosition)
	{
		// Null tab data is skipped, so no tab appears for that entry.
		if ( DebugLog.isInDebugMode() )DebugLog.v("+++", "addTab()", tabData, tabPosition, "---");

		if ( tabData == null ) return;

		// Runs once per added tab, so the tabs navigation mode and the USABLE_HEIGHT subtraction
		// are applied again for each tab.
		requestShowTabs();

		String displayName = tabData.tabDisplayName;
		String moduleId = tabData.id;

		// An empty tab name falls back to the display name of the module with the same id, which
		// may still be null.
		if (TextUtils.isEmpty(displayName))
			displayName = getTabDisplayName(moduleId);

		ComponentInterface tabView = ComponentFactory.getComponent(mSmartActivity, ComponentConstants.ComponentType.TabComponent.name(), false);
		DebugLog.d(tabView);

		ActionBar.Tab tab = mActionBar.newTab();
		// The tag holds the module id; onTabSelected calls toString() on it, so it must not be
		// null.
		tab.setTag(moduleId);
		tab.setText(displayName);

		// Without a TabComponent, the tab shows only its text.
		if (tabView != null) {
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			tabView.setLayoutParams(params);
			tabView.setData(tabData.tabIcon);
			tabView.setText(displayName);
			tab.setCustomView(tabView.getView());
		}

		tab.setTabListener(new SmartTabListener());

		// Add the tab without selecting it
		mActionBar.addTab(tab, false);
	}

	/**
	 * Returns null when no module has this id. id must not be null, and modulesConfigData must not
	 * be null.
	 */
	private String getTabDisplayName(String id) {
		String displayName = null;
		AndroidAppConfigJsonData appData = AppConfigDataPrefs.getAppConfigDataFromPrefs(mSmartActivity);
		ConfigJsonModuleData[] modulesConfigData = appData.modulesConfigData;

		for(int i = 0; i < modulesConfigData.length; i++){
			if(id.equals(modulesConfigData[i].id)){
				displayName = modulesConfigData[i].displayName;
				break;
			}
		}

		return displayName;
	}


	/**
	 * Sets the action bar title, either the given title or the module display name.
	 *
	 * @param sizeCap Maximum number of characters of the title.
	 * @param overrideTitle Override title to be automatically truncated as needed, with ellipsis added.
	 */
	public void setTitle(int sizeCap, final String overrideTitle)
	{
		if ( DebugLog.isInDebugMode() ) DebugLog.v("+++", "setTitle()", sizeCap, overrideTitle, "---");

    	// Read before the null check, so a bad text color throws even when no title is set.
    	int navBarTextColor = Color.parseColor(mAppData.applicationConfigData.appTheme.navBarColorText);

		// Get custom title
		final String customTitle = ( overrideTitle != null ) ? overrideTitle
			: mModuleConfigData.displayName;

		if ( customTitle != null ) {
			String truncatedTitle = customTitle;

			// Truncate title if greater than size cap, with ellipsis added
			if(truncatedTitle.length() > sizeCap){
				// Cuts to leave room for "..." so the result is exactly sizeCap long: a
				// 250-character title with cap 200 becomes 197 characters plus "...". A sizeCap
				// below 3 makes substring throw.
				truncatedTitle = truncatedTitle.substring(0, sizeCap - ELLIPSIS.length());
				truncatedTitle += ELLIPSIS;
			}

			// Set custom title text color
			SpannableString s = new SpannableString(truncatedTitle);
			int titleLength = truncatedTitle.length();
			// Colors the whole title with the nav bar text color.
			s.setSpan(new ForegroundColorSpan(navBarTextColor), 0, titleLength, 0);

			// Set truncated title text with color
			mActionBar.setTitle(s);
		}
	}


	/**
	 * Fills only fields that are still null; safe to call repeatedly.
	 */
	private void ensureManagers()
	{
		if ( DebugLog.isInDebugMode() )DebugLog.v("+++", "ensureManagers()", "---");

		if ( mSmartApplication == null )
			mSmartApplication = (SmartApplication)mSmartActivity.getApplication();

		if ( mAppData == null )
			mAppData = AppConfigDataPrefs.getAppConfigDataFromPrefs(mSmartActivity);
	}


	private void setShowHide()
	{
		if ( DebugLog.isInDebugMode() )DebugLog.v("+++", "setShowHide()", "---");

		// See if we need to show the action bar
		if ( !useActionBar() )
			requestHide();
		else
			requestShow();
	}


	/**
	 * requestShow() sets the override, so the bar counts as used even when the config hides it.
	 */
	public boolean useActionBar()
	{
		if ( DebugLog.isInDebugMode() )DebugLog.v("+++", "useActionBar()", "---");

		ensureManagers();

		boolean result = mAppData.applicationConfigData.configData.showActionBar;

		if (overrideUseActionBar)
			result = true;// should always show if action bar use is overridden

		return result;
	}


	public boolean useTabBar()
	{
		if ( DebugLog.isInDebugMode() )DebugLog.v("+++", "useTabBar()", "---");

		ensureManagers();

		return mAppData.applicationConfigData.configData.showTabBar;

	}


	public void requestHideTabs()
	{
		if ( DebugLog.isInDebugMode() )DebugLog.v("+++", "requestHideTabs()", "---");

		// When the bar is not used, states are reset through requestHide() and then the whole bar,
		// tabs included, is hidden.
		if (useActionBar() == false) {
			requestHide();
			mSmartActivity.setInitialResolution();
			mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			mActionBar.hide();
		}
		else
			mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	}

	/**
	 * Unlike requestHideTabs(), this always subtracts one bar height and never hides the bar.
	 */
	public void requestHideTabsUDF() {

		mSmartActivity.setInitialResolution();
		AppConstants.USABLE_HEIGHT -= actionBarHeight();
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	}


	public void requestShowTabs()
	{
		if ( DebugLog.isInDebugMode() )DebugLog.v("+++", "requestShowTabs()", "---");

		mSmartActivity.setInitialResolution();
		// Shown even when the action bar is configured off, because the tab row needs it.
		mActionBar.show();
		AppConstants.USABLE_HEIGHT -= actionBarHeight();
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Show or hide the home icon and title depending on whether the action bar is used
		View homeButton = mSmartActivity.findViewById(android.R.id.home);
		if ( useActionBar() )
		{
			// A second bar height is taken off when the title bar is also used: one for the tabs,
			// one for the bar.
			AppConstants.USABLE_HEIGHT -= actionBarHeight();

			if ( homeButton != null )
			{
				// The home icon's parent is toggled too, so its container space is also hidden or
				// restored.
				ViewParent parent = homeButton.getParent();
				if ( parent instanceof View ) ((View)parent).setVisibility(View.VISIBLE);
				homeButton.setVisibility(View.VISIBLE);
			}

			mActionBar.setDisplayShowTitleEnabled(true);
		}
		else
		{
			if ( homeButton != null )
			{
				ViewParent parent = homeButton.getParent();
				if ( parent instanceof View ) ((View)parent).setVisibility(View.GONE);
				homeButton.setVisibility(View.GONE);
			}

			mActionBar.setDisplayShowTitleEnabled(false);
		}

	}


	public void requestShow()
	{
		if ( DebugLog.isInDebugMode() )DebugLog.v("+++", "requestShow()", "---");

		// Programmatically show action bar
		// e.g. unhide the action bar once in an activity after hiding it
		overrideUseActionBar = true;

		if ( useTabBar() ) {
			requestShowTabs();
			return;
		}

		mSmartActivity.setInitialResolution();
		AppConstants.USABLE_HEIGHT -= actionBarHeight();
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		// Show action bar
		mActionBar.show();
	}


	public void requestHide()
	{
		if ( DebugLog.isInDebugMode() )DebugLog.v("+++", "requestHide()", "---");

		// Reset states first
		mSmartActivity.setInitialResolution();
		// Cleared before any check so that later useActionBar() calls follow the config only.
		overrideUseActionBar = false;

		if (useTabBar() == true)
		{
			// With a tab bar configured, the bar stays visible for the tabs and still takes up one
			// bar height.
			mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

			AppConstants.USABLE_HEIGHT -= actionBarHeight();
		}
		else
		{
			mActionBar.hide();
		}
	}

	/**
	 * Returns the theme's actionBarSize in pixels, or 0 when there is no activity, no theme, or
	 * the attribute cannot be resolved.
	 */
	public int actionBarHeight() {

		if ( DebugLog.isInDebugMode() )DebugLog.v("+++", "actionBarHeight()", "---");

		TypedValue tv = new TypedValue();
		Integer actionbarHeight = 0;

		if ( mSmartActivity != null ) {

			Resources.Theme theme = mSmartActivity.getTheme();

			if ( theme != null ) {

				if ( theme.resolveAttribute(android.R.attr.actionBarSize, tv, true) ) {

					actionbarHeight = TypedValue.complexToDimensionPixelSize(
						tv.data,
						mSmartActivity.getResources().getDisplayMetrics());

				}

			}

		}

		return actionbarHeight;

	}


	/***
	 * Enable or disable tab.
	 *
	 * @param tab      The tab.
	 * @param selected Set true for tab to be selected. False for tab to be unselected.
	 */
	private void setTabSelected(ActionBar.Tab tab, boolean selected){
		if ( DebugLog.isInDebugMode() )DebugLog.v("+++", "setTabSelected()", tab, selected, "---");

		if(tab != null){
			View customView = tab.getCustomView();
			if(customView instanceof ComponentInterface){
				ComponentInterface componentInterface = (ComponentInterface)customView;
				componentInterface.setToggled(selected);
			}
		}
	}


	/*
	** Inner class(es)
	** ------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	*/
    public class SmartTabListener implements ActionBar.TabListener, OnModuleLoaderStateChange {

		/**
		 * Starts empty so the first tab with a valid id always loads; reselecting the loaded
		 * module does not reload it.
		 */
		private String mLastModuleLoadedId = "";

		@Override
		public void onModuleLoaderStart() {
			DebugLog.d();
		}

		@Override
		public void onModuleConfigDataReady(ConfigJsonModuleData configData) {
			DebugLog.d();
		}

		@Override
		public void onModuleContentTableReady() {
			DebugLog.d();
		}

		@Override
		public void onModuleLoaderComplete(Fragment fragment) {
			DebugLog.d();

			// The analytics flag is set before launching, so the launched container sees it.
			SmartModuleActivity.setLogAnalyticsEvent(true);

			mSmartActivity.launchModuleContainer(fragment, true);
		}

		@Override
		public void onModuleLoaderError(String errorMsg) {
			DebugLog.d();
			Toast.makeText(mSmartActivity, R.string.module_loader_error, Toast.LENGTH_LONG).show();
		}


			/***
			 * The OnTabSelected callback method.
			 *
			 * @param tab The tab that was selected
			 * @param ft A FragmentTransaction for queuing fragment operations to execute
			 * during a tab switch. The previous tab's unselect and this tab's select will be executed in a single transaction.
			 * This FragmentTransaction does not support being added to the back stack.
			 */
			@Override
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
				if ( DebugLog.isInDebugMode() )DebugLog.v("+++", "onTabSelected()", tab, ft, "---");

				String moduleId = tab.getTag().toString();
				setTabSelected(tab, true);

				// The id is recorded only after start() is called, so invalid ids never replace
				// the last loaded one.
				if( !mLastModuleLoadedId.equals(moduleId) && AppUtility.isValidString(moduleId)){
					ModuleLoader loader = new ModuleLoader(mSmartActivity);
					loader.setStateChangeListener(this);
					loader.start(moduleId, false);
					mLastModuleLoadedId = moduleId;
				}
			}


			/***
			 * The OnTabUnselected callback method.
			 *
			 * @param tab The tab that was unselected
			 * @param ft A FragmentTransaction for queuing fragment operations to execute
			 * during a tab switch. This tab's unselect and the newly selected tab's select will be executed in a single transaction.
			 * This FragmentTransaction does not support being added to the back stack.
			 */
			@Override
			public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
				if ( DebugLog.isInDebugMode() )DebugLog.v("+++", "onTabUnselected()", tab, ft, "---");
				setTabSelected(tab, false);
				mLastModuleLoadedId = "";

			}


			/***
			 * The OnTabReselected callback method.
			 *
			 * @param tab The tab that was reselected
			 * @param ft A FragmentTransaction for queuing fragment operations to execute
			 * once this method returns. This FragmentTransaction does not support being added to the back stack.
			 */
			@Override
			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
				if ( DebugLog.isInDebugMode() )DebugLog.v("+++", "onTabReselected()", tab, ft, "---");
				setTabSelected(tab, true);
			}
    }

}
