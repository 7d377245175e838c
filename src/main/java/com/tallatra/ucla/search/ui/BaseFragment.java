/*
 * Shared base for the search screens. It builds argument bundles that can carry query parameters,
 * and reads them back when arguments are applied. It also sets up a disk cache of 1 to 5 MB when
 * the fragment is created. Navigation pushes a new screen instance through goToFragment with true.
 * createView binds the progress bar before calling loadData, so the startLoading and stopLoading
 * calls made during loading can show and hide it. The device location comes from a controller that
 * is created lazily and then kept.
 */
package com.tallatra.ucla.search.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tallatra.library.ui.BasePluginFragment;
import com.tallatra.library.ui.BasePluginLoaderFragment;
import com.tallatra.library.utilities.cache.CacheUtilities;
import com.tallatra.library.utilities.debug.DebugLog;
import com.tallatra.library.utilities.location.LocationController;
import com.tallatra.ucla.search.R;
import com.tallatra.ucla.search.database.BaseDataSource;

public abstract class BaseFragment extends BasePluginLoaderFragment {
    protected static final String ID_PARAM_KEY = "id";
    protected static final int RESET_ITEM = 9999;
    protected static final String QUERY_PARAMETERS = "query_parameters";
    private static final int MIN_DISK_CACHE_SIZE = CacheUtilities.MEGABYTE;// 1 MB
    private static final int MAX_DISK_CACHE_SIZE = 5 * MIN_DISK_CACHE_SIZE;// 5 MB

    protected BaseDataSource mDataSource;
    protected ProgressBar mProgressBar;
    protected BaseAdapter mAdapter;
    protected String mQueryParameters;
    protected SharedPreferences mPrefs;
    private LocationController mLocationController;
    protected Location mLocation;

    protected static Bundle getBaseBundle() {
        return BasePluginFragment.getBundle();
    }

    /**
     * An empty or null queryParameters leaves the key out, so setDataFromBundle later reads null.
     * If the base bundle is null, null is returned unchanged.
     */
    protected static Bundle getBaseBundle(String queryParameters) {
        Bundle bundle = getBaseBundle();
        if (bundle != null) {
            if (!TextUtils.isEmpty(queryParameters)) {
                bundle.putString(QUERY_PARAMETERS, queryParameters);
            }
        }
        return bundle;
    }
    
    @Override
    protected boolean getInDebugMode() {
        return false;
    }

    @SuppressLint("NewApi")
    @Override
    protected void setDataFromBundle(Bundle args) {
        super.setDataFromBundle(args);
        // With null args, mQueryParameters keeps whatever value it already had.
        if (args != null) {
            DebugLog.d("sContainerViewId = ", sContainerViewId);
            mQueryParameters = args.getString(QUERY_PARAMETERS);
            DebugLog.d("mQueryParameters = ", mQueryParameters);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate, so it is already in place when the superclass's
        // onCreate runs.
        bAllowOffline = true;
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The cache is set up on every onCreate, with a lower bound of 1 MB and an upper bound of
        // 5 MB.
        CacheUtilities.initCache(getActivity(), MIN_DISK_CACHE_SIZE, MAX_DISK_CACHE_SIZE);
    }

    protected void loadDetailView(int id) {
        // Ids of zero or below are ignored, and no navigation happens.
        if (id > 0) {
            Fragment fragment = PhysicianDetailFragment.newInstance(id);
            goToFragment(getActivity(), fragment, true);
        }
    }

    protected void loadPhysicianList() {
        Fragment fragment = PhysicianListFragment.newInstance();
        goToFragment(getActivity(), fragment, true);
    }

    protected void loadPhysicianLocationList() {
        Fragment fragment = PhysicianLocationListFragment.newInstance();
        goToFragment(getActivity(), fragment, true);
    }

    protected void loadFavorites() {
        Fragment fragment = FavoritesListFragment.newInstance();
        goToFragment(getActivity(), fragment, true);
    }

    protected void loadWebView(String url) {
        // A null or empty url leaves the current screen in place.
        if (!TextUtils.isEmpty(url)) {
            Fragment fragment = WebFragment.newInstance(url);
            goToFragment(getActivity(), fragment, true);
        }
    }

    @Override
    protected void startLoading() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void stopLoading() {
        if (mProgressBar != null) {
            // INVISIBLE hides the bar but keeps its layout space, so the surrounding views do not
            // shift when loading stops.
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The progress bar is looked up before loadData runs, so a startLoading call made during
     * loadData can already show it. With a null view, or a layout without the bar, the loading
     * toggles do nothing.
     */
    protected void createView(View view) {
        if (view != null) {
            mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
        loadData();
    }

    protected void clearScreen() {
    }

    /**
     * The controller is fetched with the application context on the first call only. The result
     * may be null, and this method never updates mLocation.
     */
    protected Location getLocation() {
        Location location = null;
        if (mLocationController == null) {
            mLocationController = LocationController.getInstance(getActivity().getApplicationContext());
        }
        if (mLocationController != null) {
            location = mLocationController.getLocation();
        }
        return location;
    }

    @Override
    protected void showError(String erroMessage) {
        // Null or empty messages show no toast.
        if (!TextUtils.isEmpty(erroMessage)) {
            Toast.makeText(getActivity(), erroMessage, Toast.LENGTH_LONG).show();
        }
    }

    protected void showNetworkError() {
        // The OK button's listener does nothing further. Pressing it simply closes the dialog, as
        // AlertDialog buttons do by default.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.network_error_title))
                .setMessage(getString(R.string.network_error_message)).setIcon(R.drawable.ic_alert)
                .setNegativeButton(getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        alertDialog.show();
    }
}
