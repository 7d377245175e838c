/*
 * Builds a row of classification buttons for a module and reports the chosen classification to the
 * list module held in module_layout. onAttach keeps the activity and the listener. onCreate loads
 * the module's config JSON, parses the classesMenu view config, and fills the classification and
 * classification-to-item tables when they are empty. It then turns the classifications under the
 * root node into button info entries. onCreateView builds the buttons into view_classes_menu and
 * starts a background task that styles them; the selected position per mboId is kept in a static
 * bundle, so it outlives this fragment and newInstance restores it.
 */
package com.lormeno.mobileapp.modules.lists.classesmenu;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.config_json.ConfigJsonCTIsData;
import com.lormeno.mobileapp.config_json.ConfigJsonClassesMenuData;
import com.lormeno.mobileapp.config_json.ConfigJsonClassificationsData;
import com.lormeno.mobileapp.config_json.MCDConfigJsonParser;
import com.lormeno.mobileapp.database.tables.ClassificationToItemsTable;
import com.lormeno.mobileapp.database.tables.ClassificationsTable;
import com.lormeno.mobileapp.database.tables.ListContentClassificationsTable;
import com.lormeno.mobileapp.modules.lists.listcontent.ListContentModule;
import com.lormeno.mobileapp.modules.views.ModuleViewBase;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.ui.widgets.SmartAppClassButton;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.JSONUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment class to handle creation and management of the <navigation-classesMenu>
 */
public class ClassesMenuFragment extends ModuleViewBase implements View.OnClickListener {
	
	private static final String KEY_ROOTNODEID = "key_rootNodeId";

	/**
	 * One entry per classification, in table order, so an entry's index equals its mPosition;
	 * filled in onCreate and read in buildClassesMenu.
	 */
	private ArrayList<ClassesMenuButtonInfo> mClassesMenuButtonInfoArr;
    private ConfigJsonClassesMenuData mClassesMenuConfigData;
    private View mCurClassesMenuButton;
    /**
     * The position to restore in the next build; it is static, so it is shared by all instances
     * and reflects the most recent newInstance call.
     */
    private static int sSavedButtonPosition = -1;
    /**
     * Maps an mboId to the last clicked position; it lives as long as the process and is not saved
     * with instance state.
     */
    private static Bundle sSavedButtonPositions = new Bundle();

    private OnClassesMenuClickListener mClickListener;
    private SmartActivityBase mSmartActivity;

    /**
     * Interface to handle clicks on the classesMenu.
     */
    public interface OnClassesMenuClickListener {
        /**
         * Called when a classesMenu button is selected
         * @param pos Position of clicked button.
         * @param classificationId Id associated with the clicked button.
         */
        public void onClassesMenuButtonClick(int pos, String classificationId);
    }

    /**
     * Ties a button to its position, label and classification id; it is set as the button's tag so
     * click handling can get back to it.
     */
    private class ClassesMenuButtonInfo {
        public int mPosition = -1;
        public String mLabel = null;
        public String mClassificationId = null;
        public View mButton = null;
        public ClassesMenuButtonInfo(int pos, String label, String classificationId) {
            mPosition = pos;
            mLabel = label;
            mClassificationId = classificationId;
        }
        protected void setButton(View v) {
        	mButton = v;
        }
    }

    /**
     * Returns a new instance for the given mboId and rootNodeId.
     * @param mboId The module's mboId; also keys the saved button position.
     * @param rootNodeId The root node whose classifications are shown.
     * @return A new instance of ClassesMenuFragment
     */
    public static ClassesMenuFragment newInstance(String mboId, String rootNodeId) {
        ClassesMenuFragment self = new ClassesMenuFragment();
        Bundle args = new Bundle();
        args.putString("key_mboId", mboId);
        args.putString(KEY_ROOTNODEID, rootNodeId);
        // Bundle.getInt returns 0 for an mboId that was never stored, so a module whose menu was
        // never clicked restores position 0.
        if (sSavedButtonPositions != null) {
            sSavedButtonPosition = sSavedButtonPositions.getInt(mboId);
        }
        self.setArguments(args);
        return self;
    }
	
	public ClassesMenuFragment() {
		super();
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Kept here because onCreate, which runs after onAttach, needs the activity for the prefs
        // and the tables.
        mSmartActivity = (SmartActivityBase)activity;

        // Acquire the List Fragment as the click listener.
        try {
        	// Any failure, such as the fragment in module_layout not being a ListContentModule, is
        	// only logged and leaves mClickListener null; clicks then change the selection but
        	// notify nobody.
        	mClickListener = (ListContentModule)mSmartActivity.getSupportFragmentManager().findFragmentById(R.id.module_layout);
        }
        catch (Exception e) {
            DebugLog.ex(e);
        }
        DebugLog.d("onAttach: mClickListener=" + mClickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so this fragment has to be created through
        // newInstance.
        String rootNodeId = getArguments().getString(KEY_ROOTNODEID);
        
        DebugLog.d("onCreate: savedInstanceState=" + savedInstanceState + ", mboId=" + mSelectedMboId + ", rootNodeId=" + rootNodeId);

        // Without both ids nothing is loaded, mClassesMenuButtonInfoArr stays null and no buttons
        // are built.
        if (AppUtility.isValidString(mSelectedMboId) && AppUtility.isValidString(rootNodeId)) {
	        JSONObject moduleConfigJO = ModuleConfigJsonPrefs.getConfigJsonObject(mSmartActivity, mSelectedMboId);
	        if (moduleConfigJO == null) {
	            DebugLog.d("onCreate: config json error");
	        }
	        else {
	        	//classes menu
	            JSONObject viewsJO = JSONUtility.getJsonObjectFromParent(moduleConfigJO, "views");
	            if (viewsJO != null) {
	                // Without a views object the config data stays null, and onCreateView then
	                // builds no menu.
	                mClassesMenuConfigData = MCDConfigJsonParser.parseClassesMenu(viewsJO, "classesMenu", true);
	            }
	            //classifications
	        	ClassificationsTable classificationsTable = new ClassificationsTable(mSmartActivity, mSelectedMboId);
	            // The tables are filled from the config only when they are empty or missing, so
	            // later opens of the same mboId reuse the stored rows.
	            if (classificationsTable.isEmptyOrNotExists()) {
	            	ConfigJsonClassificationsData classificationsData = MCDConfigJsonParser.parseClassifications(moduleConfigJO, "classifications");
	                if (classificationsData != null) {
	                	classificationsTable.insertClassificationsData(classificationsData);
	                	DebugLog.d("onActivityCreated: created table=" + classificationsTable.getTableName());
	                }
	                else {
	                	DebugLog.d("onActivityCreated: parse Classifications data error");
	                }
	            }
	            //classification to list content table
	            ListContentClassificationsTable contentClassificationsTable = new ListContentClassificationsTable(mSmartActivity, mSelectedMboId);
	            //classification to items table
	            ClassificationToItemsTable ctiTable = new ClassificationToItemsTable(mSmartActivity, mSelectedMboId);
	            if (ctiTable.isEmptyOrNotExists()) {
	                ConfigJsonCTIsData ctisData = MCDConfigJsonParser.parseClassificationToItems(mModuleConfigJO, "classificationToItems");
	                if (ctisData != null) {
	                    ctiTable.insertCTIData(ctisData);
	                }
	            }
	            //get the classifications
	            ArrayList<ContentValues> classificationIdAL = contentClassificationsTable.getClassificationsForContent(mSelectedMboId, rootNodeId);
	            mClassesMenuButtonInfoArr = new ArrayList<ClassesMenuButtonInfo>();

	            /* Now fill in the classes menu button info from the content classifications */
		    	if (classificationIdAL != null && classificationIdAL.size() > 0) {
		            for (int i = 0; i < classificationIdAL.size(); i++) {
		            	String name = classificationIdAL.get(i).getAsString("name");
		            	String id = classificationIdAL.get(i).getAsString("id");

		            	mClassesMenuButtonInfoArr.add(new ClassesMenuButtonInfo(i, name, id));
		            	DebugLog.d("onCreate: PrintCursor: name=" + name + ", id=" + id);
		            } // for
		    	} // list
	        } // parse module
        }
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	// The menu is built only when onCreate parsed the classesMenu config; the returned view
    	// comes from the base class either way.
    	if (mClassesMenuConfigData != null) {
    		buildClassesMenu(mClassesMenuConfigData.getJsonObject());
    	}
    	
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
    public void onClick(View v) {
    	DebugLog.d("onClick: mboId=" + mSelectedMboId);
        ClassesMenuButtonInfo info = (ClassesMenuButtonInfo) v.getTag();
        // Remembers the clicked position under this mboId, so a later newInstance for the same
        // module selects that button again.
        sSavedButtonPositions.putInt(mSelectedMboId, info.mPosition);
        // v may be the segment's inner button; the segment is what shows the selection
        updateCurClassesMenuButton(info.mButton, true);
    }

    protected void updateCurClassesMenuButton(View b, boolean updateList) {
    	DebugLog.d("updateCurClassesMenuButton: updateList" + updateList);
        // Only one button shows as selected, because the previous one is cleared first; b must be
        // non-null and carry a ClassesMenuButtonInfo tag.
        if (mCurClassesMenuButton != null) {
            mCurClassesMenuButton.setSelected(false);
        }
        mCurClassesMenuButton = b;
        mCurClassesMenuButton.setSelected(true);
        // When updateList is set, the button's position and classification id are reported to the
        // listener.
        if (updateList) {
            ClassesMenuButtonInfo info = (ClassesMenuButtonInfo) mCurClassesMenuButton.getTag();
            DebugLog.d("updateCurClassesMenuButton: Tab Selected: " + info.mLabel + ", pos=" + info.mPosition);
            if (mClickListener != null) {
            	mClickListener.onClassesMenuButtonClick(info.mPosition, info.mClassificationId);
            }
        }
    }

    private void buildClassesMenu(JSONObject classesMenuJO) {

        mSmartActivity.showClassesMenuBar(true);

        LinearLayout classMenu = (LinearLayout) mSmartActivity.findViewById(R.id.view_classes_menu);
        // Removes buttons from an earlier build, so the bar holds only this fragment's buttons.
        classMenu.removeAllViews();
        if (mClassesMenuButtonInfoArr != null) {
	        try {

	            // A missing button or segment theme throws JSONException, which is logged and
	            // leaves the bar empty.
	            JSONObject buttonThemeJO = classesMenuJO.getJSONObject("button").getJSONObject("theme");
                JSONObject segmentThemeJO = classesMenuJO.getJSONObject("segment").getJSONObject("theme");

                // Started before the buttons are added, yet it still styles them: onPostExecute
                // runs on the main thread after this method returns, so it sees every button added
                // in the loop.
                new DownloadClassesMenuImagesTask(mSmartActivity, classMenu, buttonThemeJO, segmentThemeJO).execute();

                for (int i=0; i<mClassesMenuButtonInfoArr.size(); i++) {
	                ClassesMenuButtonInfo info = mClassesMenuButtonInfoArr.get(i);
	                SmartAppClassButton button = getClassButton(mSmartActivity, classesMenuJO, info.mLabel, mClassesMenuButtonInfoArr.size());
	
	                DebugLog.d("buildClassesMenu: label=" + info.mLabel + ", mCurClassesMenuButton=" + mCurClassesMenuButton);
	
	                info.setButton(button);
	                button.setTag(info);
	                button.setOnClickListener(this);
	                classMenu.addView(button);
	                // The bar takes each button's height in turn, so the last button's height is
	                // the one that stays.
	                classMenu.getLayoutParams().height = button.getLayoutParams().height;
	                // In a fresh fragment the first button is selected and reported. With saved
	                // position 2, button 0 is selected and reported at i=0, then button 2 replaces
	                // it at i=2 and is reported too; with saved position 0, only button 0 is
	                // selected and reported.
	                if (mCurClassesMenuButton == null) {
	                    updateCurClassesMenuButton(button, true);
	                }
	                else {
	                    if (sSavedButtonPosition == i) {
	                        updateCurClassesMenuButton(button, true);
	                    }
                    }
	            }
	        }
	        catch (JSONException e) {
	            DebugLog.ex(e);
	        }
        } // list
    }

    public static SmartAppClassButton getClassButton(SmartActivityBase activity, JSONObject classesMenu, String label, int numOfButtons) throws JSONException {

        SmartAppClassButton classButton = new SmartAppClassButton(activity, classesMenu, label, numOfButtons);

        return classButton;
    }
}
