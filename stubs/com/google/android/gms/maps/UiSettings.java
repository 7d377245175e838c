// Stand-in for the Google Maps Android API v2 in this build (no jar of it is served): the map's
// control switches, kept in memory and read back with the is... getters (all on at first).
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean mTiltGesturesEnabled = true;
	private boolean mMyLocationButtonEnabled = true;

	UiSettings() {
	}

	public void setTiltGesturesEnabled(boolean enabled) {
		mTiltGesturesEnabled = enabled;
	}

	public boolean isTiltGesturesEnabled() {
		return mTiltGesturesEnabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		mMyLocationButtonEnabled = enabled;
	}

	public boolean isMyLocationButtonEnabled() {
		return mMyLocationButtonEnabled;
	}
}
