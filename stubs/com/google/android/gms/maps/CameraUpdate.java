// Stand-in for the Google Maps Android API v2 in this build (no jar of it is served): a camera
// move made by CameraUpdateFactory; GoogleMap.moveCamera/animateCamera apply it to the camera
// position at once (the plain map does not animate).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

	static final float MIN_ZOOM = 2;
	static final float MAX_ZOOM = 21;
	/** Width in dp of the whole world at zoom 0. */
	private static final double WORLD_DP = 256;

	private final LatLng mTarget;
	private final float mZoom;
	private final LatLngBounds mBounds;
	private final int mPadding;

	CameraUpdate(LatLng target, float zoom) {
		this(target, zoom, null, 0);
	}

	CameraUpdate(LatLngBounds bounds, int padding) {
		this(null, 0, bounds, padding);
	}

	private CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
		mTarget = target;
		mZoom = zoom;
		mBounds = bounds;
		mPadding = padding;
	}

	/**
	 * The new camera position on a map of the given size in pixels: for bounds, centred on them
	 * at the closest zoom at which they fit inside the map less the padding on each side.
	 */
	CameraPosition apply(int width, int height, float density) {
		if (mBounds == null) {
			return new CameraPosition(mTarget, clamp(mZoom));
		}
		double lngSpan = mBounds.northeast.longitude - mBounds.southwest.longitude;
		if (lngSpan < 0) {
			lngSpan += 360;
		}
		// Mercator: the share of the world's height between the two latitudes, in the same units.
		double latSpan = (mercator(mBounds.northeast.latitude) - mercator(mBounds.southwest.latitude)) * 180 / Math.PI;
		double worldPx = WORLD_DP * density;
		double zoomX = log2(Math.max(1, width - 2 * mPadding) * 360 / (worldPx * lngSpan));
		double zoomY = log2(Math.max(1, height - 2 * mPadding) * 360 / (worldPx * latSpan));
		return new CameraPosition(mBounds.getCenter(), clamp((float) Math.min(zoomX, zoomY)));
	}

	private static double mercator(double latitude) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
	}

	private static double log2(double value) {
		return Math.log(value) / Math.log(2);
	}

	private static float clamp(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}
}
