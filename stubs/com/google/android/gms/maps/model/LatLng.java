// Stand-in for the Google Maps Android API v2 in this build (no jar of it is served): a point on
// the map in degrees, latitude clamped to [-90, 90] and longitude wrapped into [-180, 180).
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class LatLng implements Parcelable {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = Math.max(-90, Math.min(90, latitude));
		double lng = (longitude + 180) % 360;
		this.longitude = (lng < 0 ? lng + 360 : lng) - 180;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof LatLng)) {
			return false;
		}
		LatLng other = (LatLng) o;
		return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
	}

	@Override
	public int hashCode() {
		return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode();
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}

	public static final Parcelable.Creator<LatLng> CREATOR = new Parcelable.Creator<LatLng>() {
		@Override
		public LatLng createFromParcel(Parcel source) {
			return new LatLng(source.readDouble(), source.readDouble());
		}

		@Override
		public LatLng[] newArray(int size) {
			return new LatLng[size];
		}
	};
}
