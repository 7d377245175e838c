/*
 * Creates a module's fragment by reflection from its config data. The two-argument overload first
 * tries a flex variant key (data type plus dcm type) and falls back to the data type alone; both
 * paths, and getCustomModule, end in the one-argument overload. That overload resolves the type to
 * a class name through ModuleUtilities, instantiates it and attaches any argument bundle from the
 * type's ModuleInfo, catching exceptions and returning null.
 */
package com.lormeno.mobileapp.modules;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.lormeno.mobileapp.config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public final class ModuleFactory {

	private ModuleFactory() {
	}

	/**
	 * Returns null when moduleConfigData is null. Example: data type FlexModule with dcm type
	 * LocationsList tries FlexModuleLocationsList first; dcm type StandardList is not a
	 * FLEX_MODULE_MAP key, so only FlexModule is tried.
	 */
	public static Fragment getModuleFragmentContainer(final ConfigJsonModuleData moduleConfigData, final String dcmModuleTypeStr) {

		if(DebugLog.isInDebugMode() ) 
			DebugLog.d("+++", "getModuleFragmentContainer(dcmModuleTypeStr, moduleConfigXmlData)", dcmModuleTypeStr, moduleConfigData);

		Fragment returnFragment = null;

		if( moduleConfigData != null) {
			String moduleTypeStr = moduleConfigData.dataType;

			//if we have a particular type of "Flex Module" (which we support in the app) then use that variation
			if( !TextUtils.isEmpty(dcmModuleTypeStr) && ModuleConstants.MCDModuleTypes.FLEX_MODULE_MAP.containsKey( dcmModuleTypeStr ) ) {
				returnFragment = getModuleFragmentContainer( moduleTypeStr + dcmModuleTypeStr );
			}

			//if returnFragment is still null, then use the module type to determine what fragment to open
			if( returnFragment == null ) {
				returnFragment = getModuleFragmentContainer( moduleTypeStr );
			}

		}

		return returnFragment;
	}

	public static Fragment getModuleFragmentContainer( String moduleTypeStr ) {

		if(DebugLog.isInDebugMode() ) 
			DebugLog.d("+++", "getModuleFragmentContainer()", moduleTypeStr);

		Fragment returnFragment = null;

		try {
			String classFullPath = ModuleUtilities.getModuleClassName( moduleTypeStr );
			// A null name makes Class.forName throw NullPointerException, and a class that is not
			// a Fragment fails the cast below with ClassCastException; the generic catch turns
			// both into a null result.
			Class<?> classToInstantiate = Class.forName( classFullPath );
			// newInstance needs an accessible no-argument constructor; without one,
			// InstantiationException or IllegalAccessException is caught below.
			returnFragment = (Fragment) (classToInstantiate.newInstance());
			ModuleUtilities.ModuleInfo info = ModuleUtilities.getModuleInfo(moduleTypeStr);

			if(returnFragment != null
				&& info != null
				&& info.hasBundle() )
			{
				// Arguments are set before the fragment is returned, so they are in place before
				// any caller adds it to a FragmentManager.
				returnFragment.setArguments(info.getBundle());
			}
		}
		catch (ClassNotFoundException cnfex) {
			DebugLog.ex(cnfex);
		}
		catch (Exception e) {
			DebugLog.ex(e);
		}

		if(DebugLog.isInDebugMode() ) 
			DebugLog.d("---", returnFragment);

		return returnFragment;
	}

	public static Fragment getCustomModule(String mboid) {
		if(DebugLog.isInDebugMode() ) 
			DebugLog.d("+++", "getModuleFragmentContainer()", mboid);

		Fragment returnFragment = null;
		// The mboid is turned into a type string first and then resolved like any other type, so a
		// type that does not resolve gives null.
		String type = ModuleUtilities.getCustomNativeType(mboid);
		DebugLog.d(type);
		returnFragment = getModuleFragmentContainer(type);

		if(DebugLog.isInDebugMode() ) 
			DebugLog.d("---", returnFragment);

		return returnFragment;
	}

}
