/*
 * Builds the per-screen view settings from a "views" JSON object. The constructor hands the object
 * and flag to the base class, then looks up twenty fixed keys through MCDConfigJsonParser and
 * stores each result in a public field. Nineteen keys become general view settings, and
 * classesMenu becomes a classes-menu object. A key that is absent, or whose value is not a JSON
 * object, leaves its field null, so callers must null-check every field before use.
 */
package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

public class ConfigJsonViewsData extends ConfigJsonDataBaseCls {
	
	
	
	public ConfigJsonGeneralViewData mListViewConfigData = null;
	public ConfigJsonGeneralViewData mPhotoGalleryViewData = null;		/* the list view associated with the photoGallery module */
	public ConfigJsonGeneralViewData mEmptyListViewConfigData = null;
	
	public ConfigJsonGeneralViewData mDetailViewConfigData = null;
	public ConfigJsonGeneralViewData mInputViewConfigData = null;
	
	/**
	 * Filled from the itemSelectView key, not from a key named after the field.
	 */
	public ConfigJsonGeneralViewData mSourceListConfigData = null;
	public ConfigJsonGeneralViewData mFoldersViewConfigData = null;
	
	public ConfigJsonGeneralViewData mMenuListViewConfigData = null;
	public ConfigJsonGeneralViewData mCarouselViewConfigData = null;
	public ConfigJsonGeneralViewData mEmptyCarouselViewConfigData = null;
	
	public ConfigJsonGeneralViewData mDetailViewHeaderConfigData = null;
	public ConfigJsonGeneralViewData mDetailViewFooterConfigData = null;
	public ConfigJsonGeneralViewData mListViewHeaderConfigData = null;
	public ConfigJsonGeneralViewData mListViewFooterConfigData = null;
	public ConfigJsonGeneralViewData mMenuListViewHeaderConfigData = null;
	public ConfigJsonGeneralViewData mMenuListViewFooterConfigData = null;
	public ConfigJsonGeneralViewData mEmptyListViewHeaderConfigData = null;
	public ConfigJsonGeneralViewData mEmptyListViewFooterConfigData = null;
	public ConfigJsonGeneralViewData mPhotoGalleryDetailViewFooterConfigData = null;
	public ConfigJsonClassesMenuData mClassesMenuConfigData = null;
	
	/**
	 * Key strings matched case-sensitively against the keys of the views object; only the ones
	 * passed in the constructor below are read by this class.
	 */
	public static final class ConfigJsonViewsNames
	{
		public static final String listView = "listView";
		public static final String photoGalleryListView = "photoGalleryListView";
		public static final String photoGalleryListViewHeader = "photoGalleryListViewHeader";
		public static final String photoGalleryListViewFooter = "photoGalleryListViewFooter";
		public static final String emptyListView = "emptyListView";
		public static final String detailView = "detailView";
		public static final String inputView = "inputView";
		public static final String itemSelectView = "itemSelectView";
		public static final String itemSelectViewHeader = "itemSelectViewHeader";
		public static final String itemSelectViewFooter = "itemSelectViewFooter";
		public static final String foldersView = "foldersView";
		public static final String classesMenu = "classesMenu";
		public static final String menuListView = "menuListView";
		public static final String carouselView = "carouselView";
		public static final String emptyCarouselView = "emptyCarouselView";
		public static final String detailViewHeader = "detailViewHeader";
		public static final String detailViewFooter = "detailViewFooter";
		public static final String listViewHeader = "listViewHeader";
		public static final String listViewFooter = "listViewFooter";
		public static final String menuListViewHeader = "menuListViewHeader";
		public static final String menuListViewFooter = "menuListViewFooter";
		public static final String emptyListViewHeader = "emptyListViewHeader";
		public static final String emptyListViewFooter = "emptyListViewFooter";
		public static final String canvases = "canvases";
		public static final String navigationView = "navigationView";
		public static final String photoGalleryDetailView = "photoGalleryDetailView";
		public static final String photoGalleryDetailViewFooter = "photoGalleryDetailViewFooter";
	}
	
	
	
	/**
	 * jo is the views object itself, not the config root. saveJO goes to the base class and to the
	 * classes menu. A null jo skips all lookups, so every field stays null.
	 */
	public ConfigJsonViewsData(JSONObject jo, boolean saveJO) 
	{
		super(jo, saveJO);

		if (jo != null)
		{
			// Each parseMcdViewConfig call logs "Not found: " plus the key and returns null when
			// the key is missing, so an optional view simply leaves its field null; view objects
			// built this way always get saveJO true.
			mListViewConfigData = MCDConfigJsonParser.parseMcdViewConfig(jo, ConfigJsonViewsNames.listView);		
			mSourceListConfigData = MCDConfigJsonParser.parseMcdViewConfig(jo, ConfigJsonViewsNames.itemSelectView);
			mListViewHeaderConfigData = MCDConfigJsonParser.parseMcdViewConfig(jo, ConfigJsonViewsNames.listViewHeader);
			mListViewFooterConfigData = MCDConfigJsonParser.parseMcdViewConfig(jo, ConfigJsonViewsNames.listViewFooter);
			mPhotoGalleryViewData = MCDConfigJsonParser.parseMcdViewConfig(jo, ConfigJsonViewsNames.photoGalleryListView);
			mEmptyListViewConfigData = MCDConfigJsonParser.parseMcdViewConfig(jo, ConfigJsonViewsNames.emptyListView);
			mDetailViewConfigData = MCDConfigJsonParser.parseMcdViewConfig(jo, ConfigJsonViewsNames.detailView);
			mInputViewConfigData = MCDConfigJsonParser.parseMcdViewConfig(jo, ConfigJsonViewsNames.inputView);
			mFoldersViewConfigData = MCDConfigJsonParser.parseMcdViewConfig(jo, ConfigJsonViewsNames.foldersView);
			// Unlike the view keys, the classes menu receives the caller's saveJO flag, and a
			// missing classesMenu key returns null without any log line.
			mClassesMenuConfigData = MCDConfigJsonParser.parseClassesMenu(jo, ConfigJsonViewsNames.classesMenu, saveJO);
			mMenuListViewConfigData = MCDConfigJsonParser.parseMcdViewConfig(jo, ConfigJsonViewsNames.menuListView);
			mCarouselViewConfigData = MCDConfigJsonParser.parseMcdViewConfig(jo, ConfigJsonViewsNames.carouselView);
			mEmptyCarouselViewConfigData = MCDConfigJsonParser.parseMcdViewConfig(jo, ConfigJsonViewsNames.emptyCarouselView);
			mMenuListViewHeaderConfigData = MCDConfigJsonParser.parseMcdViewConfig(jo, ConfigJsonViewsNames.menuListViewHeader);
			mMenuListViewFooterConfigData = MCDConfigJsonParser.parseMcdViewConfig(jo, ConfigJsonViewsNames.menuListViewFooter);
			mPhotoGalleryDetailViewFooterConfigData = MCDConfigJsonParser.parseMcdViewConfig(jo, ConfigJsonViewsNames.photoGalleryDetailViewFooter);
			mDetailViewHeaderConfigData = MCDConfigJsonParser.parseMcdViewConfig(jo, ConfigJsonViewsNames.detailViewHeader);
			mDetailViewFooterConfigData = MCDConfigJsonParser.parseMcdViewConfig(jo, ConfigJsonViewsNames.detailViewFooter);
			mEmptyListViewHeaderConfigData = MCDConfigJsonParser.parseMcdViewConfig(jo, ConfigJsonViewsNames.emptyListViewHeader);
			mEmptyListViewFooterConfigData = MCDConfigJsonParser.parseMcdViewConfig(jo, ConfigJsonViewsNames.emptyListViewFooter);
		}
	}
}
