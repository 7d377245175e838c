/*
 * Shows favorite physicians using the physician list screen, but replaces its data path. loadData
 * does nothing, while loadDatabase shows progress and forces loader 0, which this class creates as
 * a FavoritesDatabaseLoader reading from mDataSource. getDatasource supplies a new
 * PhysicianDataSource, and the title is reset on every resume.
 */
package com.tallatra.ucla.search.ui;

import android.os.Bundle;
import android.support.v4.content.Loader;

import com.tallatra.library.utilities.debug.DebugLog;
import com.tallatra.ucla.search.R;
import com.tallatra.ucla.search.database.BaseDataSource;
import com.tallatra.ucla.search.database.PhysicianDataSource;
import com.tallatra.ucla.search.loaders.FavoritesDatabaseLoader;

public class FavoritesListFragment extends PhysicianListFragment {
    
    public static FavoritesListFragment newInstance() {
        FavoritesListFragment fragment = new FavoritesListFragment();
        // The bundle carries no query parameters, and arguments are attached only when the base
        // bundle is not null.
        Bundle bundle = getBaseBundle();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, so it is restored when the user returns to this screen
        // from the back stack.
        getActivity().setTitle(getString(R.string.favorites_title));
    }

    @Override
    protected void loadData() {
        // Intentionally does nothing; favorites are loaded through loadDatabase().
    }

    @Override
    protected void loadDatabase() {
        startLoading();
        // initLoader returns the existing loader for id 0 if there is one. forceLoad therefore
        // makes sure the favorites are read again rather than reusing earlier results.
        Loader<Object> loader = getLoaderManager().initLoader(0, null, this);
        loader.forceLoad();
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "onCreateLoader(" + id + ", " + args + ") FavoritesDatabaseLoader()", mDataSource, "---");
        }
        return new FavoritesDatabaseLoader(getActivity(), mDataSource);
    }

    @Override
    protected BaseDataSource getDatasource() {
        return new PhysicianDataSource(getActivity());
    }

}
