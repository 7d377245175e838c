/*
 * Presents a physician search form whose two spinners are filled from server JSON and whose
 * buttons start a network search, one variant also using the device location. The office and
 * specialty lists come from two loaders whose JSON arrays are kept in static fields, so later
 * instances fill the spinners without fetching again. A search button builds a query string from
 * the form, shows a progress dialog and starts a loader. onLoadFinished destroys that loader,
 * reports errors or posts a message to mHandler, which opens the matching result list. The data
 * source is opened in onResume, where earlier search results are deleted, and closed in onPause.
 */
package com.tallatra.ucla.search.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.tallatra.library.loaders.CachedJSONLoader;
import com.tallatra.library.ui.BasePluginFragment;
import com.tallatra.library.utilities.debug.DebugLog;
import com.tallatra.library.utilities.ui.UiUtilities;
import com.tallatra.ucla.search.R;
import com.tallatra.ucla.search.database.SearchDataSource;
import com.tallatra.ucla.search.loaders.LoaderResults;
import com.tallatra.ucla.search.loaders.PhysicianNetworkLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * This fragment displays the form that allows the user to search for physicians.
 * 
 */

public class SearchFragment extends BaseFragment {
	/**
	 * Loader ids; onCreateLoader and onLoadFinished both switch on them, so each value must stay
	 * distinct.
	 */
	private static final int OFFICE_LOADER = 0;
	private static final int SPECIALTIES_LOADER = 1;
	private static final int PHYSICIAN_SEARCH_LOADER = 2;
	private static final int LOCATION_SEARCH_LOADER = 3;
	/**
	 * Message codes that mHandler handles once a search has returned at least one record.
	 */
	private static final int MSG_SHOW_PHYSICIAN_LIST = 10;
	private static final int MSG_SHOW_PHYSICIAN_LOCATION_LIST = 11;
	private EditText mNameEditText;
	private EditText mLastnameEditText;
	private Spinner mLocationSpinner;
	private String mLocationString;
	private Spinner mSpecialtiesSpinner;
	private String mSpecialty;
	/**
	 * Maps each specialty display name to its SpecialtyID as filled by fillSpinner; if two
	 * specialties share a name, only the last ID is kept.
	 */
	private Map<String, String> mSpecialtyCodeMap = new HashMap<String, String>();
	private ProgressDialog mProgressDialog;

	/**
	 * Static, so the fetched lists outlive this fragment instance; loadData fetches a list only
	 * while its field is still null.
	 */
	private static JSONArray sLocations;
	private static JSONArray sSpecialties;

	/*
	 * Returns an instance of this fragment to display.
	 */
	public static SearchFragment newInstance(int containerViewId, JSONObject jsonObject) {
		SearchFragment frag = new SearchFragment();

		// The arguments bundle is built by BasePluginFragment.getBundle from the container id and
		// JSON object.
		Bundle args = BasePluginFragment
				.getBundle(containerViewId, jsonObject);
		frag.setArguments(args);

		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mDataSource = new SearchDataSource(getActivity());
		super.onCreate(savedInstanceState);

		mLocation = getLocation(); // get device location
	}

	@Override
	public void onResume() {
		getActivity().setTitle(getString(R.string.search_title));

		// delete all previous search results if going to a new search
		mDataSource.open();

		// The instanceof check guards the cast before stored search results are deleted; the
		// returned row count is only logged in debug mode.
		if (mDataSource instanceof SearchDataSource) {
			final int deleted = ((SearchDataSource)mDataSource).deleteSearchResults();
			if (DebugLog.isInDebugMode()) { DebugLog.d("rows deleted", deleted); }
		}

		super.onResume();
	}

	@Override
	public void onPause() {
		// Closes the data source opened in onResume, keeping open and close paired across each
		// pause and resume.
		mDataSource.close();

		super.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Removes every item already in the menu, including any added by super, so reset is the
		// only action shown.
		menu.clear();

		// Menu.NONE is 0, so the id is RESET_ITEM; it must match the case in onOptionsItemSelected.
		final MenuItem menuItem = menu.add(Menu.NONE, Menu.NONE + RESET_ITEM, 100, getString(R.string.action_reset));
		if (menuItem != null) {
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {
			// Reset empties both name fields and returns both spinners to their prompt entry; any
			// other id goes to the superclass.
			case (Menu.NONE + RESET_ITEM):
				clearScreen();
				break;

			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}

		return handled;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		final View rootView = inflater.inflate(R.layout.physician_search_layout, null);

		mNameEditText = (EditText) rootView.findViewById(R.id.nameEditText);
		mLastnameEditText = (EditText) rootView.findViewById(R.id.lastNameEditText);

		final List<String> loationSpinnerArray =  new ArrayList<String>();
		mLocationSpinner = (Spinner) rootView.findViewById(R.id.locationSpinner);
		// The spinner starts with only its prompt label; fillSpinner later replaces its adapter
		// with the full office list.
		loationSpinnerArray.add(getString(R.string.label_office_location));
		setupSpinnerAdapter(mLocationSpinner, loationSpinnerArray);
		mLocationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Stores the shown text even when it is the prompt; getQueryParameters treats the
				// prompt as no choice.
				mLocationString = parent.getItemAtPosition(pos).toString();
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}			
		});

		mSpecialtiesSpinner = (Spinner) rootView.findViewById(R.id.specialtySpinner);
		final List<String> specialtiesSpinnerArray =  new ArrayList<String>();
		specialtiesSpinnerArray.add(getString(R.string.label_browse_specialty));
		setupSpinnerAdapter(mSpecialtiesSpinner, specialtiesSpinnerArray);
		// Drops codes left from an earlier view before fillSpinner fills the map again.
		mSpecialtyCodeMap.clear();
		mSpecialtiesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				mSpecialty = parent.getItemAtPosition(pos).toString();
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}			
		});

		// Runs after both spinners exist, because fillSpinner may fill them at once from the
		// static lists.
		loadData();

		final Button searchButton = (Button) rootView.findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String queryParameters = getQueryParameters();

				// An empty query means no field or choice was set, so no search starts and a toast
				// asks for input.
				if (!TextUtils.isEmpty(queryParameters)) {
					DebugLog.d("Query Parameters = " + queryParameters);

					startLoading(); // show progress dialog
					load(PHYSICIAN_SEARCH_LOADER); // load physicians matching entered criteria
				} else {
					// show toast to enter some data
					makeToast(getString(R.string.error_msg_fill_in_fields));
				}
			}
		});

		final Button searchNearButton = (Button) rootView.findViewById(R.id.searchNearButton);
		searchNearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String queryParameters = getQueryParameters();

				if (!TextUtils.isEmpty(queryParameters)) { 
					DebugLog.d("Query Parameters = " + queryParameters);

					startLoading(); // show progress dialog
					// Same as the search button, except onCreateLoader also passes the device
					// location to this loader.
					load(LOCATION_SEARCH_LOADER); // load physicians matching criteria near user's current location
				} else {
					// show toast to enter some data
					makeToast(getString(R.string.error_msg_fill_in_fields));
				}
			}
		});

		final Button favoritesButton = (Button) rootView.findViewById(R.id.favoritesButton);
		favoritesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadFavorites();
			}
		});

		return rootView;
	}

	@Override
	protected String getQueryParameters() {
		// Each parameter is added only when set, so a form with just the first name filled gives a
		// one-entry map; keys come from string resources.
		final Map<String, String> params = new HashMap<String, String>();

		String value = mNameEditText.getText().toString();
		if (!TextUtils.isEmpty(value)) {
			params.put(getString(R.string.constant_first_name_param_key), value);
		}

		value = mLastnameEditText.getText().toString();
		if (!TextUtils.isEmpty(value)) {
			params.put(getString(R.string.constant_last_name_param_key), value);
		}

		// Choosing the prompt entry leaves the location out of the query.
		if (!TextUtils.isEmpty(mLocationString) && !mLocationString.equals(getString(R.string.label_office_location))) {
			params.put(getString(R.string.constant_location_param_key), mLocationString);
		}
		
		if (!TextUtils.isEmpty(mSpecialty) && !mSpecialty.equals(getString(R.string.label_browse_specialty))) {
			DebugLog.d("mSpecialty = " + mSpecialty + " mSpecialtyCodeMap = " + mSpecialtyCodeMap);
			
			if (mSpecialtyCodeMap != null) {
				// The specialty's ID is sent rather than its name; a name with no mapped ID is
				// left out.
				final String specialtyCode = mSpecialtyCodeMap.get(mSpecialty);
				if (!TextUtils.isEmpty(specialtyCode)) {
					params.put(getString(R.string.constant_specialty_id_param_key), specialtyCode);
				}
			}
		}

		return UiUtilities.getQueryString(params);
	}

	@Override
	protected void clearScreen() {
		// Null checks cover a reset before onCreateView has created the views.
		if (mNameEditText != null) {
			mNameEditText.setText("");
		}
		if (mLastnameEditText != null) {
			mLastnameEditText.setText("");
		}
		if (mLocationSpinner != null) {
			// Position 0 is the prompt label in each spinner.
			mLocationSpinner.setSelection(0);
		}
		if (mSpecialtiesSpinner != null) {
			mSpecialtiesSpinner.setSelection(0);
		}
	}
	
	@Override
	protected void loadData() {
		// get Office and Specialty locations from server if not already
		// loaded
		if (sLocations != null) {
			fillSpinner(mLocationSpinner, getString(R.string.label_office_location), sLocations);
		} else {
			load(OFFICE_LOADER);
		}

		if (sSpecialties != null) {
			fillSpinner(mSpecialtiesSpinner, getString(R.string.label_browse_specialty), sSpecialties);
		} else {
			load(SPECIALTIES_LOADER);
		}
	}
	
	private void load(int id) {
		// initLoader returns any existing loader for this id unchanged, so onLoadFinished destroys
		// each loader after use to make the next call create a fresh one with the current query;
		// forceLoad then starts the fetch.
		final Loader<Object> loader = getLoaderManager().initLoader(id, null, this);
		loader.forceLoad();
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		if (DebugLog.isInDebugMode()) { DebugLog.v("+++", "onCreateLoader(" + id + ", " + args + ")", "---"); }

		CachedJSONLoader loader = null;

		String url;

		switch (id) {
			case SPECIALTIES_LOADER:
				url = getString(R.string.constant_specialties_url);
				loader = new CachedJSONLoader(getActivity(), url, "");
				break;

			case OFFICE_LOADER:
				url = getString(R.string.constant_city_url);
				loader = new CachedJSONLoader(getActivity(), url, "");
				break;

			// The query is rebuilt from the form when the loader is created; the location variant
			// differs only in also passing getLocation().
			case PHYSICIAN_SEARCH_LOADER:
				loader = new PhysicianNetworkLoader(getActivity(), getString(R.string.constant_search_url), getQueryParameters(), mDataSource);		
				break;

			case LOCATION_SEARCH_LOADER:
				loader = new PhysicianNetworkLoader(getActivity(), getString(R.string.constant_search_url), getQueryParameters(), getLocation(), mDataSource);		
				break;
		}

		return loader;		
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object result) {
		if (DebugLog.isInDebugMode()) { DebugLog.v("+++", "onLoadFinished(" + loader + ", " + result + ")", "---"); }

		final int id = loader.getId();

		switch (id) {
			case OFFICE_LOADER:
				if (result instanceof JSONArray) {
					sLocations = (JSONArray) result;
					fillSpinner(mLocationSpinner,  getString(R.string.label_office_location), sLocations);
				}
				
				// Destroyed whether or not the result was a JSONArray, so a later loadData with a
				// still-null list starts a new fetch.
				getLoaderManager().destroyLoader(OFFICE_LOADER);
				break;
				
			case SPECIALTIES_LOADER:
				if (result instanceof JSONArray) {
					sSpecialties = (JSONArray) result;
					fillSpinner(mSpecialtiesSpinner,  getString(R.string.label_browse_specialty), sSpecialties);
				}

				getLoaderManager().destroyLoader(SPECIALTIES_LOADER);
				break;

			case PHYSICIAN_SEARCH_LOADER:
				getLoaderManager().destroyLoader(PHYSICIAN_SEARCH_LOADER);
				// A non-null error shows the network error even when records were counted; zero
				// records shows the not-found message; otherwise mHandler opens the list. A result
				// that is not a LoaderResults does none of these.
				if (result instanceof LoaderResults) {
					final LoaderResults results = (LoaderResults) result;
					if (results.error != null) {
						showNetworkError();
					} else if (results.records == 0) { // nothing found
						showError(getString(R.string.error_msg_loading_physician_list));
					} else {
						mHandler.sendEmptyMessage(MSG_SHOW_PHYSICIAN_LIST);
					}
				}
				stopLoading();
				// Returning here keeps the search cases away from setupNetworkResults, which only
				// the office and specialty cases and unknown ids reach.
				return;

			case LOCATION_SEARCH_LOADER:
				getLoaderManager().destroyLoader(LOCATION_SEARCH_LOADER);
				if (result instanceof LoaderResults) {
					final LoaderResults results = (LoaderResults) result;
					if (results.error != null) {
						showNetworkError();
					} else if (results.records == 0) { // nothing found
						showError(getString(R.string.error_msg_loading_physician_list));
					} else {
						mHandler.sendEmptyMessage(MSG_SHOW_PHYSICIAN_LOCATION_LIST);
					}
				}
				stopLoading();
				return;
		}

		setupNetworkResults(result);
		stopLoading();
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {
		if (DebugLog.isInDebugMode()) { DebugLog.v("+++", "onLoaderReset(" + loader + ")", "---"); }

		// Dismisses the progress dialog if a loader is reset while a search is running.
		stopLoading();
	}

	private void setupNetworkResults(Object result) {
		// A result that is not a JSONArray, including null from a failed list fetch, shows a
		// generic error message.
		if (result instanceof JSONArray) {
			bindData(result);
		}
		else {
			showError("Error getting data");
		}		
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case MSG_SHOW_PHYSICIAN_LIST:
					loadPhysicianList();
					break;

				case MSG_SHOW_PHYSICIAN_LOCATION_LIST:
					loadPhysicianLocationList();
					break;
			}
		}
	};

	/*
	 * Fills spinner array with data from server
	 */
	protected void fillSpinner(Spinner spinner, String initialString, JSONArray jsonArray) {
		// Builds a new list with the prompt first, then one entry per JSON object: OfficeCity for
		// the location spinner, SpecialtyName for the specialty spinner, which also records
		// SpecialtyID in the map. An object missing a key is logged and skipped, though a
		// specialty missing only its ID keeps its name in the list without a code.
		final List<String> spinnerArray =  new ArrayList<String>();
		spinnerArray.add(initialString);
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					final JSONObject json = (JSONObject) jsonArray.get(i);

					if (spinner == mLocationSpinner) {
						spinnerArray.add(json.getString("OfficeCity"));
					} else if (spinner == mSpecialtiesSpinner) {
						final String specialty = json.getString("SpecialtyName");
						spinnerArray.add(specialty);
						
						mSpecialtyCodeMap.put(specialty, json.getString("SpecialtyID"));
					}
				} catch (JSONException e) {
					DebugLog.ex(e);
				}
			}
		}
		setupSpinnerAdapter(spinner, spinnerArray);
	}

	private void setupSpinnerAdapter(Spinner spinner, List<String> spinnerArray) {
		// Setting a new adapter returns the selection to position 0, the prompt.
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinnerArray);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	@Override
	protected void bindData(Object data) {
	}

	@Override
	protected void startLoading() {
		// The dialog is indeterminate and cancelable with back; it is kept in a field so
		// stopLoading can cancel it.
		mProgressDialog = ProgressDialog.show(getActivity(), "", "Please wait ...", true);
		mProgressDialog.setCancelable(true);
	}

	@Override
	protected void stopLoading() {
		// Does nothing when no dialog has been shown yet.
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
		}
	}
}
