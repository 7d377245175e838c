// Stand-in for the Google Maps Android API v2 in this build (no jar of it is served): what a
// marker is made from (position, title, snippet); GoogleMap.addMarker turns it into a Marker.
// The plain map draws no markers, so the icon is taken and not kept.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	LatLng mPosition;
	String mTitle;
	String mSnippet;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions title(String title) {
		mTitle = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		mSnippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public LatLng getPosition() {
		return mPosition;
	}
}
