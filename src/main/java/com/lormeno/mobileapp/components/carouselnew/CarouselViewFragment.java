/*
 * Shows stored module content as a paging carousel. onCreate reads its arguments, rebuilds the
 * config from the JSON saved in preferences for the mbo id, and generates the class options table.
 * onCreateView queries rows from one of three sources: the items picked in a user-selected list,
 * the flex table or the list table. It caps them at the configured item count and hands them, with
 * the config, to an InfinitePagerAdapter on a CarouselPagerView. When the query gives null or no
 * rows, CarouselModule replaces this fragment in its container with the empty carousel view.
 */
package com.lormeno.mobileapp.components.carouselnew;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.components.carouselnew.adapter.InfinitePagerAdapter;
import com.lormeno.mobileapp.components.carouselnew.view.CarouselPagerView;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.database.tables.SmartDbTableBase;
import com.lormeno.mobileapp.database.tables.USILDataTable;
import com.lormeno.mobileapp.modules.FragmentBase;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.ArrayList;

import org.json.JSONObject;

public class CarouselViewFragment extends FragmentBase {
	private static final String TAG = CarouselViewFragment.class.getSimpleName();

    private static final String KEY_MODULE_TYPE = "key_is_flex_module";
	private static final String KEY_IS_FLEX_MODULE = "key_module_type";
	public static final String KEY_WIDTH = "key_width";
    public static final String KEY_HEIGHT = "key_height";

	protected SmartActivityBase mSmartActivity = null;
	protected CarouselPagerView mCarouselPagerView = null;
	protected InfinitePagerAdapter mInfinitePagerAdapter = null;
	private ConfigJsonDCMData mConfigJsonData;
	private ArrayList<ContentValues> mContentValuesAL;

	private String mMboId, mModuleId, mModuleType;
	private boolean mIsFlexModule;
	private double mWidth, mHeight;

	/**
	 * The mbo id and module id use the same key strings as CarouselModule's constants; onCreate
	 * reads back every value under the key written here.
	 */
	public static CarouselViewFragment newInstance(String mboId, String moduleId, String moduleType, boolean isFlexModule, double width, double height) {
		if (DebugLog.isInDebugMode())
			DebugLog.v("+++", "newInstance()", mboId, isFlexModule, "---");

		CarouselViewFragment cvf = new CarouselViewFragment();

		Bundle args = new Bundle();
		args.putString("key_mboid", mboId);
		args.putString("key_module_id", moduleId);
		args.putString(KEY_MODULE_TYPE, moduleType);
		args.putBoolean(KEY_IS_FLEX_MODULE, isFlexModule);
		args.putDouble(KEY_WIDTH, width);
		args.putDouble(KEY_HEIGHT, height);
		cvf.setArguments(args);

		return cvf;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mSmartActivity = (SmartActivityBase) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			mMboId = args.getString("key_mboid");
			mModuleId = args.getString("key_module_id");
			mModuleType = args.getString(KEY_MODULE_TYPE);
			mIsFlexModule = args.getBoolean(KEY_IS_FLEX_MODULE);
			mWidth = args.getDouble(KEY_WIDTH);
			mHeight = args.getDouble(KEY_HEIGHT);
		}

        // The config is read from preferences for this mbo id, not downloaded, so this view
        // depends on a config having been saved there.
        JSONObject configJsonObj = ModuleConfigJsonPrefs.getConfigJsonObject(mSmartActivity, mMboId);
        mConfigJsonData = new ConfigJsonDCMData(configJsonObj, false);
        
		if (DebugLog.isInDebugMode())
			DebugLog.v("+++", "onCreate()", mMboId, mIsFlexModule, mConfigJsonData, "---");

		ModuleUtilities.generateClassOptionsDataTable(mSmartActivity, mConfigJsonData, mMboId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

        prepareContentValues();

        // The pager view is built even when no rows were found; the adapter is attached only when
        // both the config and the row list are non-null.
        mCarouselPagerView = new CarouselPagerView(getActivity(), mConfigJsonData.views.mCarouselViewConfigData);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mCarouselPagerView.setLayoutParams(layoutParams);

		mCarouselPagerView.setBackgroundColor(Color.TRANSPARENT);

        if (mConfigJsonData != null && mContentValuesAL != null) {
            mInfinitePagerAdapter = new InfinitePagerAdapter(mConfigJsonData, mContentValuesAL, mModuleId, mModuleType, mMboId, mSmartActivity, mWidth, mHeight, mIsFlexModule);
            mCarouselPagerView.setAdapter(mInfinitePagerAdapter);
        }
		return mCarouselPagerView;
	}

	// method to prepare content values
	private void prepareContentValues() {
	    if (DebugLog.isInDebugMode())
	        DebugLog.v("+++", "prepareContentValues()", "---");

        Log.d(TAG, "prepareContentValues: moduleType=" + mModuleType);
	    // prepare content values
        if ("UserSelectedItemList".equals(mModuleType)) {
            prepareUSILContentValues();
        } else {
            mContentValuesAL = new ArrayList<>();
            String orderBy = mConfigJsonData.generalData.mOrderBy;

            // Without a carousel view config the list stays empty, so the empty view is loaded
            // below.
            if (mConfigJsonData.views.mCarouselViewConfigData != null) {
                String query;
                SmartDbTableBase table;
                if (mIsFlexModule) {
                    // Marks apply only when the option equals 1; the query is also limited by the
                    // publishing flag and the carousel's item count.
                    boolean hasMark = mConfigJsonData.dcmOptions.mHasMark == 1;
                    table = new FlexModuleDataTable(mSmartActivity, mMboId);
                    query = FlexModuleDataTable.dcmFullQueryListDataTable(mSmartActivity, orderBy, table.getTableName(), null, null, mMboId,
                            null, hasMark, mConfigJsonData.views.mCarouselViewConfigData.mPublishingEnabled,
                            mConfigJsonData.views.mCarouselViewConfigData.mBaseData.mItemCount);
                } else {
                    table = new ListDataTable(mSmartActivity, mMboId);
                    query = ListDataTable.fullQueryListDataTable(mSmartActivity, table.getTableName(), null, null, mConfigJsonData.views.mCarouselViewConfigData.mBaseData.mItemCount);
                }
                Log.d(TAG, "prepareContentValues: fullQuery=" + query);
                mContentValuesAL = table.rawQueryTable(query);
            }
        }
	    // For null or empty rows, this fragment's own container gets the empty view; building the
	    // view continues afterwards.
	    if (mContentValuesAL == null) {
            CarouselModule.loadEmptyCarouselView(mSmartActivity, mModuleId, mMboId, mWidth, mHeight, this.getId());
            
        } else if (mContentValuesAL != null && mContentValuesAL.size() <= 0) {
            CarouselModule.loadEmptyCarouselView(mSmartActivity, mModuleId, mMboId, mWidth, mHeight, this.getId());
        }
	}

    /**
     * Collects item guids from the user-selected table, up to the item count, and loads the
     * matching rows from the list data table. With 5 selected items and a count of 3, the first
     * three guids are used; with a count of 10, all five are used.
     */
    private void prepareUSILContentValues() {
        // If there are no selected items or the count is 0 or less, the selection is built from
        // this single "*" value.
        String guid[] = new String[]{"*"};
        ListDataTable listDataTable = new ListDataTable(mSmartActivity, mMboId);
        USILDataTable usilTable = new USILDataTable(mSmartActivity, mMboId);
        ArrayList<ContentValues> itemContentValuesAL = usilTable.getContentValues(null, null, null, null);
        int rowCount = mConfigJsonData.views.mCarouselViewConfigData.mBaseData.mItemCount;

        Log.d(TAG, "refreshListFragment: rowCount=" + rowCount);

        // setup selection statement using limited to number of rows
        if (itemContentValuesAL != null && rowCount > 0) {

            if (rowCount > itemContentValuesAL.size())
                guid = new String[itemContentValuesAL.size()];
            else
                guid = new String[rowCount];

            for (int i = 0; i < guid.length; i++)
                guid[i] = itemContentValuesAL.get(i).getAsString("item_guid");
        }

        String selection = SmartDbTableBase.formQuerySelection("guid", guid);

        DebugLog.d("table="+listDataTable.getTableName(), "selection="+selection, "args="+guid.toString());

        // The same guid array builds the selection and supplies its arguments.
        mContentValuesAL = listDataTable.getContentValues(null, selection, guid, null);

        DebugLog.d("mContentValuesAL="+mContentValuesAL);
    }


}
