package com.tallatra.ucla.search.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.tallatra.library.utilities.debug.DebugLog;
import com.tallatra.ucla.search.R;
import com.tallatra.ucla.search.database.BaseDataSource;
import com.tallatra.ucla.search.database.SearchDataSource;

/**
 * Base of the physician list screens: shows list_layout (list, filter field, side index, progress
 * bar), fills the list from getAdapter() and routes row clicks to onItemClicked(). The data source
 * from getDatasource() is open while the screen is resumed.
 */
public abstract class BaseListFragment extends BaseFragment {

    protected ListView mListView;

    /**
     * @return a new adapter for the list; called each time the view is created.
     */
    protected abstract BaseAdapter getAdapter();

    protected abstract void onItemClicked(AdapterView<?> parent, View view, int position, long id);

    /**
     * The source the list loaders read; by default the stored search results.
     */
    protected BaseDataSource getDatasource() {
        return new SearchDataSource(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataSource = getDatasource();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "BaseListFragment.onCreateView()", "---");
        }
        final View view = inflater.inflate(R.layout.list_layout, container, false);

        mListView = (ListView) view.findViewById(android.R.id.list);
        mAdapter = getAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                onItemClicked(parent, itemView, position, id);
            }
        });

        createView(view);
        return view;
    }

    @Override
    public void onResume() {
        // Opened before the subclasses' onResume goes on to start their loaders.
        mDataSource.open();
        super.onResume();
    }

    @Override
    public void onPause() {
        mDataSource.close();
        super.onPause();
    }
}
