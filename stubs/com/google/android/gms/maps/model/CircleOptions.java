// Stand-in for the Google Maps Android API v2 in this build (no jar of it is served): a circle
// (center, radius in metres, colours, stroke width) that GoogleMap.addCircle keeps in memory
// (GoogleMap.getCircles()); the plain map draws none.
package com.google.android.gms.maps.model;

public final class CircleOptions {

	private LatLng mCenter;
	private double mRadius;
	private int mFillColor;
	private int mStrokeColor;
	private float mStrokeWidth;

	public CircleOptions center(LatLng center) {
		mCenter = center;
		return this;
	}

	public CircleOptions radius(double radius) {
		mRadius = radius;
		return this;
	}

	public CircleOptions fillColor(int color) {
		mFillColor = color;
		return this;
	}

	public CircleOptions strokeColor(int color) {
		mStrokeColor = color;
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		mStrokeWidth = width;
		return this;
	}

	public LatLng getCenter() {
		return mCenter;
	}

	public double getRadius() {
		return mRadius;
	}

	public int getFillColor() {
		return mFillColor;
	}

	public int getStrokeColor() {
		return mStrokeColor;
	}

	public float getStrokeWidth() {
		return mStrokeWidth;
	}
}
