// Stand-in for the Google Maps Android API v2 in this build (no jar of it is served): where the
// map's camera looks (target) and how close (zoom level: the world is 256 dp * 2^zoom wide).
package com.google.android.gms.maps.model;

public final class CameraPosition {

	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
