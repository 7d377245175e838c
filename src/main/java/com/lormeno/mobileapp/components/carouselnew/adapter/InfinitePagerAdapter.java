/*
 * Makes a page adapter look endless by reporting a huge page count and folding every page position
 * back onto the real rows of PagerViewAdapter. With zero or one row it reports the real count, so
 * nothing repeats; otherwise position p maps to p modulo the row count.
 */
package com.lormeno.mobileapp.components.carouselnew.adapter;

import android.content.ContentValues;
import android.view.ViewGroup;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;

import java.util.ArrayList;

public class InfinitePagerAdapter extends PagerViewAdapter {
	
	public InfinitePagerAdapter(ConfigJsonDCMData configJsonData, ArrayList<ContentValues> contentValuesAL, String moduleId, String moduleType, String mboId, SmartActivityBase activity, double width, double height, boolean isDCM) {
		super(configJsonData, contentValuesAL, moduleId, moduleType, mboId, activity, width, height, isDCM);
	}
	
	@Override
	public int getCount() {
		int count = getRealCount();
		// With one or zero rows there is nothing to cycle through, so the pager shows the real
		// count.
		if (count <= 1) return count;
		// Integer.MAX_VALUE lets the pager keep moving forward almost without limit;
		// InfiniteViewPager starts near the real count times 100 so scrolling back also has room.
		return Integer.MAX_VALUE;
	}
	
	/**
	 * Callers that need the true number of rows, such as the indicator and the offset maths, use
	 * this because getCount is overridden here.
	 */
	public final int getRealCount() {
		return super.getCount();
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Returns null when there are no rows, which also keeps the modulo below from dividing by
		// zero.
		if (getRealCount() <= 0) return null;
		
		// For example, with 3 rows, pager position 302 becomes row 2.
		int virtualPosition = position % getRealCount();
		return super.instantiateItem(container, virtualPosition);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (getRealCount() <= 0) return;
		int virtualPosition = position % getRealCount();
		super.destroyItem(container, virtualPosition, object);
	}
}
