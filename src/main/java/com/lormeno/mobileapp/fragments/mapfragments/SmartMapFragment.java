/*
 * Abstract base for map fragments. When the view is created it sets up the GoogleMap, hands its
 * UiSettings to subclasses through configureMapSettings, and offers helpers for markers, outline
 * circles and forward geocoding. generateMarkers shows a non-cancelable progress dialog and
 * geocodes the address column of each record on a background thread. On the UI thread it then adds
 * the markers and, optionally, circles, and animates the camera to fit every resolved point.
 * Subclasses share mMap and mLatLngBuilder, the bounds that their camera listeners also read.
 * mDialog is dismissed either by the task or in onDestroyView.
 */
package com.lormeno.mobileapp.fragments.mapfragments;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class SmartMapFragment extends SupportMapFragment {

	protected static final String KEY_LAT_LNG = "lat_lng";
	protected static final String KEY_MARKER_VALUES = "marker_item";
	/**
	 * A circle is drawn only when the radius is strictly greater than this many metres.
	 */
	protected static final int MIN_CIRCLE_RADIUS = 50;
	/**
	 * The most results asked of the geocoder; only the first result is used.
	 */
	protected static final int MAX_ADDRESS_NUMBER = 1;
	protected static final int MAP_DEFAULT_ZOOM_VALUE = 15;
	/**
	 * Padding in pixels kept around the bounds when the camera is fitted to the markers.
	 */
	protected static final int MAP_DEFAULT_ZOOM_PADDING = 80;

	protected static final int CIRCLE_STROKE_WIDTH = 5;

	protected GoogleMap mMap;
	protected ProgressDialog mDialog;
	/**
	 * Created lazily when the first address resolves, so null means no point has been collected.
	 * It is never reset, so bounds build up across calls to generateMarkers.
	 */
	protected LatLngBounds.Builder mLatLngBuilder;
	protected ArrayList<ContentValues> mAddressesAL;
	// Camera position passed in through the fragment arguments
	protected LatLng mCurrentLatLng;
	// Position of the last clicked marker
	protected LatLng mMarkerLatLng;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mCurrentLatLng = args.getParcelable(KEY_LAT_LNG);
		}
		// mMap has to be set before configureMapSettings runs, because subclasses register their
		// listeners on it.
		mMap = this.getMap();
		UiSettings settings = this.getMap().getUiSettings();
		configureMapSettings(settings);
		return v;
	}

	protected abstract void configureMapSettings(UiSettings mapSettings);

	/**
	 * Nothing is drawn for a null location; an empty title or snippet is left unset rather than
	 * set to an empty string.
	 */
	protected void displayMarker(String title, String snippet, BitmapDescriptor icon, LatLng location) {
		if (location != null) {
			MarkerOptions markerOptions = new MarkerOptions();
			if (title != null && title.length() > 0) {
				markerOptions.title(title);
			}
			if (snippet != null && snippet.length() > 0) {
				markerOptions.snippet(snippet);
			}
			if (icon != null) {
				markerOptions.icon(icon);
			}
			markerOptions.position(location);
			mMap.addMarker(markerOptions);
		}
	}

	protected void displayCircle(LatLng center, double radius, float strokeWidth, int color) {
		CircleOptions circle = new CircleOptions();
		circle.center(center);
		circle.radius(radius);
		// An alpha of zero makes the fill fully transparent, so only the outline shows.
		circle.fillColor(0x00000000);
		circle.strokeWidth(strokeWidth);
		circle.strokeColor(color);
		this.mMap.addCircle(circle);
	}

	/**
	 * Returns null when the address is null, nothing matches, or the lookup throws IOException.
	 * The call blocks, which is why the marker task calls it off the UI thread.
	 */
	protected static LatLng geocodeAddress(Context context, String address) {
		Geocoder coder = new Geocoder(context);
		LatLng latLng = null;
		if (address != null) {
			List<Address> addressList;
			try {
				addressList = coder.getFromLocationName(address, MAX_ADDRESS_NUMBER);
				if (addressList.size() > 0) {
					Address location = addressList.get(0);
					double lat = location.getLatitude();
					double lng = location.getLongitude();
					latLng = new LatLng(lat, lng);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return latLng;
	}

	// Create and display all markers dynamically based on valuesAL inputted
	protected void generateMarkers(ArrayList<ContentValues> valuesAL, String addressCol) {
		displayMapLoadingDialog();
		// The task reads its parameters by position: the record list, then the column name, then
		// an optional radius.
		new GenerateMarkers().execute(valuesAL, addressCol);
	}
	
	protected void generateMarkers(ArrayList<ContentValues> valuesAL, String addressCol, double radius) {
		displayMapLoadingDialog();
		// The radius is boxed to a Double and read back as the third parameter.
		new GenerateMarkers().execute(valuesAL, addressCol, radius);
	}

	@Override
	public void onDestroyView() {
		// The dialog is dismissed here so it does not outlive the view it belongs to.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		super.onDestroyView();
	}

	private void displayMapLoadingDialog() {
		mDialog = new ProgressDialog(getActivity());
		mDialog.setMessage(getActivity().getString(R.string.loading_map));
		// The dialog can't be cancelled, so the user waits until onPostExecute dismisses it.
		mDialog.setCancelable(false);
		mDialog.show();
	}

	private class GenerateMarkers extends AsyncTask<Object, Void, ArrayList<MarkerOptions>> {
		double mRadius;
		/**
		 * Captured while the task is built on the UI thread, so background geocoding uses the
		 * application context rather than the activity.
		 */
		private final Context mAppContext = getActivity().getApplicationContext();

		@Override
		protected ArrayList<MarkerOptions> doInBackground(Object... params) {
			ArrayList<MarkerOptions> markerOptionsAL = null;
			int index = 0;
			ArrayList<ContentValues> addressAL = (ArrayList<ContentValues>) params[index++];
			String addressColumn = (String) params[index++];
			if (params.length > index) {
				// The cast unboxes a Double that only the three-argument overload supplies.
				// Otherwise mRadius stays 0, below the circle threshold, so no circles are drawn.
				mRadius = (double) params[index];
			}
			if (addressAL != null && addressAL.size() > 0 && AppUtility.isValidString(addressColumn)) {
				for (ContentValues values : addressAL) {
					// Records that lack the column, or whose address does not resolve, are skipped
					// without notice.
					if (values.containsKey(addressColumn)) {
						String address = values.getAsString(addressColumn);
						LatLng location = geocodeAddress(mAppContext, address);
						if (location != null) {
							if (markerOptionsAL == null) {
								markerOptionsAL = new ArrayList<MarkerOptions>();
							}
							markerOptionsAL.add(new MarkerOptions().title(address).position(location));
							if (mLatLngBuilder == null) {
								mLatLngBuilder = new LatLngBounds.Builder();
							}

							// The builder is filled on the background thread and read later on the
							// UI thread, both in onPostExecute and in the subclasses' camera
							// listeners.
							mLatLngBuilder.include(location);
						}
					}
				}
			}
			// Stays null if no address resolved, which onPostExecute treats the same as an empty
			// list.
			return markerOptionsAL;
		}

		@Override
		protected void onPostExecute(ArrayList<MarkerOptions> markers) {
			if (markers != null && markers.size() > 0) {
				for (MarkerOptions marker : markers) {
					mMap.addMarker(marker);
					// For example, a radius of 50.0 draws nothing, while 51.0 draws a blue ring of
					// 51 metres around each marker.
					if(mRadius > MIN_CIRCLE_RADIUS) {
						displayCircle(marker.getPosition(), mRadius, CIRCLE_STROKE_WIDTH, Color.BLUE);
					}
				}
			}
			if (mLatLngBuilder != null) {
				// Animates to the bounds of every point collected so far, with 80 pixels of
				// padding.
				mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBuilder.build(), MAP_DEFAULT_ZOOM_PADDING));
			}
			if (mDialog != null) {
				mDialog.dismiss();
			}
		}
	}
}
