/*
 * Maps module type names from the config data to the fully qualified fragment class names that
 * implement them. MCDModuleTypes holds the type strings and, in its static block, builds three
 * read-only tables (plain types, flex variants, custom native) from a package prefix plus relative
 * class paths. The outer map wraps those class names, keyed by type, in ModuleUtilities.ModuleInfo
 * with a per-entry flag, and gives flex variants composite keys such as
 * FlexModuleAugmentedReality. Initialization order matters: MODULE_PACKAGE must be set before the
 * map initializer runs, and MCDModuleTypes must not read outer fields during its own static setup.
 */
package com.lormeno.mobileapp.modules;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ModuleConstants {
	
	/**
	 * Prefix and suffix are kept apart so that a name can be placed between them, giving
	 * cna_config_ plus that name plus .json.
	 */
	public static final String JSON_FILENAME = "cna_config_";
	public static final String JSON_FILENAME_EXTENSION = ".json";
	
	public static final String URL_TO_LOAD = "urlToload";
	public static final String KEY_HAS_WEB_CONTROLS = "key_has_web_controls";
	
	/**
	 * Only statics live here, so no code outside this class can create an instance.
	 */
	private ModuleConstants() {}

	/**
	 * This evaluates to "com.lormeno.mobileapp.modules.". The trailing dot lets the tables
	 * append a relative name, so + "dcm.FlexModule" gives
	 * com.lormeno.mobileapp.modules.dcm.FlexModule. It is not a compile-time constant, so it
	 * holds null until this line runs.
	 */
	public static final String MODULE_PACKAGE = ModuleConstants.class.getPackage().getName() + ".";

	public static final String JSON_CONFIG = "json_config";

	/**
	 * Keep this declared after MODULE_PACKAGE, which the debug output below prints. Filling the map
	 * touches MCDModuleTypes, whose static block computes the same package prefix itself, so it
	 * never reads a field of this class before that field is set. The map is a mutable HashMap
	 * subclass filled by an instance initializer.
	 */
	protected static final Map<String, ModuleUtilities.ModuleInfo> MAP_MODULE_TYPE_TO_CLASS 
	= new HashMap<String, ModuleUtilities.ModuleInfo>() {

	{

		// This block is the anonymous subclass's instance initializer, so it runs during the outer
		// class's static initialization, the first time ModuleConstants is used, and the debug
		// output appears at that moment.
		if(DebugLog.isInDebugMode() ) {
			DebugLog.d("Setting up MAP_MODULE_TYPE_TO_CLASS table");
			DebugLog.d(MODULE_PACKAGE);
		}

		// Map.get returns null for an absent key, so a type put here but missing from MODULE_MAP
		// passes null to the ModuleInfo constructor instead of failing on this line.
		put( MCDModuleTypes.ACTION_CALL_MODULE, new ModuleUtilities.ModuleInfo( MCDModuleTypes.MODULE_MAP.get( MCDModuleTypes.ACTION_CALL_MODULE), false ) );
		put( MCDModuleTypes.ACTION_EMAIL_MODULE, new ModuleUtilities.ModuleInfo( MCDModuleTypes.MODULE_MAP.get( MCDModuleTypes.ACTION_EMAIL_MODULE), false ) );
		put( MCDModuleTypes.ACTION_MAP_MODULE, new ModuleUtilities.ModuleInfo( MCDModuleTypes.MODULE_MAP.get( MCDModuleTypes.ACTION_MAP_MODULE), false ) );

		put( MCDModuleTypes.USER_AUTHENTICATION_MODULE, new ModuleUtilities.ModuleInfo( MCDModuleTypes.MODULE_MAP.get( MCDModuleTypes.USER_AUTHENTICATION_MODULE), false ) );
		put( MCDModuleTypes.BOOKMARKS_MODULE, new ModuleUtilities.ModuleInfo( MCDModuleTypes.MODULE_MAP.get( MCDModuleTypes.BOOKMARKS_MODULE), false ) );
		put( MCDModuleTypes.CALC_BORROWING_MODULE, new ModuleUtilities.ModuleInfo( MCDModuleTypes.MODULE_MAP.get( MCDModuleTypes.CALC_BORROWING_MODULE), false ) );
		put( MCDModuleTypes.CHECKIN_MODULE, new ModuleUtilities.ModuleInfo( MCDModuleTypes.MODULE_MAP.get( MCDModuleTypes.CHECKIN_MODULE), false ) );
		// The second ModuleInfo argument is set entry by entry, true here and false for the action
		// types above; what it controls is decided inside ModuleInfo.
		put( MCDModuleTypes.CUSTOM_PAGE_MODULE, new ModuleUtilities.ModuleInfo( MCDModuleTypes.MODULE_MAP.get( MCDModuleTypes.CUSTOM_PAGE_MODULE), true ) );
		put( MCDModuleTypes.CUSTOM_TEXT_MODULE, new ModuleUtilities.ModuleInfo( MCDModuleTypes.MODULE_MAP.get( MCDModuleTypes.CUSTOM_TEXT_MODULE), false ) );
		put( MCDModuleTypes.END_USER_GENERATED_LIST_MODULE, new ModuleUtilities.ModuleInfo( MCDModuleTypes.MODULE_MAP.get( MCDModuleTypes.END_USER_GENERATED_LIST_MODULE), true ) );
		put( MCDModuleTypes.FLEX_MODULE, new ModuleUtilities.ModuleInfo( MCDModuleTypes.MODULE_MAP.get( MCDModuleTypes.FLEX_MODULE), true ) );
		put( MCDModuleTypes.FORM_SUBMIT_MODULE, new ModuleUtilities.ModuleInfo( MCDModuleTypes.MODULE_MAP.get( MCDModuleTypes.FORM_SUBMIT_MODULE), false ) );
		put( MCDModuleTypes.CUSTOM_MODULE, new ModuleUtilities.ModuleInfo( MCDModuleTypes.MODULE_MAP.get( MCDModuleTypes.CUSTOM_MODULE), false ) );
		put( MCDModuleTypes.HOW_I_FEEL_MODULE, new ModuleUtilities.ModuleInfo( MCDModuleTypes.MODULE_MAP.get( MCDModuleTypes.HOW_I_FEEL_MODULE), false ) );
		put( MCDModuleTypes.LIST_CONTENT_MODULE, new ModuleUtilities.ModuleInfo( MCDModuleTypes.MODULE_MAP.get( MCDModuleTypes.LIST_CONTENT_MODULE), true ) );
		put( MCDModuleTypes.LOCATIONS_LIST_MODULE, new ModuleUtilities.ModuleInfo( MCDModuleTypes.MODULE_MAP.get( MCDModuleTypes.LOCATIONS_LIST_MODULE), true ) );
		put( MCDModuleTypes.MENU_LIST_MODULE, new ModuleUtilities.ModuleInfo( MCDModuleTypes.MODULE_MAP.get( MCDModuleTypes.MENU_LIST_MODULE), false ) );
		put( MCDModuleTypes.PHOTO_GALLERY_LIST_MODULE, new ModuleUtilities.ModuleInfo( MCDModuleTypes.MODULE_MAP.get( MCDModuleTypes.PHOTO_GALLERY_LIST_MODULE), true ) );
		put( MCDModuleTypes.REGISTRATION_MODULE, new ModuleUtilities.ModuleInfo( MCDModuleTypes.MODULE_MAP.get( MCDModuleTypes.REGISTRATION_MODULE), true ) );
		put( MCDModuleTypes.CALC_REPAYMENT_MODULE, new ModuleUtilities.ModuleInfo( MCDModuleTypes.MODULE_MAP.get( MCDModuleTypes.CALC_REPAYMENT_MODULE), false ) );
		put( MCDModuleTypes.RSS_MODULE, new ModuleUtilities.ModuleInfo( MCDModuleTypes.MODULE_MAP.get( MCDModuleTypes.RSS_MODULE), true ) );
		put( MCDModuleTypes.HOW_I_FEEL_MODULE_EXERCISE_MODULE, new ModuleUtilities.ModuleInfo( MCDModuleTypes.MODULE_MAP.get( MCDModuleTypes.HOW_I_FEEL_MODULE_EXERCISE_MODULE), false ) );
		put( MCDModuleTypes.SETTINGS_MODULE, new ModuleUtilities.ModuleInfo( MCDModuleTypes.MODULE_MAP.get( MCDModuleTypes.SETTINGS_MODULE), false ) );
		put( MCDModuleTypes.CALC_STAMP_DUTY_MODULE, new ModuleUtilities.ModuleInfo( MCDModuleTypes.MODULE_MAP.get( MCDModuleTypes.CALC_STAMP_DUTY_MODULE), false ) );
		put( MCDModuleTypes.USER_SELECTED_ITEM_LIST_MODULE, new ModuleUtilities.ModuleInfo( MCDModuleTypes.MODULE_MAP.get( MCDModuleTypes.USER_SELECTED_ITEM_LIST_MODULE), true ) );
		put( MCDModuleTypes.WEB_APPLET_MODULE, new ModuleUtilities.ModuleInfo( MCDModuleTypes.MODULE_MAP.get( MCDModuleTypes.WEB_APPLET_MODULE), false ) );
		put( MCDModuleTypes.YOUTUBE_MODULE, new ModuleUtilities.ModuleInfo( MCDModuleTypes.MODULE_MAP.get( MCDModuleTypes.YOUTUBE_MODULE), true ) );
		// The key is the literal value of FLEX_MODULE_AUGMENTED_REALITY and equals the key
		// ModuleFactory builds by concatenation: data type FlexModule plus dcm type
		// AugmentedReality gives FlexModuleAugmentedReality, which resolves to MODULE_PACKAGE +
		// dcm.FlexModuleAR.
		put( "FlexModuleAugmentedReality", new ModuleUtilities.ModuleInfo( MCDModuleTypes.FLEX_MODULE_MAP.get( "AugmentedReality"), true ) );
		// Same scheme: FlexModule plus LocationsList gives this key and resolves to
		// dcm.FlexModuleLL, apart from the plain LocationsList type, which resolves to
		// lists.locationlist.LocationListModule.
		put( "FlexModuleLocationsList", new ModuleUtilities.ModuleInfo( MCDModuleTypes.FLEX_MODULE_MAP.get( "LocationsList"), true ) );
		// The literal equals CUSTOM_NATIVE_MODULE, and the class comes from the separate custom
		// native table, since MODULE_MAP has no CustomNative entry.
		put( "CustomNative", new ModuleUtilities.ModuleInfo( MCDModuleTypes.CUSTOM_NATIVE_MODULE_MAP.get( MCDModuleTypes.CUSTOM_NATIVE_MODULE), true ) );
	}

	};

	public static final String THIRD_PARTY_MODULE_CLASS_NAME = "FragmentClassName";


	// ================================================================================================================
	// The Key names can be changed but the values must match the module type names in the config data.
	// ================================================================================================================
	public static class MCDModuleTypes {
		public static final String ACTION_CALL_MODULE = "ActionCall"; 
		public static final String ACTION_EMAIL_MODULE = "ActionEmail"; 
		public static final String ACTION_MAP_MODULE = "ActionMap"; 
		public static final String USER_AUTHENTICATION_MODULE = "UserAuthentication"; 
		public static final String BOOKMARKS_MODULE = "Bookmarks"; 
		public static final String CALC_BORROWING_MODULE = "CalcBorrowingCapacity"; 
		public static final String CALC_REPAYMENT_MODULE = "CalcRepayment";
		public static final String CALC_STAMP_DUTY_MODULE = "CalcStampDuty";
		/**
		 * The config name for the check-in module is SMQRViewController, not a name built from
		 * Checkin, so trace a config entry by this value rather than by the constant's name.
		 */
		public static final String CHECKIN_MODULE = "SMQRViewController"; 
		public static final String CUSTOM_PAGE_MODULE = "CustomPage"; 
		public static final String CUSTOM_TEXT_MODULE = "CustomText"; 
		public static final String END_USER_GENERATED_LIST_MODULE = "EndUserList";
		public static final String FLEX_MODULE = "FlexModule";
		public static final String FORM_SUBMIT_MODULE = "EmailSubmitForm";
		public static final String CUSTOM_MODULE = "CustomModule";
		public static final String HOW_I_FEEL_MODULE = "HIFViewController";
		public static final String HOW_I_FEEL_MODULE_EXERCISE_MODULE = "HIFViewControllerHCHC";
		public static final String LIST_CONTENT_MODULE = "ListContent"; 
		public static final String LOCATIONS_LIST_MODULE = "LocationsList";
		public static final String MENU_LIST_MODULE = "MenuList";
		public static final String PHOTO_GALLERY_LIST_MODULE = "PhotoGalleryListModule";
		public static final String REGISTRATION_MODULE = "Registration"; 
		public static final String RSS_MODULE = "RSS"; 
		public static final String SETTINGS_MODULE = "Settings"; 
		public static final String USER_SELECTED_ITEM_LIST_MODULE = "UserSelectedItemList";
		public static final String WEB_APPLET_MODULE = "Applet";
		public static final String YOUTUBE_MODULE = "YouTube";
		/**
		 * These three are not keys of MODULE_MAP; among the tables in this file they appear as
		 * keys only in the outer map, which takes their classes from FLEX_MODULE_MAP and
		 * CUSTOM_NATIVE_MODULE_MAP.
		 */
		public static final String FLEX_MODULE_AUGMENTED_REALITY = "FlexModuleAugmentedReality";
		public static final String FLEX_MODULE_LOCATION_LIST = "FlexModuleLocationsList";
		public static final String CUSTOM_NATIVE_MODULE = "CustomNative";



		// Lookup tables from module type to the fragment class that implements it.
		final static public Map<String, String> MODULE_MAP;
		final static public Map<String, String> FLEX_MODULE_MAP;
		final static public Map<String, String> CUSTOM_NATIVE_MODULE_MAP;


		static {

			// Each value is MODULE_PACKAGE plus a path relative to it. These are plain strings, so
			// a moved or renamed class is not caught at build time, only when the name fails to
			// load.
			// Computed locally so that using this class first does not start initializing the outer
			// class, whose map initializer reads MODULE_MAP before it is assigned here.
			final String MODULE_PACKAGE = ModuleConstants.class.getPackage().getName() + ".";
			// Filled in a local map and wrapped only after every put, so the public field is never
			// seen half filled; callers get an unmodifiable view, and a put on it throws
			// UnsupportedOperationException.
			Map<String, String> aMap = new HashMap<String, String>();

			aMap.put( ACTION_CALL_MODULE, MODULE_PACKAGE + "activitylauncher.activities.ActionCallModule" ); 
			aMap.put( ACTION_EMAIL_MODULE, MODULE_PACKAGE + "activitylauncher.activities.ActionEmailModule" ); 
			aMap.put( ACTION_MAP_MODULE , MODULE_PACKAGE + "activitylauncher.activities.ActionMapModule" ); 

			aMap.put( BOOKMARKS_MODULE, MODULE_PACKAGE + "lists.bookmarks.BookmarksModule" ); 
			aMap.put( CALC_BORROWING_MODULE, MODULE_PACKAGE + "calculators.BorrowingCalculatorModule" ); 
			aMap.put( CALC_REPAYMENT_MODULE, MODULE_PACKAGE + "calculators.RepaymentCalculatorModule" ); 
			aMap.put( CALC_STAMP_DUTY_MODULE, MODULE_PACKAGE + "calculators.StampDutyCalculatorModule" ); 
			// The CustomModule type resolves to hs.HomeScreenModule, a class name unlike the type
			// string, so look a type up here rather than guessing its class from the name.
			aMap.put( CUSTOM_MODULE, MODULE_PACKAGE + "hs.HomeScreenModule" );
			aMap.put( CUSTOM_PAGE_MODULE, MODULE_PACKAGE + "custompage.CustomPageModule" ); 
			aMap.put( CUSTOM_TEXT_MODULE, MODULE_PACKAGE + "customtext.CustomTextModule" ); 

			aMap.put( CHECKIN_MODULE, MODULE_PACKAGE + "checkin.CheckinModule" );
			aMap.put( END_USER_GENERATED_LIST_MODULE, MODULE_PACKAGE + "lists.eugl.EUGLModule" ); 
			aMap.put( FLEX_MODULE, MODULE_PACKAGE + "dcm.FlexModule" ); 
			aMap.put( FORM_SUBMIT_MODULE, MODULE_PACKAGE + "form.FormSubmitModule" ); 

			aMap.put( HOW_I_FEEL_MODULE, MODULE_PACKAGE + "howifeel.HowIFeelModule" ); 
			// Same simple class name as the HIFViewController entry above but a different package,
			// so the two are told apart only by their full names.
			aMap.put( HOW_I_FEEL_MODULE_EXERCISE_MODULE, MODULE_PACKAGE + "howifeelexercise.HowIFeelModule" ); 
			aMap.put( LIST_CONTENT_MODULE, MODULE_PACKAGE + "lists.listcontent.ListContentModule" ); 
			aMap.put( LOCATIONS_LIST_MODULE, MODULE_PACKAGE + "lists.locationlist.LocationListModule" ); 
			aMap.put( MENU_LIST_MODULE, MODULE_PACKAGE + "lists.menulist.MenuListModule" ); 
			aMap.put( PHOTO_GALLERY_LIST_MODULE, MODULE_PACKAGE + "lists.photogallery.PhotoGalleryModule" ); 

			aMap.put( RSS_MODULE, MODULE_PACKAGE + "lists.rssfeed.RssFeedModule" ); 
			aMap.put( REGISTRATION_MODULE, MODULE_PACKAGE + "registration.RegistrationModule" );
			aMap.put( SETTINGS_MODULE, MODULE_PACKAGE + "activitylauncher.activities.SettingsModule" ); 
			aMap.put( USER_AUTHENTICATION_MODULE, MODULE_PACKAGE + "authentication.AuthenticationModule" ); 
			aMap.put( USER_SELECTED_ITEM_LIST_MODULE, MODULE_PACKAGE + "lists.usil.USILModule" ); 
			aMap.put( WEB_APPLET_MODULE, MODULE_PACKAGE + "webapplet.WebAppletModule" ); 

			aMap.put( YOUTUBE_MODULE, MODULE_PACKAGE + "lists.socialmedia.YouTubeModule" ); 

			// As a static final field, MODULE_MAP must be assigned exactly once in this block; it
			// stays unassigned until this line, which is why the outer map must not be built from
			// inside this block.
			MODULE_MAP = Collections.unmodifiableMap( aMap );




			Map<String, String> flexMap = new HashMap<String, String>();

			// Keys are the dcm type strings, matching the AppConstants.DCMTypes values;
			// ModuleFactory tests them with containsKey before it builds a composite key.
			flexMap.put("AugmentedReality", MODULE_PACKAGE + "dcm.FlexModuleAR"); 
			flexMap.put("LocationsList", MODULE_PACKAGE + "dcm.FlexModuleLL"); 

			FLEX_MODULE_MAP = Collections.unmodifiableMap( flexMap );




			// A separate single-entry table: MODULE_MAP.get with CustomNative returns null, so
			// only this table and the outer map resolve that type.
			Map<String, String> customNativeMap = new HashMap<String, String>();
			customNativeMap.put( CUSTOM_NATIVE_MODULE, MODULE_PACKAGE + "customnative.CustomNativeModule" );

			CUSTOM_NATIVE_MODULE_MAP = Collections.unmodifiableMap( customNativeMap );
		}

	}

}
