package com.lormeno.mobileapp.modules.registration;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lormeno.mobileapp.components.SmartOptionsMenu;
import com.lormeno.mobileapp.config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.fragments.SmartDetailViewFragment;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;
import com.lormeno.mobileapp.modules.SmartModuleBase;
import com.lormeno.mobileapp.modules.lists.eugl.EUGLInputFragment;
import com.lormeno.mobileapp.modules.splash.SplashScreenModule;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.util.ArrayList;

/**
 * The app's registration. The form comes from the module config (fields, views.inputView); Submit
 * saves it in the module's ListDataTable, keeps the row's guid as "MUG" in "RegistrationPrefs"
 * (HttpUtils sends it as a header), posts it to generalData.uploadURL through UploadService and
 * goes on to the main screen. Opened with key_shown_fragment_type "reg_show_detail_view" (from
 * Settings) it shows the saved registration (views.detailView), which Edit turns into the form.
 */
public class RegistrationModule extends SmartModuleBase implements OnModuleLoaderStateChange
{
	public static final String REG_SHOW_DETAIL_VIEW = "reg_show_detail_view";
	public static final String REG_SHOW_INPUT_VIEW = "reg_show_input_view";

	private boolean mLaunchFromSplash;
	private EUGLInputFragment mInputFragment;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if(args != null)
		{
			mLaunchFromSplash = args.getBoolean(SplashScreenModule.KEY_LAUNCH_FROM_SPLASH_SCREEN);
			mShownFragmentType = args.getString(KEY_SHOWN_FRAGMENT_TYPE);
		}
		// Only a saved registration can be shown; without one the form is shown.
		if(!REG_SHOW_DETAIL_VIEW.equals(mShownFragmentType) || getRegistrationGuid() == null)
		{
			mShownFragmentType = REG_SHOW_INPUT_VIEW;
		}
		DebugLog.d("mShownFragmentType=" + mShownFragmentType, "mLaunchFromSplash=" + mLaunchFromSplash);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// The form or the detail view is placed in R.id.view_content.
		return createContainerView(null);
	}

	@Override
	protected View createContainerView(View containerView)
	{
		Fragment fragment;
		if(REG_SHOW_DETAIL_VIEW.equals(mShownFragmentType))
		{
			mInputFragment = null;
			fragment = SmartDetailViewFragment.newInstance(mSelectedMboId, getRegistrationGuid(), null);
		}
		else
		{
			// A saved registration is loaded into the form and updated on Submit.
			mInputFragment = EUGLInputFragment.newInstance(mSelectedMboId, getRegistrationGuid());
			fragment = mInputFragment;
		}
		ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content, fragment, FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);
		mSmartActivity.supportInvalidateOptionsMenu();
		return containerView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		mSmartOptionsMenu.clearMenu();
		if(REG_SHOW_DETAIL_VIEW.equals(mShownFragmentType))
		{
			mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.EditItem);
		}
		else
		{
			mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.Checkmark);
			// Editing a saved registration can be dropped; a first registration cannot.
			if(getRegistrationGuid() != null)
			{
				mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.Remove);
			}
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if(id == R.id.options_menu_item_reg_submit)
		{
			submitRegistration();
		}
		else if(id == R.id.options_menu_item_reg_edit)
		{
			showFragmentType(REG_SHOW_INPUT_VIEW);
		}
		else if(id == R.id.options_menu_item_reg_cancel)
		{
			showFragmentType(REG_SHOW_DETAIL_VIEW);
		}
		else
		{
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void showFragmentType(String type)
	{
		mShownFragmentType = type;
		createContainerView(null);
	}

	/**
	 * The guid of the saved registration (the first row of the module's table), or null.
	 */
	private String getRegistrationGuid()
	{
		String guid = null;
		ListDataTable table = new ListDataTable(mSmartActivity, mSelectedMboId);
		if(!table.isEmptyOrNotExists())
		{
			ArrayList<ContentValues> rows = table.rawQueryTable("SELECT " + ListDataTable.COL_ITEM_GUID + " FROM " + table.getTableName());
			if(rows != null && rows.size() > 0)
			{
				guid = rows.get(0).getAsString(ListDataTable.COL_ITEM_GUID);
			}
		}
		return guid;
	}

	private void submitRegistration()
	{
		if(mInputFragment == null)
		{
			return;
		}
		boolean firstRegistration = (getRegistrationGuid() == null);
		// Null when required fields are missing; the form has told the user.
		String guid = mInputFragment.saveInputData();
		if(guid == null)
		{
			return;
		}
		if(new ListDataTable(mSmartActivity, mSelectedMboId).containsItem(guid))
		{
			SharedPreferences.Editor editor = mSmartActivity.getSharedPreferences(AppConstants.SharedPrefs.REGISTRATION_PREF, Context.MODE_PRIVATE).edit();
			editor.putString(AppConstants.SharedPrefs.MUG, guid);
			editor.commit();
			mInputFragment.uploadData(guid);
			Toast.makeText(mSmartActivity, R.string.registration_success, Toast.LENGTH_SHORT).show();
			if(mLaunchFromSplash || firstRegistration)
			{
				launchHomeScreenModule();
			}
			else
			{
				showFragmentType(REG_SHOW_DETAIL_VIEW);
			}
		}
		else
		{
			Toast.makeText(mSmartActivity, R.string.registration_failed, Toast.LENGTH_SHORT).show();
		}
	}

	private void launchHomeScreenModule()
	{
		String moduleId = ModuleUtilities.getIdForMainScreen(mSmartActivity);
		ModuleLoader moduleLoader = new ModuleLoader(mSmartActivity);
		moduleLoader.setStateChangeListener(this);
		moduleLoader.start(moduleId, false);
	}

	@Override
	public void onModuleLoaderStart()
	{
	}

	@Override
	public void onModuleConfigDataReady(ConfigJsonModuleData moduleConfigData)
	{
	}

	@Override
	public void onModuleContentTableReady()
	{
	}

	@Override
	public void onModuleLoaderComplete(Fragment moduleContainer)
	{
		mSmartActivity.launchModuleContainer(moduleContainer, false);
	}

	@Override
	public void onModuleLoaderError(String errorMsg)
	{
	}
}
