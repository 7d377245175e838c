/*
 * Builds the module's navigation menu as an overlay inside the activity's navigation container. A
 * list and a gradient backdrop are inflated, and the list is filled by the inner adapter, one row
 * per child config. The list is then styled as a bottom dropdown or a right-hand slide-out
 * according to the configured nav type. The menu is left hidden; a backdrop tap calls
 * ModuleUtilities.setVisibilityNavigationView. A row tap passes its component and the object
 * identifier to a FlexButtonHandler. buildNavigationMenu() must run before any row can be shown or
 * clicked, since it creates the list and its adapter.
 */
package com.lormeno.mobileapp.modules.dcm.components;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.components.SmartOptionsMenuItem;
import com.lormeno.mobileapp.config_json.ConfigJsonBaseData;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.ConfigJsonNavigationViewData;
import com.lormeno.mobileapp.config_json.ConfigJsonThemeData;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler;
import com.lormeno.mobileapp.ui.components.ComponentFactory;
import com.lormeno.mobileapp.ui.components.ComponentInterface;
import com.lormeno.mobileapp.utilities.ColorUtils;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

public class NavigationViewBuilder implements AdapterView.OnItemClickListener {

	/**
	 * Metadata key under which each row stores its options-menu item id as a decimal string.
	 */
	public static final String META_MENU_ITEM_ID = "menu_item_id";
	public static final String META_MENU_ITEM_TITLE = "menu_item_title";

	private static final String DROPDOWN_MENU = "dropdown";
	private static final String SLIDEOUT_MENU = "slideOut";
	private static final String TYPE_BUTTON_MAP = "btn_map";

	private ConfigJsonNavigationViewData mNavViewData;
	private RelativeLayout mNavigationView;
	private ListView mNavigationListView;
	private String mMboId = null;
	private String mGuid = null;
	private FlexButtonHandler mButtonHandler;
	private SmartActivityBase mSmartActivity;

	public NavigationViewBuilder(SmartActivityBase smartActivity, ConfigJsonDCMData configData, ConfigJsonNavigationViewData navViewData,
			String mboId, String objectIdentifier,String classificationId) {
		mSmartActivity = smartActivity;
		mNavViewData = navViewData;
		mNavigationView = (RelativeLayout) mSmartActivity
				.findViewById(R.id.navigation_view);
		mMboId = mboId;
		mGuid = objectIdentifier;
		// One handler is created per builder and reused for every row click.
		mButtonHandler = new FlexButtonHandler(smartActivity, mboId,classificationId,configData);
	}
	
	/**
	 * A nav type other than dropdown or slideOut keeps the list's inflated layout params and gets
	 * no slide animation. Either way the container ends up GONE until something else shows it.
	 */
	public void buildNavigationMenu() {
		

		RelativeLayout navigationLayout = (RelativeLayout) mSmartActivity
				.getLayoutInflater().inflate(R.layout.layout_navigation_view,
						null);
		mNavigationListView = (ListView) navigationLayout
				.findViewById(R.id.listView);
		mNavigationListView.setOnItemClickListener(this);
		mNavigationListView.setAdapter(new NavigationItemAdapter());

		mNavigationView.addView(navigationLayout);		
		
		RelativeLayout navigationGradient = (RelativeLayout) navigationLayout
				.findViewById(R.id.smartNavigationGradient);
		navigationGradient.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModuleUtilities.setVisibilityNavigationView(mSmartActivity);
			}
		});
		// The fade-in is attached, not started, so it plays once the hidden backdrop is drawn.
		Animation animation = AnimationUtils.loadAnimation(mSmartActivity,
				R.anim.fadein);
		navigationGradient.setAnimation(animation);

		if (DROPDOWN_MENU.equals(mNavViewData.mNavButton.mNavStyle.mNavType)) {
			buildDropdownMenu();
		} else if (SLIDEOUT_MENU
				.equals(mNavViewData.mNavButton.mNavStyle.mNavType)) {
			buildSlideOutMenu();

		}

		mNavigationView.setVisibility(View.GONE);
	}

	/**
	 * The list is right-aligned, takes the theme's share of the usable width at full usable
	 * height, and slides in from the right. For example, mWidth 0.75 and USABLE_WIDTH 720 give
	 * 540. Reading mChildDataArr[0] requires at least one child config, or it throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void buildSlideOutMenu() {

		final int numButtons = mNavViewData.mChildDataArr.length;
		final int menuHeight = (int) (numButtons * mNavViewData.mChildDataArr[0].mThemeData.mHeight);
		final int menuWidth = (int) (mNavViewData.mTheme.mWidth * AppConstants.USABLE_WIDTH);
		final int maxHeight;

		if (menuHeight > AppConstants.USABLE_HEIGHT) {
			maxHeight = AppConstants.USABLE_HEIGHT;
		} else {
			maxHeight = AppConstants.USABLE_HEIGHT;
		}
		final int color = ColorUtils
				.parseMCDColor(mNavViewData.mTheme.mColorBg);

		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				menuWidth, AppConstants.USABLE_HEIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		mNavigationListView.setLayoutParams(params);

		mNavigationListView.setBackgroundColor(color);

		final Animation animation = AnimationUtils.loadAnimation(mSmartActivity,
				R.anim.slideinfromright);
		mNavigationListView.setAnimation(animation);
	}

	/**
	 * The list is two-thirds of the usable width (720 / 1.5 = 480), sized to its content, centred
	 * at the bottom, and slides in from below.
	 */
	private void buildDropdownMenu() {
		final int color = ColorUtils
				.parseMCDColor(mNavViewData.mTheme.mColorBg);
		final int menuWidth = (int) (AppConstants.USABLE_WIDTH / 1.5);
		// Every row is counted at the first child's height × 1.5 × usable height. For example, 4
		// children with mHeight 0.1 and USABLE_HEIGHT 1000 give 150 per row and 600 in total.
		final int menuHeight = (int) (mNavViewData.mChildDataArr[0].mThemeData.mHeight * 1.5 * AppConstants.USABLE_HEIGHT
				* mNavViewData.mChildDataArr.length);
		int menuTotalHeight = menuHeight;
		final int maxHeight;
		
		// Each btn_map child takes one row height off the total, so in the example above one map
		// button leaves 450.
		for(int i = 0; i < mNavViewData.mChildDataArr.length; i++) {
			if(TYPE_BUTTON_MAP.equals(mNavViewData.mChildDataArr[i].mBaseData.mDataType)) {
				menuTotalHeight -= (int) (mNavViewData.mChildDataArr[0].mThemeData.mHeight * 1.5 * AppConstants.USABLE_HEIGHT);
			}
		}

		if (menuTotalHeight > AppConstants.USABLE_HEIGHT) {
			maxHeight = AppConstants.USABLE_HEIGHT;
		} else {
			maxHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
		}
		
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				menuWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);

		mNavigationListView.setLayoutParams(params);
		mNavigationListView.setBackgroundColor(color);

		final Animation animation = AnimationUtils
				.loadAnimation(mSmartActivity, R.anim.slideinfrombottom);
		mNavigationListView.setAnimation(animation);
	}
	
	/**
	 * Only rows built as components are passed on; the hidden placeholder rows from getView are
	 * plain Views and are ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (view instanceof ComponentInterface) {

			ComponentInterface buttonView = (ComponentInterface) view;
			mButtonHandler.processMenuButtonClick(buttonView, mGuid);
		}
	}	
	
	/**
	 * Row n is backed by mChildDataArr[n].
	 */
	public class NavigationItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A missing navigation config or child array yields an empty list rather than an
			// exception.
			if (mNavViewData != null && mNavViewData.mChildDataArr != null) {
				return mNavViewData.mChildDataArr.length;
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {

			Object retVal = null;
			int count = getCount();
			if (position >= 0 && count > position) {
				retVal = mNavViewData.mChildDataArr[position];
			}

			return retVal;
		}

		@Override
		public long getItemId(int position) {

			// The id is the config object's hashCode, or 0 for a position outside the array.
			long retVal = 0;
			Object object = getItem(position);
			if (object != null) {
				retVal = object.hashCode();
			}
			return retVal;
		}

		/**
		 * Each row is resolved to an options-menu item through the child's data type. If none
		 * exists, a GONE placeholder is returned instead of a component.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View retVal = null;
			ComponentInterface view = null;

			ConfigJsonThemeData theme = mNavViewData.mChildDataArr[position].mThemeData;
			ConfigJsonBaseData base = mNavViewData.mChildDataArr[position].mBaseData;

			final boolean isDropdown = DROPDOWN_MENU
					.equals(mNavViewData.mNavButton.mNavStyle.mNavType);

			SmartOptionsMenuItem menuItem = ModuleUtilities
					.getOptionsMenuFromDatatype(base.mDataType, mSmartActivity,mMboId, mGuid);
			if(menuItem != null) {
				int itemId = menuItem.getItemId();

				// A recycled row is reused when it is a component; otherwise the factory builds
				// one for this row's data type.
				if (convertView instanceof ComponentInterface) {
					view = (ComponentInterface) convertView;
				} else {
					view = ComponentFactory.getComponent(mSmartActivity, base.mDataType,
							true);
				}

				view.setTheme(theme);
				view.setData(base);
							
				// Stores the menu item id on the component, so the clicked view carries it to the
				// button handler.
				view.setMetaData(META_MENU_ITEM_ID, Integer.toString(itemId));
				view.setIconResource(menuItem.getIconRes());
				view.setToggled(menuItem.getIsSelected());
				// Only dropdown rows get their title text here, whether or not the item is
				// selected; slide-out rows get no text from this method.
				if (menuItem.getIsSelected()) {
					if (isDropdown) {
						view.setText(mSmartActivity.getResources().getString(
								menuItem.getTitleRes()));
					}
				} else {
					if (isDropdown) {
						view.setText(mSmartActivity.getResources().getString(
								menuItem.getTitleRes()));
					}
				}
			}

			if (view != null) {
				retVal = view.getView();
			} else {
				retVal = new View(mSmartActivity);
				retVal.setVisibility(View.GONE);
			}

			return retVal;
		}

	}
}
