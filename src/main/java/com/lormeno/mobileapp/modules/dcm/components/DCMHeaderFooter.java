/*
 * Builds a module screen's header and footer from its JSON config and shows them in the activity's
 * header and footer containers. The constructor empties and hides both containers first. Then
 * set() looks up the config entries for the given view prefix plus "Header" and plus "Footer", and
 * creates a view for each entry found, sized from the usable screen area. Each view is added to
 * its container, made visible, filled with the optional content and wired to the optional button
 * listener.
 */
package com.lormeno.mobileapp.modules.dcm.components;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralViewData;
import com.lormeno.mobileapp.config_json.MCDConfigJsonParser;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.ui.views.ViewFactory;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.utilities.ColorUtils;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import org.json.JSONObject;

public class DCMHeaderFooter {
	/**
	 * Each prefix is joined with "Header" or "Footer" to form a config key, e.g. "listView" +
	 * "Header" gives "listViewHeader".
	 */
	public static final String LIST_VIEW_PREFIX = "listView";
	public static final String MENU_LIST_VIEW_PREFIX = "menuListView";
	public static final String EMPTY_LIST_VIEW_PREFIX = "emptyListView";
	public static final String EMPTY_DETAIL_VIEW_PREFIX = "emptyDetailView";
	public static final String DETAIL_VIEW_PREFIX = "detailView";
	public static final String ITEM_SELECT_VIEW_PREFIX = "itemSelectView";
	public static final String PG_LIST_VIEW_PREFIX = "photoGalleryListView";
	
	private SmartActivityBase mSmartActivity;
	private String mMboid;
	private JSONObject mModuleConfigJO;
	private ViewInterface headerViewLayout;
	private ViewInterface footerViewLayout;
	private View.OnClickListener mButtonListener;
	
	public DCMHeaderFooter(SmartActivityBase smartActivity, String mboid, JSONObject jo,View.OnClickListener buttonListener ) {
		this.mSmartActivity = smartActivity;
		this.mMboid = mboid;
		this.mModuleConfigJO = jo;
		this.mButtonListener = buttonListener;
		// Clears views left in the containers by an earlier screen; set() only adds views, so it
		// relies on this to start empty.
		DCMHeaderFooter.clearLayout(this.mSmartActivity);
	}

	public ViewInterface getHeaderViewLayout() {
		return headerViewLayout;
	}

	public ViewInterface getFooterViewLayout() {
		return footerViewLayout;
	}
	
	/**
	 * A container that is not found is skipped; any found one loses all its children and becomes
	 * GONE.
	 */
	public static void clearLayout(Activity activity) {
		RelativeLayout headerFooterLayout = (RelativeLayout) activity.findViewById(R.id.view_header);
		if(headerFooterLayout != null) {
			headerFooterLayout.removeAllViews();
			headerFooterLayout.setVisibility(View.GONE);
		}
		
		headerFooterLayout = (RelativeLayout) activity.findViewById(R.id.view_footer);
		if(headerFooterLayout != null) {
			headerFooterLayout.removeAllViews();
			headerFooterLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A part with no config entry leaves its container hidden. With null content the views keep
	 * what their config gives, and with a null listener no button listeners are set.
	 */
	public void set(String viewPrefix, ContentValues content) {
		headerViewLayout = loadHeaderFooterView(viewPrefix, "Header");		
		if(headerViewLayout != null) {
			// Assumes the activity's layout holds view_header whenever a header config exists.
			RelativeLayout headerLayout = (RelativeLayout) mSmartActivity.findViewById(R.id.view_header);
			headerLayout.addView(headerViewLayout.getView());
			headerLayout.setVisibility(View.VISIBLE);
			
			if(content != null) {
				headerViewLayout.setContentValues(content, false);
			}
			if(mButtonListener != null) {
				headerViewLayout.setButtonListeners(mButtonListener);
			}
		}
		
		footerViewLayout = loadHeaderFooterView(viewPrefix, "Footer");
		if(footerViewLayout != null) {
			RelativeLayout footerLayout = (RelativeLayout) mSmartActivity.findViewById(R.id.view_footer);
			footerLayout.addView(footerViewLayout.getView());
			footerLayout.setVisibility(View.VISIBLE);
			if(content != null) {
				footerViewLayout.setContentValues(content, false);
			}
			
			if(mButtonListener != null) {
				footerViewLayout.setButtonListeners(mButtonListener);
			}
		}
		
		
	}
	
	/**
	 * Returns null when the module config has no entry under viewPrefix + viewType, which is how
	 * set() tells that a header or footer is absent.
	 */
	private ViewInterface loadHeaderFooterView(String viewPrefix, String viewType) {
		ViewInterface headerFooterView = null;
		ConfigJsonGeneralViewData viewConfigData = MCDConfigJsonParser.parseMcdViewConfigFromModuleJO(mModuleConfigJO,viewPrefix+viewType);		
		if(viewConfigData != null) {
			//Get the view size
			int width =(int)( viewConfigData.mTheme.mWidth * (double)AppConstants.USABLE_WIDTH);
			int height = (int)( viewConfigData.mTheme.mHeight * (double)AppConstants.USABLE_HEIGHT);
			
			//Get the view
			headerFooterView= ViewFactory.getView(mSmartActivity, mMboid, viewConfigData, width, height, new ColorDrawable(ColorUtils.parseMCDColor(viewConfigData.mTheme.mColorBg)),false);			
		}		
		return headerFooterView;
	}

}
