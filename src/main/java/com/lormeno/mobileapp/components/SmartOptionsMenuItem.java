package com.lormeno.mobileapp.components;

import android.graphics.drawable.Drawable;

/**
 * Describes one options menu item: its id, title and icon, whether it may sit in the action bar
 * and its toggle state (bookmarked, filter on, alert on, selected).
 */
public class SmartOptionsMenuItem {

	private int mItemId;
	private int mTitleRes;
	private int mIconRes;
	/**
	 * A title given at run time wins over mTitleRes; an icon drawable wins over mIconRes.
	 */
	private String mTitle;
	private Drawable mIcon;
	private boolean mShowAsAction = true;
	private boolean mIsSelected;

	public SmartOptionsMenuItem(int itemId, int titleRes, int iconRes) {
		mItemId = itemId;
		mTitleRes = titleRes;
		mIconRes = iconRes;
	}

	public int getItemId() {
		return mItemId;
	}

	public void setItemId(int itemId) {
		mItemId = itemId;
	}

	public int getTitleRes() {
		return mTitleRes;
	}

	public void setTitleRes(int titleRes) {
		mTitleRes = titleRes;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public Drawable getIcon() {
		return mIcon;
	}

	public int getIconRes() {
		return mIconRes;
	}

	public void setIconRes(int iconRes) {
		mIconRes = iconRes;
	}

	public boolean getShowAsAction() {
		return mShowAsAction;
	}

	public void setShowAsAction(boolean showAsAction) {
		mShowAsAction = showAsAction;
	}

	public boolean getIsSelected() {
		return mIsSelected;
	}

	public void setIsSelected(boolean isSelected) {
		mIsSelected = isSelected;
	}

	@Override
	public String toString() {
		return "SmartOptionsMenuItem[id=" + mItemId + ", title=" + (mTitle != null ? mTitle : mTitleRes)
				+ ", selected=" + mIsSelected + "]";
	}
}
