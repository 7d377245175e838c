/*
 * Gathers the app's fixed strings, memory thresholds and loader ids as constants, next to a few
 * mutable static fields (usable screen size, auth data, image sizes, first-load flag) that any
 * code in the process can read and assign. Nested classes group constants by use: loader ids,
 * status strings, flex data types, preference keys, and reboot and UI switches.
 */
package com.lormeno.mobileapp.global;

import android.support.v4.app.FragmentTransaction;

public final class AppConstants {

    public static final String ANALYTICS_DETAIL_VIEW = "DetailView";
    public static final String ANALYTICS_EMPTY_VIEW = "EmptyView";
    public static final String ANALYTICS_INPUT_VIEW = "InputView";
    public static final String ANALYTICS_LIST_VIEW = "ListView";
    public static final String ANALYTICS_PHOTOCAPTURE_VIEW = "PhotoCaptureView";
    public static final String ANALYTICS_SOURCELIST_VIEW = "ItemSelectListView";

	public static final long AVG_MEMORY_DEVICE = 520000000L; // ~520Meg

    /**
     * toggle on or off the dev options application wide
     * */

    public static final boolean DEBUG_TRACE = false;
    /**
     * -1 stands for no position, a value no zero-based index can take.
     */
    public static final int INVALID_INDEX = -1;

	public static final long LOW_MEMORY_DEVICE = 300000000L; // ~300Meg
	/**
	 * Being long, an int number of seconds multiplied by this is computed in long, so the product
	 * stays exact beyond 2147483 seconds, where an int millisecond value would overflow.
	 */
	public static final long MILLISECONDS_IN_A_SECOND = 1000L;
	public static final String PACKAGE_ID = "PackageId";
	public static final String TRUE = "true";

	/**
	 * Nothing here assigns these; until other code does, the ints hold 0, authToken holds null and
	 * isFirstLoaded holds true.
	 */
	public static int USABLE_HEIGHT;
	public static int USABLE_WIDTH;
	public static int authStartTime;
	public static int authTimeout;
	public static String authToken;
	public static boolean isFirstLoaded = true;
	public static int actionBarPosition = 0;
	public static int imageMediumSize = 0;
	public static int imageThumbnailSize = 0;

	/**
	 * Distinct ids from 1001 to 1006; a new loader needs an unused number so that two loaders
	 * never share an id.
	 */
	public static final class LoaderID {
		public static final int LOADER_BOOKMARKS = 1006;
		public static final int LOADER_EUGL = 1005;
		public static final int LOADER_FOLDERS = 1003;
		public static final int LOADER_LISTDATA = 1002;
		public static final int LOADER_MSGLIST = 1001;
		public static final int LOADER_USIL = 1004;
	}

    public final static class Messages
    {
        // OK and ERROR messages
        public static final String OK = "ok";
        public final static String ERROR = "error";
    }

    /**
     * Two of these values equal FLEX_MODULE_MAP keys, so AugmentedReality and LocationsList select
     * a flex variant in ModuleFactory, while StandardList has no key there and falls back to the
     * plain module type.
     */
    public static final class DCMTypes
    {
        public static final String DCM_TYPE_STANDARD_LIST = "StandardList";
        public static final String DCM_TYPE_AUGMENTED_REALITY = "AugmentedReality";
        public static final String DCM_TYPE_LOCATION_LIST = "LocationsList";
    }

    public static final class SharedPrefs {
		public static final String APP_SHARED_PREFS = "com.lormeno.app_shared_prefs";
		public static final String REGISTRATION_PREF = "RegistrationPrefs";

        public static final String saved_content_section_key = "savedContentSection";
        public static final String saved_content_preferences_key = "saveContent";
        public static final String MUG = "MUG";
        public static final String MDG = "MDG";


    }

    public final static class RebootOptions 
    {
        public static final boolean START_DCM_SYNC_SERVER = false;
    }

    public static final class UIOptions
    {
        //We can output view in portrait only.
        public static final boolean ENABLE_AUTO_ROTATE_SETTINGS = false;

        //View load with defined orientation as default
        public static final boolean DEFAULT_ROTATION_SETTING = false;

        //Module transition type
        public static final int APP_FRAGMENT_TRANSACTION_STYLE = FragmentTransaction.TRANSIT_FRAGMENT_FADE;
    }		

	}
