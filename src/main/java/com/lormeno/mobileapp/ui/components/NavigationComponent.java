package com.lormeno.mobileapp.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormeno.mobileapp.config_json.ConfigJsonThemeData;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.dcm.components.NavigationViewBuilder;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

/**
 * One row of the navigation list: the menu item's icon and, in the drop-down style, its title.
 * A selected row takes the theme's selected colours. The list's item click handles taps.
 */
public class NavigationComponent extends TextComponent {

	/**
	 * Row height as a share of the usable height, per unit of the theme height (as
	 * NavigationViewBuilder sizes the drop-down list).
	 */
	private static final double ROW_HEIGHT_FACTOR = 1.5;

	private ImageView mIconView;
	private int mRowHeight;
	private boolean mSelected;

	public NavigationComponent(Context context, String dataType) {
		super(context, dataType);
	}

	public NavigationComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NavigationComponent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initializeComponent() {
		if (mTextView == null) {
			View row = LayoutInflater.from(mContext).inflate(R.layout.smart_app_nav_button_layout, this, false);
			mTextView = (TextView) row.findViewById(R.id.textViewNav);
			mIconView = (ImageView) row.findViewById(R.id.imageButtonNav);
			addView(row, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}

		super.initializeComponent();
		showSelection();
	}

	@Override
	public void setTheme(Object theme) {
		if (theme instanceof ConfigJsonThemeData) {
			mRowHeight = (int) (((ConfigJsonThemeData) theme).mHeight * ROW_HEIGHT_FACTOR * AppConstants.USABLE_HEIGHT);
		}
		super.setTheme(theme);
	}

	/**
	 * A list row: full width, the theme's row height.
	 */
	@Override
	protected void setupLayoutParams(double pX, double pY) {
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(mRowHeight > 0) ? mRowHeight : AbsListView.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The title comes only through setText, so the config text is not shown.
	 */
	@Override
	protected void updateComponentData(Object data) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.v("+++", "updateComponentData()", data, "---");
		}

		if (mTextView == null) {
			initializeComponent();
		}
	}

	@Override
	public void setText(String text) {
		super.setText(text);
		setMetaData(NavigationViewBuilder.META_MENU_ITEM_TITLE, text);
	}

	/**
	 * 0 hides the icon.
	 */
	@Override
	public void setIconResource(int resId) {
		if (mTextView == null) {
			initializeComponent();
		}

		if (resId > 0) {
			mIconView.setImageResource(resId);
			mIconView.setVisibility(View.VISIBLE);
		} else {
			mIconView.setImageDrawable(null);
			mIconView.setVisibility(View.GONE);
		}
	}

	@Override
	public void setToggled(boolean selected) {
		mSelected = selected;
		showSelection();
	}

	@Override
	public boolean isToggled() {
		return mSelected;
	}

	@Override
	protected void setTextGravity() {
		mTextView.setGravity(ComponentUtilities.convertTextAlignment(mTextAlignment, true));
	}

	private void showSelection() {
		if (mSelected) {
			setupBackground((mBackgroundColorSelected != 0) ? mBackgroundColorSelected : ComponentConstants.DEFAULT_SELECTED_COLOR);
		} else {
			setupBackground(mBackgroundColor);
		}

		if (mTextView != null) {
			mTextView.setTextColor((mSelected && mTextSelectedColor != 0) ? mTextSelectedColor : mTextColor);
		}
	}
}
