// Stand-in for the Google Maps Android API v2 in this build (no jar of it is served): makes the
// camera moves that GoogleMap applies (see CameraUpdate).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	/** Look at the centre of the bounds, as close as lets them fit with padding pixels spare on each side. */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(bounds, padding);
	}

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng, zoom);
	}
}
