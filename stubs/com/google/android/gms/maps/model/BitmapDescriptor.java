// Stand-in for the Google Maps Android API v2 in this build (no jar of it is served): the type
// of a marker icon. The app only passes it through (as null), and the plain map draws no icons,
// so it holds nothing and nothing here makes one.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private BitmapDescriptor() {
	}
}
