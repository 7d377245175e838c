// Stand-in for the Google Maps Android API v2 in this build (no jar of it is served; the map is
// a host service that is not rebuilt). It draws nothing: it keeps the markers, circles, camera
// position, settings and listeners in memory, where a test reads them back (getMarkers(),
// getCircles(), getCameraPosition(), isMyLocationEnabled(), getUiSettings()). Like a real map it
// tells the camera listener, on the main looper, after each camera move and once when its view
// is made; tapMarker/tapMap/longPressMap play a user's touches to the click listeners.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final List<CircleOptions> mCircles = new ArrayList<CircleOptions>();
	private final UiSettings mUiSettings = new UiSettings();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), CameraUpdate.MIN_ZOOM);
	private boolean mMyLocationEnabled;
	private View mView;
	private OnCameraChangeListener mOnCameraChangeListener;
	private OnMapClickListener mOnMapClickListener;
	private OnMapLongClickListener mOnMapLongClickListener;
	private OnMarkerClickListener mOnMarkerClickListener;

	GoogleMap() {
	}

	/** Called by SupportMapFragment when it has made the map's view. */
	void setView(View view) {
		mView = view;
		notifyCameraChange();
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		return marker;
	}

	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(mMarkers);
	}

	public void addCircle(CircleOptions options) {
		mCircles.add(options);
	}

	public List<CircleOptions> getCircles() {
		return Collections.unmodifiableList(mCircles);
	}

	public void moveCamera(CameraUpdate update) {
		DisplayMetrics metrics = (mView != null ? mView.getResources() : Resources.getSystem()).getDisplayMetrics();
		boolean laidOut = mView != null && mView.getWidth() > 0 && mView.getHeight() > 0;
		// Before layout the map is taken to fill the screen.
		mCameraPosition = update.apply(laidOut ? mView.getWidth() : metrics.widthPixels,
				laidOut ? mView.getHeight() : metrics.heightPixels, metrics.density);
		notifyCameraChange();
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return mCameraPosition;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return mMyLocationEnabled;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		mOnCameraChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mOnMapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		mOnMapLongClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	/** A touch on a marker: returns what the listener returns, false without one. */
	public boolean tapMarker(Marker marker) {
		return mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker);
	}

	public void tapMap(LatLng point) {
		if (mOnMapClickListener != null) {
			mOnMapClickListener.onMapClick(point);
		}
	}

	public void longPressMap(LatLng point) {
		if (mOnMapLongClickListener != null) {
			mOnMapLongClickListener.onMapLongClick(point);
		}
	}

	/** The listener set when the message runs is told the position of that moment. */
	private void notifyCameraChange() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mOnCameraChangeListener != null) {
					mOnCameraChangeListener.onCameraChange(mCameraPosition);
				}
			}
		});
	}
}
