package com.lormeno.mobileapp.fragments;

import android.widget.RelativeLayout;

import com.lormeno.mobileapp.ui.views.ViewInterface;

/**
 * Kept in a list row's tag so that a recycled row reuses its container, its config-built layout
 * and its click overlay.
 */
public class ListRowViewHolder {
	public RelativeLayout mResultRow;
	public ViewInterface mRowLayout;
	public RelativeLayout mRowOverlay;
	public String mDataTableGuid;
}
