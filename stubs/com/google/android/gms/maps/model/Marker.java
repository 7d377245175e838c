// Stand-in for the Google Maps Android API v2 in this build (no jar of it is served): a marker
// that GoogleMap keeps in memory (GoogleMap.getMarkers()), with the position, title and snippet
// of the MarkerOptions it was made from.
package com.google.android.gms.maps.model;

public final class Marker {

	private final LatLng mPosition;
	private final String mTitle;
	private final String mSnippet;

	public Marker(MarkerOptions options) {
		mPosition = options.mPosition;
		mTitle = options.mTitle;
		mSnippet = options.mSnippet;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}
}
