/*
 * Static helpers that the module screens share, built around one registry,
 * ModuleConstants.MAP_MODULE_TYPE_TO_CLASS, which maps a module type string to a ModuleInfo
 * record. A custom-native type string is formed by getModuleType or getCustomNativeType, and it
 * can only be found in the registry after registerCustomNativeModule has read that module's JSON
 * asset and added the entry. The launch methods each build a fragment with an argument bundle and
 * pass it to SmartActivityBase.launchModuleContainer. Other helpers walk the activity's fixed view
 * tree to find the content, header, footer and DCM list views, toggle the navigation panel, build
 * options-menu items from data-type strings, and read rows through the module's data tables. The
 * only mutable static state is the registry map and the cached navigation animation.
 */
package com.lormeno.mobileapp.modules;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.components.SmartBookmarks;
import com.lormeno.mobileapp.components.SmartOptionsMenuItem;
import com.lormeno.mobileapp.components.customeralerts.CustomAlertManager;
import com.lormeno.mobileapp.config_json.AndroidAppConfigJsonData;
import com.lormeno.mobileapp.config_json.ConfigJsonClassOptionData;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.ConfigJsonFieldData;
import com.lormeno.mobileapp.config_json.ConfigJsonSharableFieldData;
import com.lormeno.mobileapp.database.tables.ClassOptionsTable;
import com.lormeno.mobileapp.database.tables.ConfigJsonModulesTable;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.fragments.mapfragments.SmartButtonMapFragment;
import com.lormeno.mobileapp.modules.activitylauncher.activities.ActionPlayAudioModule;
import com.lormeno.mobileapp.modules.activitylauncher.activities.ActionPlayVideoModule;
import com.lormeno.mobileapp.modules.activitylauncher.activities.sharemodule.SharingModule;
import com.lormeno.mobileapp.modules.customtext.CustomTextModule;
import com.lormeno.mobileapp.modules.dcm.views.lists.DCMListViewFragment;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.ui.components.ComponentConstants;
import com.lormeno.mobileapp.ui.components.ComponentInterface;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.lormeno.mobileapp.utilities.imagemanager.ImageManager;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Various utility methods supporting loading of modules
 */
public final class ModuleUtilities {

	/**
	 * The private constructor stops the class from being instantiated, because its helpers are all
	 * called statically.
	 */
	private ModuleUtilities() {
	}

	/**
	 * Get the module name associated with a module type. This is used for any module lookups that require use of class name
	 * 
	 * @param moduleTypeStr module type
	 * @return class name, or null if not found
	 */
	public static String getModuleClassName(String moduleTypeStr) {
		// Returns null only when the type has no registry entry; a registered ModuleInfo never
		// returns null, because setClassName turns a null name into an empty string.
		String result = null;

		final ModuleInfo info = getModuleInfo(moduleTypeStr);
		if (info != null) {
			result = info.getClassName();
		}
		return result;
	}

	/**
	 * This is a plain map lookup with no type rewriting. For a custom-native module the caller
	 * must pass the key from getModuleType, such as "CustomNative_42", and that key exists only
	 * after registerCustomNativeModule has stored it.
	 */
	public static ModuleInfo getModuleInfo(String moduleTypeStr) {
		return ModuleConstants.MAP_MODULE_TYPE_TO_CLASS.get(moduleTypeStr);
	}

	/**
	 * The choice between the two launch paths depends only on the component. The web-controls path
	 * hands the url straight to CustomTextModule.newInstance(true, url) without checking it, while
	 * the fallback path checks the url and records whether the activity is a UDF screen.
	 */
	public static void launchWebview(SmartActivityBase smartActivity, String url,
			ComponentInterface component) {

		// A null component is treated as having no web controls, so it always takes the
		// two-argument overload.
		final boolean hasWebControls = component != null && component.getWebControls() ? true
				: false;
		if (hasWebControls) {

			final CustomTextModule frag = CustomTextModule.newInstance(true, url);
			smartActivity.launchModuleContainer(frag, true);
		} else {
			launchWebview(smartActivity, url);
		}

	}

	/** returns the module ID to be used to fetch the main screen */
	public static String getIdForMainScreen(Context context) {
		// The first tab's id wins whenever the tabs config is present and non-empty. Only an app
		// with no tabs falls back to the home-screen module id stored in ConfigJsonModulesTable.
		// appData is dereferenced without a check, so this relies on the prefs call returning an
		// object.
		String id = null;

		final AndroidAppConfigJsonData appData = AppConfigDataPrefs
				.getAppConfigDataFromPrefs(context);
		if (appData.tabsConfigData != null && appData.tabsConfigData.length > 0) {
			id = appData.tabsConfigData[0].id;
		} else {
			final ConfigJsonModulesTable configJsonModulesTable = ConfigJsonModulesTable
					.getInstance(context);
			id = configJsonModulesTable.getHsModuleId();
		}

		return id;
	}

	/**
	 * Returns the type in a format that can be used in things like maps
	 * 
	 * @param moduleTypeStr generic type
	 * @param mboid module ID
	 * @return specific type
	 */
	public static String getModuleType(String moduleTypeStr, String mboid) {

		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "getModuleType()", moduleTypeStr, mboid);
		}

		String type;

		// Only the exact, case-sensitive string "CustomNative" is rewritten. For example,
		// ("CustomNative", "42") gives "CustomNative_42", while ("List", "42") gives "List" and
		// the mboid is ignored.
		if ("CustomNative".equals(moduleTypeStr)) {
			type = getCustomNativeType(mboid);
		} else {
			type = moduleTypeStr;
		}

		if (DebugLog.isInDebugMode()) {
			DebugLog.v("---", type);
		}

		return type;
	}

	/**
	 * Get the type to be used for a particular CNA module
	 * 
	 * @param mboid module ID
	 * @return type
	 */
	public static String getCustomNativeType(String mboid) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "getCustomNativeType()", mboid);
		}

		// String concatenation turns a null mboid into "CustomNative_null" rather than throwing.
		final String type = "CustomNative_" + mboid;

		if (DebugLog.isInDebugMode()) {
			DebugLog.v("---", type);
		}

		return type;
	}

	/**
	 * Registers a CNA implementation with the built-in {@link ModuleConstants#MAP_MODULE_TYPE_TO_CLASS} collection, unless the type is
	 * already registered.
	 * <p>
	 * <b>Note:</b> This routine actually loads the CNA-related JSON to extract the fragment class name.
	 * 
	 * @param activity the activity
	 * @param mboid module id
	 */
	public static void registerCustomNativeModule(final Activity activity, String mboid) {

		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "registerCustomNativeModule()", activity, mboid);
		}

		// Load the CNA-related configuration file from the assets directory
		final StringBuilder filename = new StringBuilder("cna_config_")
				.append(mboid).append(".json");

		// A missing or unparsable asset gives null, and in that case nothing is registered and no
		// error reaches the caller.
		final JSONObject jsonObject = loadJsonFromAssets(activity, filename);
		if (jsonObject != null) {

			final String moduleType = getCustomNativeType(mboid);
			// The first registration of a type wins: later calls for the same mboid neither reload
			// the asset into the map nor overwrite the entry.
			if (!ModuleConstants.MAP_MODULE_TYPE_TO_CLASS.containsKey(moduleType)) {

				// Retrieve the fragment class name
				final String className = jsonObject.optString("FragmentClassName");
				// moduleType always starts with the "CustomNative_" prefix, so in practice only
				// the class-name check can reject the entry.
				if (!TextUtils.isEmpty(moduleType) && !TextUtils.isEmpty(className)) {
					final ModuleInfo moduleInfo = new ModuleInfo(className);

					final Bundle bundle = new Bundle();
					// The whole parsed config is stored as a string under "json_config" in the
					// ModuleInfo bundle, so it travels with the registry entry.
					bundle.putString("json_config", jsonObject.toString());
					moduleInfo.setBundle(bundle);
					ModuleConstants.MAP_MODULE_TYPE_TO_CLASS.put(moduleType, moduleInfo);
				}
			}
		}
	}

	/**
	 * Returns null when the activity is null, when the name is null or empty, when the asset
	 * cannot be read, or when its contents are not a JSON object. Every failure is logged through
	 * DebugLog instead of being thrown.
	 */
	public static JSONObject loadJsonFromAssets(final Activity activity, StringBuilder filename) {

		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "loadJsonFromAsset()", activity, filename);
		}

		JSONObject jsonObject = null;

		// A null builder becomes an empty name, which the isEmpty check then rejects.
		final String file = filename != null ? filename.toString() : "";
		if (activity != null && !TextUtils.isEmpty(file)) {

			InputStream is = null;
			try {
				is = activity.getAssets().open(file);
				// The buffer is sized from available() and filled by a single read. The bytes are
				// then decoded as UTF-8.
				final int size = is.available();
				final byte[] buffer = new byte[size];

				// numOfBytes is only logged; the decoded string is built from the whole buffer.
				final int numOfBytes = is.read(buffer);
				final String jsonString = new String(buffer, "UTF-8");

				if (DebugLog.isInDebugMode()) {
					DebugLog.d("numOfBytes", numOfBytes);
					DebugLog.d("jsonString", jsonString);
				}
				jsonObject = new JSONObject(jsonString);
			} catch (IOException ex) {
				DebugLog.ex(ex);
			} catch (JSONException ex) {
				DebugLog.ex(ex);
			} finally {
				// The stream is closed on success and on both failure paths; a failure to close is
				// only logged and does not change the result.
				if (is != null)
					try {
						is.close();
					} catch (IOException ex) {
						DebugLog.ex(ex);
					}
			}
		}

		if (DebugLog.isInDebugMode()) {
			DebugLog.v("---", jsonObject);
		}

		return jsonObject;
	}

	/**
	 * Loads the webpage that is specified in the URL
	 * 
	 * @param smartActivity
	 * @param url
	 */
	public static void launchWebview(SmartActivityBase smartActivity, String url) {

		// Nothing happens when AppUtility.isValidString rejects the url.
		CustomTextModule frag;
		if (AppUtility.isValidString(url)) {

			frag = CustomTextModule.newInstance(false, url);
			// The bundle created by newInstance is reused so that its own arguments are kept, and
			// the UDF flag is added to it. The key string must match exactly what the fragment
			// reads.
			final Bundle args = frag.getArguments();
			args.putBoolean("laucnhed_from_udf", smartActivity.getIsUDF());
			frag.setArguments(args);

			smartActivity.launchModuleContainer(frag, true);
		}
	}

	/**
	 * Loads the URI in an audio player
	 * 
	 * @param activity
	 * @param uri
	 */
	public static void launchAudioPlayer(SmartActivityBase activity, String uri) {

		// An invalid uri is ignored. A valid one reaches ActionPlayAudioModule under the key
		// "audioURI".
		if (AppUtility.isValidString(uri)) {

			final Bundle args = new Bundle();
			args.putString("audioURI", uri);

			final ActionPlayAudioModule module = new ActionPlayAudioModule();
			module.setArguments(args);
			activity.launchModuleContainer(module, true);
		}
	}

	/**
	 * Loads the URI in a video player
	 * 
	 * @param activity
	 * @param uri
	 */
	public static void launchVideoPlayer(SmartActivityBase activity, String uri) {

		// This mirrors launchAudioPlayer, with the key "videoURI" and ActionPlayVideoModule.
		if (AppUtility.isValidString(uri)) {

			final Bundle args = new Bundle();
			args.putString("videoURI", uri);

			final ActionPlayVideoModule module = new ActionPlayVideoModule();
			module.setArguments(args);
			activity.launchModuleContainer(module, true);
		}
	}

	/**
	 * Gathers the shareable fields data configured in the JSON configuration data and launches the sharing module with it
	 * 
	 * @param smartActivity
	 * @param configJsonData
	 * @param viewLayoutList
	 */
	public static void launchAndroidSharing(SmartActivityBase smartActivity,
			ConfigJsonDCMData configJsonData, List<View> viewLayoutList) {

		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "launchAndroidSharing()", smartActivity, configJsonData, "---");
		}

		// configJsonData must be non-null. The bundle holds only the shareable fields that some
		// view in viewLayoutList could supply, such as the list built by getCurrentViewLayout.
		final Bundle args = retrieveShareableFieldsData(configJsonData.sharableFields, viewLayoutList);

		final SharingModule module = new SharingModule();
		module.setArguments(args);
		smartActivity.launchModuleContainer(module, true);
	}

	/**
	 * Launches a map of the items in the current DCM list, using the first address field of the module
	 * 
	 * @param smartActivity - the SmartActivity
	 * @param dcmData - the DCM configuration data
	 */
	public static void launchMapFragment(SmartActivityBase smartActivity, ConfigJsonDCMData dcmData) {
		// The first field whose mDataType equals the name of ComponentType.text_address supplies
		// the column name. If no field matches, addressColumn stays null and no map is launched.
		String addressColumn = null;
		for (ConfigJsonFieldData fieldData : dcmData.fields.mFieldDataArr) {
			if (ComponentConstants.ComponentType.text_address.toString().equals(fieldData.mDataType)) {
				addressColumn = fieldData.mColName;
				break;
			}
		}

		// The list view is found by walking the fixed view path in getCurrentDCMListView, and its
		// adapter is cast to SmartArrayAdapter to reach the loaded rows.
		final ListView listView = (ListView) getCurrentDCMListView(smartActivity);
		if (addressColumn != null) {
			// The rows are placed in a new ArrayList, so the map fragment gets its own list
			// object; the ContentValues elements are the same objects the adapter holds.
			final ArrayList<ContentValues> valuesAL = new ArrayList<ContentValues>();

			final DCMListViewFragment.SmartArrayAdapter arrayAdapter = (DCMListViewFragment.SmartArrayAdapter) listView
					.getAdapter();
			if (arrayAdapter.getItems() != null) {
				valuesAL.addAll(arrayAdapter.getItems());
			}

			final SmartButtonMapFragment frag = SmartButtonMapFragment.newInstance(valuesAL,
					addressColumn);
			smartActivity.launchModuleContainer(frag, true);
		}
	}

	/**
	 * Passing -1 as transit means no transition is set, because the three-argument overload
	 * applies transit only when it is >= 0.
	 */
	public static void replaceFragment(FragmentActivity activity, int id, Fragment fragment,
			boolean addToBackStack) {
		replaceFragment(activity, id, fragment, -1, addToBackStack);
	}

	/**
	 * A null tag makes the full overload use the untagged replace, so such a fragment cannot later
	 * be found with getFragmentByTag.
	 */
	public static void replaceFragment(FragmentActivity activity, int id, Fragment fragment,
			int transit, boolean addToBackStack) {

		replaceFragment(activity, id, fragment, null, transit, addToBackStack);
	}

	/**
	 * This does nothing for a null activity. For example, replaceFragment(a, id, f, true) reaches
	 * here with tag null and transit -1, so it calls replace(id, f), sets no transition, pushes an
	 * unnamed back-stack entry and commits.
	 */
	public static void replaceFragment(FragmentActivity activity, int id, Fragment fragment,
			String tag, int transit, boolean addToBackStack) {

		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "replaceFragment()", activity, id, fragment, transit, addToBackStack,
					"---");
		}

		if (activity != null) {
			final FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager()
					.beginTransaction();
			if (fragmentTransaction != null) {

				if (AppUtility.isValidString(tag)) {
					fragmentTransaction.replace(id, fragment, tag);
				} else {
					fragmentTransaction.replace(id, fragment);
				}

				if (transit >= 0) {
					fragmentTransaction.setTransition(transit);
				}
				if (addToBackStack) {
					fragmentTransaction.addToBackStack(null);
				}
				// commit() schedules the transaction on the main thread, so the new fragment is
				// not in place at the moment this method returns.
				fragmentTransaction.commit();
			}
		}
	}

	public static Fragment getFragmentByTag(FragmentActivity activity, String tag) {
		// The activity must be non-null. findFragmentByTag returns null when no fragment was added
		// with that tag.
		final FragmentManager fm = activity.getSupportFragmentManager();
		return fm.findFragmentByTag(tag);
	}

	/**
	 * Gather the shareable fields data from the layout and return them in a bundle
	 * 
	 * @param shareableFields
	 * @param viewLayoutList
	 * @return
	 */
	public static Bundle retrieveShareableFieldsData(
			ConfigJsonSharableFieldData shareableFields, List<View> viewLayoutList) {

		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "retrieveShareableFieldsData()", shareableFields, viewLayoutList);
		}

		// The bundle only gets a key when a value is found, so absent fields are missing from the
		// bundle rather than mapped to null.
		final Bundle args = new Bundle();

		String caption = null;
		String description = null;
		String dateStart = null;
		String dateEnd = null;
		String hashtag = null;
		String link = null;
		String name = null;
		String picture = null;
		String source = null;
		String timeStart = null;
		String timeEnd = null;

		// Views are visited in list order, and for each field the first non-null value wins; later
		// views are asked only for fields that are still missing. For example, if the content view
		// gives caption "A" and the header gives "B", the bundle holds "A". viewLayoutList must be
		// non-null, but its elements may be null.
		for (View view : viewLayoutList) {
			ViewInterface layoutView = null;

			// Each entry is used directly if it is a ViewInterface, or through its first child if
			// it is a ScrollView wrapping one. Any other view, including a null entry, leaves
			// layoutView null and is skipped.
			if (view instanceof ViewInterface) {

				layoutView = (ViewInterface) view;
			} else if (view instanceof ScrollView) {
				final View childView = ((ScrollView) view).getChildAt(0);
				if (childView instanceof ViewInterface) {
					layoutView = ((ViewInterface) childView);
				}
			}
			DebugLog.d(layoutView);
			if (layoutView != null) {
				if (caption == null) {
					caption = layoutView.getContentValueByColumn(shareableFields.mCaption);
					if (caption != null)
						args.putString("caption", caption);
				}
				if (description == null) {
					description = layoutView.getContentValueByColumn(shareableFields.mDescription);
					if (description != null)
						args.putString("description", description);
				}
				if (dateStart == null) {
					dateStart = layoutView.getContentValueByColumn(shareableFields.mDateStart);
					if (dateStart != null)
						args.putString("datestart", dateStart);
				}
				if (dateEnd == null) {
					dateEnd = layoutView.getContentValueByColumn(shareableFields.mDateEnd);
					if (dateEnd != null)
						args.putString("dateend", dateEnd);
				}
				if (hashtag == null) {
					hashtag = layoutView.getContentValueByColumn(shareableFields.mHashTag);
					if (hashtag != null)
						args.putString("hashtag", hashtag);
				}
				if (link == null) {
					link = layoutView.getContentValueByColumn(shareableFields.mLink);
					if (link != null)
						args.putString("link", link);
				}
				if (name == null) {
					name = layoutView.getContentValueByColumn(shareableFields.mName);
					if (name != null)
						args.putString("name", name);
				}
				if (picture == null) {
					picture = layoutView.getContentValueByColumn(shareableFields.mPicture);
					if (picture != null)
						args.putString("picture", picture);
				}
				if (source == null) {
					source = layoutView.getContentValueByColumn(shareableFields.mSource);
					if (source != null)
						args.putString("source", source);
				}
				if (timeStart == null) {
					timeStart = layoutView.getContentValueByColumn(shareableFields.mTimeStart);
					if (timeStart != null)
						args.putString("timestart", timeStart);
				}
				if (timeEnd == null) {
					timeEnd = layoutView.getContentValueByColumn(shareableFields.mTimeEnd);
					if (timeEnd != null)
						args.putString("timeend", timeEnd);
				}
			}
		}

		if (DebugLog.isInDebugMode()) {
			DebugLog.v("---", args);
		}

		return args;
	}

	/** retrieves the latitude/longitude pass it to the map module as bundle */
	public static Bundle retrieveLatitudeLongitudeData(ComponentInterface component) {

		// This reads the component's "Latitude" and "Longitude" metadata, and a missing value is
		// left out of the bundle.
		final Bundle args = new Bundle();
		final String latitude = component.getMetaData("Latitude");
		final String longitude = component.getMetaData("Longitude");
		if (latitude != null)
			args.putString("Latitude", latitude);
		if (longitude != null)
			args.putString("Longitude", longitude);

		return args;
	}

	/**
	 * retrieves the latitude/longitude for a specific UDF module or a DCM module
	 * 
	 * @param activity
	 * @param mboId
	 * @param guid
	 * @param isDCM
	 * @return
	 */
	public static Bundle retrieveLatitudeLongitudeData(SmartActivityBase activity, String mboId,
			String guid, boolean isDCM) {

		final Bundle args = new Bundle();
		// A null guid returns an empty bundle without querying any table.
		if (guid != null) {
			ListDataTable dataTable = null;
			String guidColumn = null;
			// DCM data lives in FlexModuleDataTable keyed by the "GUID" column, and other list
			// data lives in ListDataTable keyed by "guid". The column name has to match its table.
			if (isDCM) {
				dataTable = new FlexModuleDataTable(activity, mboId);
				guidColumn = "GUID";
			} else {
				dataTable = new ListDataTable(activity, mboId);
				guidColumn = "guid";
			}
			final String[] selectionArgs = { guid };
			final ArrayList<ContentValues> valuesAL = dataTable.getContentValuesByColumn(
					guidColumn, selectionArgs, null);
			// Only the first matching row is used. Unlike the component overload, both keys are
			// always written once a row is found, even when getAsString gives null because the row
			// lacks that column.
			if (valuesAL != null && valuesAL.size() > 0) {
				final String latitude = valuesAL.get(0).getAsString("Latitude");
				final String longitude = valuesAL.get(0).getAsString("Longitude");
				args.putString("Latitude", latitude);
				args.putString("Longitude", longitude);
			}
		}

		return args;
	}

	/**
	 * removes the navigation view from the activity if it exists
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean removeNavigationViews(SmartActivityBase activity) {

		// This returns true only when the panel exists and had children to remove. In every other
		// case it returns false and leaves the view untouched.
		final RelativeLayout navigationRight = (RelativeLayout) activity
				.findViewById(R.id.navigation_view);
		boolean returnValue = false;
		if (navigationRight != null) {
			if (navigationRight.getChildCount() > 0) {

				// The panel is hidden before its children are cleared. This leaves it with zero
				// children, so setVisibilityNavigationView and navigationViewVisible then treat it
				// as absent.
				navigationRight.setVisibility(View.GONE);
				// remove all the views from navigation
				navigationRight.removeAllViews();

				returnValue = true;
			}
		}
		return returnValue;
	}

	/**
	 * sets the visibility of a navigation layout
	 * 
	 * @param activity
	 */
	public static void setVisibilityNavigationView(SmartActivityBase activity) {

		// This toggles the navigation panel and does nothing when the panel is missing or empty.
		final RelativeLayout navigationRight = (RelativeLayout) activity
				.findViewById(R.id.navigation_view);

		final ListView navigationMenu = (ListView) activity.findViewById(R.id.listView);
		final RelativeLayout navigationGradient = (RelativeLayout) activity
				.findViewById(R.id.smartNavigationGradient);
		if (navigationRight != null) {
			if (navigationRight.getChildCount() > 0) {
				if (navigationRight.getVisibility() == View.VISIBLE) {

					// When the panel is hidden, the gradient is made INVISIBLE rather than GONE,
					// so it still takes its layout space.
					navigationRight.setVisibility(View.GONE);
					if (navigationGradient != null) {
						navigationGradient.setVisibility(View.INVISIBLE);
					}
				} else {
					// Showing the panel also replays the navigation animation on the menu list and
					// makes the gradient visible.
					navigationRight.setVisibility(View.VISIBLE);

					// render an animation on the navigation menu
					beginViewAnimation(navigationMenu);
					if (navigationGradient != null) {
						navigationGradient.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * starts the navigation animation on the view, remembering the view's own animation if it has one
	 * 
	 * @param view
	 */
	private static void beginViewAnimation(View view) {

		// Any animation currently attached to the view is cached in the static field, and the
		// cached one is started. If the view has none and nothing was cached before, nothing
		// plays. Once an animation is cached, later calls replay it even after the view has lost
		// it.
		final Animation animation = view.getAnimation();
		if (animation != null) {
			sNavigationAnimation = animation;
		}

		if (sNavigationAnimation != null) {
			view.startAnimation(sNavigationAnimation);
		}
	}

	/**
	 * checks to see if the navigation view is currently visible
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean navigationViewVisible(SmartActivityBase activity) {

		// This reports visible under the same test that setVisibilityNavigationView uses to decide
		// to hide: the panel exists, has children and is VISIBLE.
		final RelativeLayout navigationRight = (RelativeLayout) activity
				.findViewById(R.id.navigation_view);

		// check to see if the navigation exists
		boolean returnValue = false;
		if (navigationRight != null) {
			returnValue = navigationRight.getChildCount() > 0
					&& navigationRight.getVisibility() == View.VISIBLE;
		}
		return returnValue;
	}

	/**
	 * gets the options menu from the view and also does some additonal functionality if needed
	 * 
	 * @param dataType
	 * @param activity
	 * @param mboId
	 * @param guid
	 * @return returns the option menu
	 */
	public static SmartOptionsMenuItem getOptionsMenuFromDatatype(String dataType,
			SmartActivityBase activity, String mboId, String guid) {

		MenuOptions menuOption;
		try {
			// valueOf needs an exact, case-sensitive constant name, and any other string falls
			// back to unknown. A null dataType throws NullPointerException, which this catch does
			// not handle.
			menuOption = MenuOptions.valueOf(dataType);
		} catch (final IllegalArgumentException e) {
			// enum not defined
			menuOption = MenuOptions.unknown;
		}

		// set the option menu based on the datatype
		SmartOptionsMenuItem menuItem = null;
		// Returns null for unknown and for any constant without a case here, since default leaves
		// menuItem unset. The toggle cases start from their "off" item and switch to the "on" look
		// when the stored state says so.
		switch (menuOption) {
			case btn_add:
				menuItem = new SmartOptionsMenuItem(R.id.options_menu_item_add,
						R.string.options_menu_item_Add, R.drawable.icon_action_add);
				break;
			case btn_add_camera_ar:
				menuItem = new SmartOptionsMenuItem(R.id.options_menu_item_add_camera_ar,
						R.string.options_menu_item_Add, R.drawable.icon_action_add);
				break;
			case btn_add_to_calendar:
				menuItem = new SmartOptionsMenuItem(R.id.options_menu_item_add_to_calendar,
						R.string.options_menu_item_AddToCalendar, R.drawable.icon_calendar_add);
				break;
			case btn_bookmark:
				// Once bookmarked, only the title and icon change, and the item id stays
				// options_menu_item_bookmark.
				final SmartBookmarks smartBookmarks = new SmartBookmarks(activity);
				menuItem = new SmartOptionsMenuItem(R.id.options_menu_item_bookmark,
						R.string.options_menu_item_AddBookmark, R.drawable.icon_bookmark_add);
				if (smartBookmarks.isBookmarked(mboId, guid)) {
					menuItem.setIsSelected(true);
					menuItem.setTitleRes(R.string.options_menu_item_DeleteBookmark);
					menuItem.setIconRes(R.drawable.icon_bookmark_del);
				}
				break;
			case btn_bookmark_filter:
				menuItem = new SmartOptionsMenuItem(R.id.options_menu_item_bookmark_filter,
						R.string.options_menu_item_BookmarkFilter, R.drawable.icon_bookmark_filter);
				// Once the filter is active, the item id changes as well, to the remove-filter id,
				// so the handler receives a different id for each state.
				if (checkForBookmarkFilter(activity)) {
					menuItem.setIsSelected(true);
					menuItem.setItemId(R.id.options_menu_item_remove_bookmark_filter);
					menuItem.setTitleRes(R.string.options_menu_item_RemoveBookmarkFilter);
					menuItem.setIconRes(R.drawable.icon_bookmark_filter_on);
				}
				break;
			case btn_camera:
				menuItem = new SmartOptionsMenuItem(R.id.options_menu_item_camera,
						R.string.options_menu_item_Camera, R.drawable.icon_action_camera);
				break;
			case btn_cancel:
				menuItem = new SmartOptionsMenuItem(R.id.options_menu_item_cancel,
						R.string.options_menu_item_Cancel, R.drawable.icon_action_cancel);
				break;
			case btn_customalert:
				// An active alert switches the id and icon to the "on" variants but keeps the same
				// title.
				final CustomAlertManager mgr = CustomAlertManager.getInstance(activity);
				final boolean activeAlert = mgr.isActiveAlert(mboId, guid);
				menuItem = new SmartOptionsMenuItem(R.id.options_menu_item_alert_item_toggle_off,
						R.string.options_menu_item_AlertToggle, R.drawable.icon_alert_item_off);
				if (activeAlert) {
					menuItem.setIsSelected(true);
					menuItem.setItemId(R.id.options_menu_item_alert_item_toggle_on);
					menuItem.setIconRes(R.drawable.icon_alert_item_on);
				}
				break;
			case btn_delete:
				menuItem = new SmartOptionsMenuItem(R.id.options_menu_item_delete,
						R.string.options_menu_item_Delete, R.drawable.icon_item_delete);
				break;
			case btn_directions:
				menuItem = new SmartOptionsMenuItem(R.id.options_menu_item_directions,
						R.string.options_menu_item_Directions, R.drawable.icon_tools_navigate);
				break;
			case btn_edit:
				menuItem = new SmartOptionsMenuItem(R.id.options_menu_item_edit,
						R.string.options_menu_item_Edit, R.drawable.icon_item_edit);
				break;
			case btn_map:
				menuItem = new SmartOptionsMenuItem(R.id.options_menu_item_map,
						R.string.options_menu_item_Map, R.drawable.icon_tools_location);
				break;
			case btn_mark:
				menuItem = new SmartOptionsMenuItem(R.id.options_menu_item_mark,
						R.string.options_menu_item_SelectItem, R.drawable.icon_item_select_add);
				// getVisibilityOfDatabaseItem returns 1 when no row exists for the guid. For
				// example, an unknown guid still shows the item as selected with the Unselect
				// title.
				final int databaseInt = getVisibilityOfDatabaseItem(activity, mboId, guid);
				if (databaseInt == 1) {
					menuItem.setIsSelected(true);
					menuItem.setTitleRes(R.string.options_menu_item_UnselectItem);
					menuItem.setIconRes(R.drawable.icon_item_select_remove);
				}
				break;
			case btn_more:
				menuItem = new SmartOptionsMenuItem(R.id.options_menu_item_more,
						R.string.options_menu_item_More, R.drawable.icon_action_overflow);
				break;
			case btn_refresh:
				menuItem = new SmartOptionsMenuItem(R.id.options_menu_item_list_refresh,
						R.string.options_menu_item_Refresh, R.drawable.icon_arrow_refresh);
				break;
			case btn_refine:
				menuItem = new SmartOptionsMenuItem(R.id.options_menu_item_list_refine,
						R.string.options_menu_item_Refine, R.drawable.icon_filter);
				break;
			case btn_reset:
				menuItem = new SmartOptionsMenuItem(R.id.options_menu_item_list_reset,
						R.string.options_menu_item_Reset, R.drawable.icon_item_clear);
				break;
			case btn_save:
				menuItem = new SmartOptionsMenuItem(R.id.options_menu_item_save,
						R.string.options_menu_item_Save, R.drawable.icon_item_save);
				break;
			case btn_search:
				menuItem = new SmartOptionsMenuItem(R.id.options_menu_item_list_search,
						R.string.options_menu_item_Search, R.drawable.icon_list_search);
				break;
			case btn_select:
				menuItem = new SmartOptionsMenuItem(R.id.options_menu_item_select,
						R.string.options_menu_item_Select, R.drawable.icon_action_add);
				break;
			case btn_share:
				menuItem = new SmartOptionsMenuItem(R.id.options_menu_item_share,
						R.string.options_menu_item_Share, R.drawable.icon_action_share);
				break;
			case unknown:
				DebugLog.d("getOptionsMenuFromDatatype:", dataType
						+ " is not a valid data type");
				break;
			default:
				break;
		}

		return menuItem;
	}

	/**
	 * Retrieves all the views configured for the layout(header/body/footer) in order to obtain all the data
	 * 
	 * @param activity
	 * @return
	 */
	public static List<View> getCurrentViewLayout(SmartActivityBase activity) {

		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "getCurrentViewLayout()", "---");
		}

		// The list always has three entries, in the order content, header, footer, and any of them
		// may be null. The order matters to retrieveShareableFieldsData, where the first value
		// found wins, so the content view takes priority.
		final List<View> viewLayout = new ArrayList<View>();
		viewLayout.add(getSmartViewLayout(activity, R.id.view_content));
		viewLayout.add(getSmartViewHeaderFooter(activity, R.id.view_header));
		viewLayout.add(getSmartViewHeaderFooter(activity, R.id.view_footer));
		return viewLayout;
	}

	/**
	 * retrieves the dcm listview
	 * 
	 * @param activity
	 * @return
	 */
	public static View getCurrentDCMListView(SmartActivityBase activity) {

		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "getSmartViewLayout()", R.id.view_content);
		}

		View listView = null;
		// This follows a fixed path: view_content, then child 0 as a FrameLayout, then its child 0
		// as a FrameLayout, then its child 1 as a FrameLayout, then that one's child 1. Any
		// missing step gives null. The casts throw ClassCastException if the hierarchy has a
		// different view type at any step.
		final RelativeLayout currentLayout = (RelativeLayout) activity
				.findViewById(R.id.view_content);
		DebugLog.d(currentLayout);
		if (currentLayout != null && currentLayout.getChildAt(0) != null) {
			final FrameLayout innerLayout = (FrameLayout) currentLayout.getChildAt(0);
			DebugLog.d(innerLayout);
			if (innerLayout != null && innerLayout.getChildAt(0) != null) {
				final FrameLayout innerFrameLayout = (FrameLayout) innerLayout.getChildAt(0);
				DebugLog.d(innerFrameLayout);
				if (innerFrameLayout != null && innerFrameLayout.getChildAt(1) != null) {
					final FrameLayout innerFrameLayout1 = (FrameLayout) innerFrameLayout
							.getChildAt(1);
					if (innerFrameLayout1 != null && innerFrameLayout1.getChildAt(1) != null) {
						listView = innerFrameLayout1.getChildAt(1);
					}
				}
			}
		}
		return listView;
	}

	/**
	 * gets the smart view nested inside the layout with the given ID
	 * 
	 * @param activity
	 * @param viewID
	 * @return
	 */
	public static View getSmartViewLayout(SmartActivityBase activity, int viewID) {

		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "getSmartViewLayout()", viewID);
		}

		View smartView = null;
		// Expects the RelativeLayout with the given id, then its FrameLayout child 0, then child 0
		// of that, which may be a RelativeLayout or a FrameLayout. The smart view is the first
		// child of that last container, and any missing step gives null.
		final RelativeLayout currentLayout = (RelativeLayout) activity.findViewById(viewID);
		DebugLog.d(currentLayout);
		if (currentLayout != null && currentLayout.getChildAt(0) != null) {
			final FrameLayout innerLayout = (FrameLayout) currentLayout.getChildAt(0);
			DebugLog.d(innerLayout);
			if (innerLayout != null && innerLayout.getChildAt(0) != null) {

				if (innerLayout.getChildAt(0) instanceof RelativeLayout) {
					final RelativeLayout innerRelativeLayout = (RelativeLayout) innerLayout
							.getChildAt(0);
					DebugLog.d(innerRelativeLayout);
					if (innerRelativeLayout != null) {
						smartView = innerRelativeLayout.getChildAt(0);
					}
				} else {
					// frame layout
					final FrameLayout innerFrameLayout = (FrameLayout) innerLayout.getChildAt(0);
					DebugLog.d(innerFrameLayout);
					if (innerFrameLayout != null) {
						smartView = innerFrameLayout.getChildAt(0);
					}
				}
			}
		}

		if (DebugLog.isInDebugMode()) {
			DebugLog.v("---", smartView);
		}

		return smartView;
	}

	/**
	 * get SmartViewHeaderFooter data
	 * 
	 * @param activity
	 * @param viewID
	 * @return
	 */
	public static View getSmartViewHeaderFooter(SmartActivityBase activity, int viewID) {

		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "getSmartViewHeaderFooter()", viewID);
		}

		View smartView = null;
		// Header and footer are shallower than the content view: the smart view is simply the
		// first child of the RelativeLayout with the given id.
		final RelativeLayout currentLayout = (RelativeLayout) activity.findViewById(viewID);
		if (currentLayout != null && currentLayout.getChildAt(0) != null) {

			smartView = currentLayout.getChildAt(0);
		}

		if (DebugLog.isInDebugMode()) {
			DebugLog.v("---", smartView);
		}

		return smartView;
	}

	/***
	 * loads the navigation icon from the given URL into a new image view
	 * 
	 * @param activity
	 * @param iconImageUrl
	 * @param navigationButton
	 * @param bottomMargin
	 */
	public static void downloadNavigationViewIcon(SmartActivityBase activity, String iconImageUrl,
			ComponentInterface navigationButton, int bottomMargin) {

		final ImageView iconImage = new ImageView(activity);
		ImageManager.loadImage(iconImage, iconImageUrl, new ImageManager.ImageLoadListener() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError() {
			}
		});
	}

	/**
	 * gets the value of the MAF_IsVisible column of the item in the database
	 * 
	 * @param activity
	 * @param mboId
	 * @param guid
	 * @return
	 */
	public static int getVisibilityOfDatabaseItem(SmartActivityBase activity, String mboId,
			String guid) {
		// Defaults to 1 when no row matches the GUID or the first row is null. Otherwise it
		// returns MAF_IsVisible from the first matching row in the module's FlexModuleDataTable,
		// and btn_mark treats 1 as selected.
		int isVisible = 1;
		final FlexModuleDataTable flexModuleDataTable = new FlexModuleDataTable(activity, mboId);
		final String[] selectionArgs = { guid };
		final ArrayList<ContentValues> valuesAL = flexModuleDataTable.getContentValuesByColumn(
				"GUID", selectionArgs, null);
		if (valuesAL != null && !valuesAL.isEmpty()) {
			if (valuesAL.get(0) != null)
				isVisible = valuesAL.get(0).getAsInteger("MAF_IsVisible");
		}
		return isVisible;
	}

	/** checks for the bookmark filter */
	public static boolean checkForBookmarkFilter(SmartActivityBase activity) {
		// This is the flag that decides whether btn_bookmark_filter shows its remove-filter state.
		return activity.getUsesBookmarkFilter();
	}

	/**
	 * Reset the filter options of the current module
	 * 
	 * @param activity
	 */
	public static void resetFilterOptions(SmartActivityBase activity) {
		// This clears the search and refine keywords and the bookmark filter together. After it
		// runs, checkForBookmarkFilter returns false and the bookmark-filter menu item goes back
		// to its plain state.
		activity.setCurModuleSearchKeywords(null);
		activity.setCurModuleRefineKeywords(null, false);
		activity.setUsesBookmarkFilter(false);
	}

	/***
	 * retrieves a values from the shared preferences
	 * 
	 * @param context the context of the activity
	 * @param key the key value
	 * @param sharedPreference the shared_preference name you are looking for
	 * @return
	 */
	public static String getStringValueFromSharedPreferences(Context context, String key,
			String sharedPreference) {
		// Mode 0 is Context.MODE_PRIVATE. A missing key returns an empty string, never null.
		final SharedPreferences prefs = context.getSharedPreferences(sharedPreference, 0);
		final String value = prefs.getString(key, "");
		return value;
	}

	/**
	 * inserts the configured classoptions into the class options table of the module
	 * 
	 * @param activity
	 * @param configJsonData
	 * @param currentModuleMboId
	 */
	public static void generateClassOptionsDataTable(SmartActivityBase activity,
			ConfigJsonDCMData configJsonData, String currentModuleMboId) {

		// Does nothing when the config or its fields are null, and skips any field without class
		// options. Each option's id and name are passed to insertRowIfNotExists, which decides
		// whether a row is added, so calling this again for the same config goes through the same
		// check for every option.
		if (configJsonData != null && configJsonData.fields != null) {
			final ConfigJsonFieldData[] fieldData = configJsonData.fields.mFieldDataArr;

			final ClassOptionsTable classOptionsTable = new ClassOptionsTable(activity,
					currentModuleMboId);
			String className, classId;
			if (fieldData != null) {
				for (final ConfigJsonFieldData configJsonFieldData : fieldData) {
					if (configJsonFieldData.mClassOptions != null) {
						final ConfigJsonClassOptionData[] classOptionDataArr = configJsonFieldData.mClassOptions.mClassOptionDataArr;
						for (final ConfigJsonClassOptionData configJsonClassOptionData : classOptionDataArr) {
							// add the classoption data array
							className = configJsonClassOptionData.mName;
							classId = configJsonClassOptionData.mId;
							classOptionsTable.insertRowIfNotExists(classId, className);
						}
					}
				}
			}
		}
	}

	/**
	 * A record for keeping related module information
	 */
	public static class ModuleInfo {

		/**
		 * mClassName is kept non-null by setClassName. mBundle stays null unless setBundle is
		 * called, as registerCustomNativeModule does to attach the CNA JSON, and hasBundle reports
		 * that.
		 */
		private String mClassName;
		private boolean bHasContentData;
		private Bundle mBundle;

		/**
		 * This is the same as calling the two-argument constructor with hasContentData set to
		 * false.
		 */
		public ModuleInfo(String cls) {
			if (DebugLog.isInDebugMode()) {
				DebugLog.d("+++", "ModuleInfo()", cls, "---");
			}

			setClassName(cls);
			setHasContentData(false);
		}

		public ModuleInfo(String cls, boolean hasContentData) {
			if (DebugLog.isInDebugMode()) {
				DebugLog.d("+++", "ModuleInfo()", cls, hasContentData, "---");
			}

			setClassName(cls);
			setHasContentData(hasContentData);
		}

		public final String getClassName() {
			return mClassName;
		}

		/**
		 * A null class name is stored as an empty string, so getClassName never returns null.
		 */
		public final void setClassName(String className) {
			if (className != null) {
				mClassName = className;
			} else {
				mClassName = "";
			}
		}

		public final boolean hasContentData() {
			return bHasContentData;
		}

		public final void setHasContentData(boolean hasContentData) {
			bHasContentData = hasContentData;
		}

		public final void setBundle(Bundle bundle) {
			mBundle = bundle;
		}

		public final Bundle getBundle() {
			return mBundle;
		}

		public final boolean hasBundle() {
			return mBundle != null;
		}
	}

	/** An enum declaration to define more user friendly names of the menu options found in the json */
	private enum MenuOptions {
		/**
		 * The constant names must match the data-type strings exactly, because
		 * getOptionsMenuFromDatatype maps them with valueOf. unknown is the value chosen for any
		 * string that matches no constant.
		 */
		btn_add,
		btn_add_camera_ar,
		btn_add_to_calendar,
		btn_bookmark,
		btn_bookmark_filter,
		btn_camera,
		btn_cancel,
		btn_customalert,
		btn_delete,
		btn_directions,
		btn_edit,
		btn_item_select,
		btn_map,
		btn_mark,
		btn_more,
		btn_refine,
		btn_refresh,
		btn_reset,
		btn_save,
		btn_search,
		btn_select,

		btn_share,

		unknown
	}

	/**
	 * Set only by beginViewAnimation. Because it is static, one cached animation is shared by
	 * every activity that toggles the navigation panel, for as long as the class stays loaded.
	 */
	private static Animation sNavigationAnimation;
}
