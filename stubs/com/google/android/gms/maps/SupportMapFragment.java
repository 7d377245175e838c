// Stand-in for the Google Maps Android API v2 in this build (no jar of it is served; the map is
// a host service that is not rebuilt): a support-library Fragment whose view is a plain grey
// FrameLayout and whose getMap() returns the in-memory GoogleMap that stands for the map.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private final GoogleMap mMap = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		view.setBackgroundColor(Color.LTGRAY);
		mMap.setView(view);
		return view;
	}

	public GoogleMap getMap() {
		return mMap;
	}
}
