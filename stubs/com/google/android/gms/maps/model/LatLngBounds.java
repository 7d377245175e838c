// Stand-in for the Google Maps Android API v2 in this build (no jar of it is served): the
// smallest latitude/longitude box around a set of points, which may cross the 180th meridian
// (then southwest.longitude > northeast.longitude); the camera fits it on the map.
package com.google.android.gms.maps.model;

public final class LatLngBounds {

	public final LatLng southwest;
	public final LatLng northeast;

	private LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public LatLng getCenter() {
		return new LatLng((southwest.latitude + northeast.latitude) / 2,
				southwest.longitude + eastSpan(southwest.longitude, northeast.longitude) / 2);
	}

	/** Degrees of longitude from west going east to east. */
	private static double eastSpan(double west, double east) {
		return west <= east ? east - west : east - west + 360;
	}

	public static final class Builder {

		private double mSouth = Double.NaN;
		private double mNorth;
		private double mWest;
		private double mEast;

		public Builder include(LatLng point) {
			if (Double.isNaN(mSouth)) {
				mSouth = mNorth = point.latitude;
				mWest = mEast = point.longitude;
				return this;
			}
			mSouth = Math.min(mSouth, point.latitude);
			mNorth = Math.max(mNorth, point.latitude);
			double lng = point.longitude;
			if (eastSpan(mWest, lng) > eastSpan(mWest, mEast)) {
				// Outside the box: widen it on the side that leaves it narrower.
				if (eastSpan(lng, mEast) < eastSpan(mWest, lng)) {
					mWest = lng;
				} else {
					mEast = lng;
				}
			}
			return this;
		}

		public LatLngBounds build() {
			if (Double.isNaN(mSouth)) {
				throw new IllegalStateException("no included points");
			}
			return new LatLngBounds(new LatLng(mSouth, mWest), new LatLng(mNorth, mEast));
		}
	}
}
