/*
 * Static helpers that turn parts of the config JSON into typed config objects; the private
 * constructor blocks instances. Each helper checks for its key, reads the value and wraps it,
 * returning null when the key is missing, the value has the wrong JSON type, or an array is empty,
 * after logging or printing the error. parseViewsConfig hands the views object to
 * ConfigJsonViewsData, whose constructor calls back into parseMcdViewConfig and parseClassesMenu
 * once per view key.
 */
package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.utilities.JSONUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MCDConfigJsonParser {

	private MCDConfigJsonParser() {
		
	}

	/**
	 * Takes the config root. It returns null if the root is null or lacks views (logged as "Not
	 * found: views") or if views is not an object (stack trace printed). The views data is built
	 * with saveJO false.
	 */
	public static ConfigJsonViewsData parseViewsConfig(JSONObject rootJO)
	{
		ConfigJsonViewsData viewsData = null;
		
		if ((rootJO != null) && (rootJO.has("views")))
		{
			try {
				JSONObject viewsJO = rootJO.getJSONObject("views");
				
				if (viewsJO == null) {
					DebugLog.d("JSON error: views");
				}
				else
					viewsData = new ConfigJsonViewsData(viewsJO, false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else DebugLog.d("Not found: views");
		
		return viewsData;
	}
	
	/**
	 * Reads the module's views object, then one named view inside it; yields null if JSONUtility
	 * finds no views object or the view is absent.
	 */
	public static ConfigJsonGeneralViewData parseMcdViewConfigFromModuleJO(JSONObject moduleJO, String viewName)
	{
		JSONObject jo = JSONUtility.getJsonObjectFromParent(moduleJO, "views");
		
		if (jo != null)
			return parseMcdViewConfig(jo, viewName);
		
		return null;
	}
	
	/**
	 * viewsJO must not be null, since has() is called on it directly. A missing key is logged as
	 * not found; a non-object value is reported through DebugLog.ex. The view object is always
	 * built with saveJO true.
	 */
	public static ConfigJsonGeneralViewData parseMcdViewConfig(JSONObject viewsJO, String viewName)
	{
		JSONObject viewConfigJO = null;
		ConfigJsonGeneralViewData viewConfigData = null;
		
		if (!viewsJO.has(viewName)) {
			DebugLog.d("Not found: " + viewName);
		}
		else
		{
			try {
				viewConfigJO = viewsJO.getJSONObject(viewName);
				
				if (viewConfigJO == null) {
					DebugLog.d("JSON error:  " + viewName);
				}
				else
				{
					viewConfigData = new ConfigJsonGeneralViewData(viewConfigJO, true);
				}
			} catch (JSONException e) {
				DebugLog.ex(e);
			}
		}
		
		return viewConfigData;
	}
	
	/**
	 * Returns null when children is missing, is not an array, or JSONUtility yields no objects
	 * from it. Otherwise each object becomes a child built with saveJO false, so three objects
	 * give an array of length 3.
	 */
	public static ConfigJsonChildData[] parseListViewChildren(JSONObject listViewJO)
	{
		
		ConfigJsonChildData result[] = null;
		
		if (listViewJO.has("children"))
		{
			try {
				JSONArray listChildrenJsonArr = listViewJO.getJSONArray("children");
				
				if (listChildrenJsonArr == null)
					DebugLog.d("children array empty");
				else
				{
					JSONObject[] joArr = JSONUtility.getJOArrayFromJsonArray(listChildrenJsonArr);
					
					if ((joArr != null) && (joArr.length > 0))
					{
						result = new ConfigJsonChildData[joArr.length];
						
						for (int idx = 0; idx < joArr.length; idx++)
							result[idx] = new ConfigJsonChildData(joArr[idx], false);
						
						return result;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else DebugLog.d("children not found");
		
		return result;
	}
	
	/**
	 * Same flow as parseListViewChildren, but a missing modules key is not logged and each module
	 * is built with saveJO true. jo must not be null.
	 */
	public static ConfigJsonModuleData[] parseModuleArr(JSONObject jo)
	{
		ConfigJsonModuleData[] modulesArr = null;
		
		if (jo.has("modules"))
		{
			try {
				JSONArray modulesJsonArr = jo.getJSONArray("modules");
				
				if (modulesJsonArr != null)
				{
					JSONObject[] joArr = JSONUtility.getJOArrayFromJsonArray(modulesJsonArr);
					
					if ((joArr != null) && (joArr.length > 0))
					{
						modulesArr = new ConfigJsonModuleData[joArr.length];
						
						for (int idx = 0; idx < joArr.length; idx++)
							modulesArr[idx] = new ConfigJsonModuleData(joArr[idx], true);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return modulesArr;
	}
	
	/**
	 * Same flow as parseModuleArr for the tabs key, except that tabs are built with saveJO false.
	 */
	public static ConfigJsonTabData[] parseTabArr(JSONObject jo)
	{
		ConfigJsonTabData[] tabsArr = null;
		
		if (jo.has("tabs"))
		{
			try {
				JSONArray tabsJsonArr = jo.getJSONArray("tabs");
				
				if (tabsJsonArr != null)
				{
					JSONObject[] joArr = JSONUtility.getJOArrayFromJsonArray(tabsJsonArr);
					
					if ((joArr != null) && (joArr.length > 0))
					{
						tabsArr = new ConfigJsonTabData[joArr.length];
						
						for (int idx = 0; idx < joArr.length; idx++)
							tabsArr[idx] = new ConfigJsonTabData(joArr[idx], false);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return tabsArr;
	}

	/**
	 * ConfigJsonViewsData calls this with the views object and the classesMenu key. saveJO is
	 * passed through unchanged, and a missing key returns null without logging.
	 */
	public static ConfigJsonClassesMenuData parseClassesMenu(JSONObject listViewJO, String classesMenuName, boolean saveJO)
	{
		boolean found = listViewJO.has(classesMenuName);
		JSONObject classesMenuJO = null;
		ConfigJsonClassesMenuData parsedData = null;

		if (found)
		{
			try {
				classesMenuJO = listViewJO.getJSONObject(classesMenuName);
				
				if (classesMenuJO != null)
				{
					parsedData = new ConfigJsonClassesMenuData(classesMenuJO, saveJO);
				}					
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return parsedData;
	}

	/**
	 * An empty array gives null, the same as a missing key or a non-array value, so callers cannot
	 * tell these cases apart.
	 */
	public static ConfigJsonClassificationsData parseClassifications(JSONObject folderJO, String clsName)
	{		
		boolean found = folderJO.has(clsName);
		JSONArray clsJsonArr = null;
		ConfigJsonClassificationsData parsedData = null;

		if (found)
		{
			try {
				clsJsonArr = folderJO.getJSONArray(clsName);
				
				if ((clsJsonArr != null) && (clsJsonArr.length() > 0))					
					parsedData = new ConfigJsonClassificationsData(clsJsonArr);				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return parsedData;
	}

	/**
	 * Same rules as parseClassifications, but the array is wrapped in ConfigJsonCTIsData instead.
	 */
	public static ConfigJsonCTIsData parseClassificationToItems(JSONObject folderJO, String clsName)
	{		
		boolean found = folderJO.has(clsName);
		JSONArray clsJsonArr = null;
		ConfigJsonCTIsData parsedData = null;

		if (found)
		{
			try {
				clsJsonArr = folderJO.getJSONArray(clsName);
				
				if ((clsJsonArr != null) && (clsJsonArr.length() > 0))					
					parsedData = new ConfigJsonCTIsData(clsJsonArr);				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return parsedData;
	}

	/**
	 * Returns null when JSONUtility finds no array or the array is empty. Elements are read one at
	 * a time, so a failing element is logged and its slot stays null while later ones are still
	 * read. For a three-element array whose second element fails, the result has length 3 with
	 * index 1 null.
	 */
	public static String[] parseContentClassification(JSONObject jo, String clsName)
	{
		String[] dataArr = null;
		JSONArray contentClassJArr = JSONUtility.getJsonArrayFromParent(jo, clsName);

		if (contentClassJArr != null)
		{
			int len = contentClassJArr.length();

			if (len > 0)
			{
				dataArr = new String[len];

				for (int idx = 0; idx < len; idx++)
				{
					try {
						dataArr[idx] = contentClassJArr.getString(idx);
					} catch (JSONException ex) {
						DebugLog.ex(ex);
					}
				}
			}
		}

		return dataArr;
	}

	/**
	 * Reads customAlert and builds it with saveJO false. A missing key is logged, a non-object
	 * value goes to DebugLog.ex, and both cases return null.
	 */
	public static ConfigJsonCustomAlertData parseCustomAlertData(JSONObject jo)
	{
		ConfigJsonCustomAlertData cad = null;

		if (jo.has("customAlert"))
		{
			try {
				JSONObject cadJo = jo.getJSONObject("customAlert");

				if (cadJo != null)
					cad = new ConfigJsonCustomAlertData(cadJo, false);
			} catch (JSONException e) {
				DebugLog.ex(e);
			}
		}
		else DebugLog.d("Not found: customAlert");

		return cad;
	}
}
