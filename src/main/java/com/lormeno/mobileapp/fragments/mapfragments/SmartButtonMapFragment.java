/*
 * Map fragment that either places markers from a list of records, geocoding one address column of
 * each, or centres on a single location it is given, and offers driving directions to the marker
 * last tapped. newInstance puts the records and column name in the arguments, and onCreate reads
 * them back. onCreateView first lets the base class set up mMap and the listeners, then starts
 * background marker generation. A marker tap stores its position and rebuilds the menu so the
 * directions item appears, and a tap on empty map clears it again. The host activity must be a
 * SmartActivityBase.
 */
package com.lormeno.mobileapp.fragments.mapfragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.util.ArrayList;
import java.util.Locale;

public class SmartButtonMapFragment extends SmartMapFragment
		implements GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnCameraChangeListener {

	private static final String KEY_ADDRESS_COLUMN = "address_column";
	/**
	 * Formatted with Locale.US so the decimal separator is a dot; for example 40.5 and -3.25 give
	 * daddr=40.500000,-3.250000.
	 */
	private static final String GOOGLE_MAPS_URL = "http://maps.google.com/maps?daddr=%f,%f&mode=driving";

	private SmartActivityBase mSmartActivity;
	private String mAddressColumn;

	public static SmartButtonMapFragment newInstance(ArrayList<ContentValues> valuesAL, String addressColumn) {
		SmartButtonMapFragment frag = new SmartButtonMapFragment();
		Bundle args = new Bundle();
		// A null or empty list is not stored, so mAddressesAL stays null in onCreate and no
		// markers are generated.
		if (valuesAL != null && valuesAL.size() > 0) {
			args.putParcelableArrayList(KEY_MARKER_VALUES, valuesAL);
		}
		args.putString(KEY_ADDRESS_COLUMN, addressColumn);
		frag.setArguments(args);
		return frag;
	}

	public static SmartButtonMapFragment newInstance(LatLng location) {
		SmartButtonMapFragment frag = new SmartButtonMapFragment();
		Bundle args = new Bundle();
		args.putParcelable(KEY_LAT_LNG, location);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity is not a SmartActivityBase.
		mSmartActivity = (SmartActivityBase) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		Bundle args = getArguments();
		if (args != null) {
			mAddressesAL = args.getParcelableArrayList(KEY_MARKER_VALUES);
			mAddressColumn = args.getString(KEY_ADDRESS_COLUMN);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The super call must come first because it assigns mMap, which the marker task later uses
		// in onPostExecute.
		View v = super.onCreateView(inflater, container, savedInstanceState);
		if (mAddressesAL != null && mAddressesAL.size() > 0) {
			generateMarkers(mAddressesAL, mAddressColumn);
		}
		return v;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.button_map_menu, menu);
		// The directions item exists only while a marker is selected, which also keeps
		// onOptionsItemSelected from dereferencing a null mMarkerLatLng.
		if (mMarkerLatLng == null) {
			menu.removeItem(R.id.action_directions);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		if (item.getItemId() == R.id.action_directions) {
			String url = String.format(Locale.US, GOOGLE_MAPS_URL, mMarkerLatLng.latitude, mMarkerLatLng.longitude);
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		} else if (item.getItemId() == android.R.id.home) {
			// The Up button is turned into a full back key press, down and then up, so the
			// activity's own back handling runs.
			mSmartActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			mSmartActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void configureMapSettings(UiSettings mapSettings) {
		mMap.setOnMarkerClickListener(this);
		mMap.setOnMapClickListener(this);
		mMap.setMyLocationEnabled(true);
		mMap.setOnCameraChangeListener(this);
		mapSettings.setTiltGesturesEnabled(false);
		mapSettings.setMyLocationButtonEnabled(false);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		mMarkerLatLng = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
		mSmartActivity.invalidateOptionsMenu();
		// Returning false keeps the map's default behaviour of centring on the marker and opening
		// its info window.
		return false;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Tapping empty map deselects the marker, so the next menu rebuild drops the directions
		// item.
		mMarkerLatLng = null;
		mSmartActivity.invalidateOptionsMenu();
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		if (mCurrentLatLng != null) {
			// On the first camera change the map jumps to the passed location at zoom 15. The
			// listener is then removed so later panning by the user is not overridden.
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCurrentLatLng, MAP_DEFAULT_ZOOM_VALUE));
		}
		mMap.setOnCameraChangeListener(null);
	}
}
