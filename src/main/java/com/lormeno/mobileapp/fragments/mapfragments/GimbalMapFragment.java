/*
 * Map fragment that turns a long press on the map into a street address through reverse geocoding,
 * and whose options menu shows the add-location item only while a location is held. The base
 * class's onCreateView reads an optional start position from the arguments, stores the map in
 * mMap, and then calls configureMapSettings, which is where this class attaches its long-click
 * listener.
 */
package com.lormeno.mobileapp.fragments.mapfragments;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GimbalMapFragment extends SmartMapFragment
		implements GoogleMap.OnMapLongClickListener, GoogleMap.OnCameraChangeListener {

	private LatLng mGimbleLocation;
	private String mGimbalAddress;
	private String mTitle;
	private int mRadius;

	public static GimbalMapFragment newInstance() {
		GimbalMapFragment frag = new GimbalMapFragment();
		return frag;
	}

	/**
	 * The location goes in under the base class's key, so the base onCreateView picks it up as
	 * mCurrentLatLng.
	 */
	public static GimbalMapFragment newInstance(LatLng location) {
		GimbalMapFragment frag = new GimbalMapFragment();
		Bundle args = new Bundle();
		args.putParcelable(KEY_LAT_LNG, location);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call the framework never calls onCreateOptionsMenu or onOptionsItemSelected
		// on this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.gimbal_map_menu, menu);
		// While no location is held, the add item is dropped from the freshly inflated menu.
		if (mGimbleLocation == null) {
			menu.removeItem(R.id.action_add_loc);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.action_current_loc:
			break;
		case R.id.action_search_loc:
			break;
		case R.id.action_add_loc:
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void configureMapSettings(UiSettings mapSettings) {
		mMap.setOnMapLongClickListener(this);
	}

	@Override
	public void onMapLongClick(LatLng latLng) {
		Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
		try {
			// Asks for at most one result; Geocoder blocks, so the lookup runs on the UI thread.
			// If it fails or finds nothing, mGimbalAddress keeps the value from an earlier long
			// press.
			List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
			if (addresses != null && !addresses.isEmpty()) {
				mGimbalAddress = addresses.get(0).toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (mGimbalAddress != null) {
		}
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		if (mLatLngBuilder != null) {
			// Fits the camera to the collected bounds, widening the pixel padding by mRadius. The
			// listener is then cleared, so this adjustment happens on the first camera change
			// only.
			mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBuilder.build(), MAP_DEFAULT_ZOOM_PADDING + mRadius));
		}
		mMap.setOnCameraChangeListener(null);
	}
}
