/*
 * Shows physicians in a list grouped under first-letter headers, with a search box that filters
 * the rows and a side column of letters that jumps the list to a section. On every resume a
 * database loader runs, and bindData receives its physicians. bindData builds header and item
 * rows, the letter ranges in mAlphabet and the header positions in mSections, then hands the rows
 * to the adapter and calls updateList to draw the side letters. Taps and drags on the index set
 * the shared mSideIndexX/mSideIndexY, and displayListItem turns the vertical position into a
 * section and selects that section's header row.
 */
package com.tallatra.ucla.search.ui;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallatra.library.utilities.debug.DebugLog;
import com.tallatra.library.utilities.ui.UiUtilities;
import com.tallatra.ucla.search.R;
import com.tallatra.ucla.search.database.PhysicianDataSource;
import com.tallatra.ucla.search.loaders.PhysicianDatabaseLoader;
import com.tallatra.ucla.search.model.Physician;
import com.tallatra.ucla.search.model.SectionAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Relies on BaseListFragment for mAdapter, mListView, mDataSource, startLoading and showError;
 * filtering, binding and click lookup only act when mAdapter is a SectionAdapter.
 */
public class PhysicianListFragment extends BaseListFragment {
    
    /**
     * Static, so one point is shared by every instance; it holds the last touch on the side index
     * and then follows drag deltas from SideIndexGestureListener.
     */
    private static float mSideIndexX;
    private static float mSideIndexY;

    protected LinearLayout mSideIndexLayout;
    
    protected View mView;
    
    private EditText mSearchEditText;
    
    private int mSideIndexHeight;
    
    /*
     * Used to hold every character available in the list.
     * The integer is used to hold the position of the first character in the rows list
     * (First field is the character, the second is the position of that character).
     * This is used when scrolling through the letters is done. 
     */
    protected Map<String, Integer> mSections = new HashMap<String, Integer>();
    /**
     * Each entry is {upper-cased letter, row of its header, row of its last item}, in list order;
     * e.g. three A physicians then B gives {A,0,3}, then B's header at row 4.
     */
    private List<Object[]> mAlphabet = new ArrayList<Object[]>();
    
    /*
     * Holds the rows for the list.
     */
    protected List<SectionAdapter.Row> mRows;
    
    /**
     * Create a new {@link PhysicianListFragment}.
     * @return The instance of PhysicianListFragment.
     */
    public static PhysicianListFragment newInstance() {
        PhysicianListFragment fragment = new PhysicianListFragment();
        // The base bundle may be null, in which case the fragment gets no arguments.
        Bundle args = BaseFragment.getBaseBundle();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Created here, before onCreateView installs the root touch listener that feeds events to
        // it.
        mGestureDetector = new GestureDetector(getActivity(), new SideIndexGestureListener());
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item already in the menu, including any that super added, so this screen
        // shows no options.
        menu.clear();
    }
    
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "PhysicianListFragment.onCreateLoader(" + id + ", " + args + ")", "---");
        }
        return new PhysicianDatabaseLoader(getActivity(), mDataSource);
    }
    
    @Override
    public void onResume() {
        // The title is set before super.onResume, and the list is then reloaded on every resume.
        getActivity().setTitle(getString(R.string.search_results_title));
        super.onResume();
        
        loadDatabase();
    }
    
    /**
     * Use this method to load the database.
     */
    protected void loadDatabase() {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "PhysicianListFragment.loadDatabase()", "---");
        }
        
        startLoading();
        // initLoader hands back any existing loader with id 0, which is why bindData destroys it
        // after use; forceLoad starts a load whether the loader is new or reused.
        Loader<Object> loader = getLoaderManager().initLoader(0, null, this);
        loader.forceLoad();
    }
    
    @Override
    protected BaseAdapter getAdapter() {
        // Each call returns a new, empty SectionAdapter; rows arrive later through setRows in
        // bindData.
        return new SectionAdapter();
    }

    @Override
    protected void onItemClicked(AdapterView<?> adapterView, View view, int position,
            long id) {
        // Zero means a section header row or a physician that failed validation.
        int recordId = getRecordIdFromRow(position);
        if (recordId > 0) {
            // Setting empty text fires the text watcher, which refilters the adapter with an empty
            // string.
            mSearchEditText.setText("");
            UiUtilities.hideSoftKeyboard(getActivity(), view);
            loadDetailView(recordId);
            // The clicked position indexes the possibly filtered adapter, so it is mapped to the
            // row in the unfiltered mRows; updateList reselects it later.
            mCurrentPosition = getFullListPosition(recordId);
        } else {
            showError(getString(R.string.error_msg_loading_physician));
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);
        mView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Feeds every touch on the root view to the gesture detector so drags move the
                // stored index point.
                return mGestureDetector.onTouchEvent(event);
            }
        });
        
        mSearchEditText = (EditText)mView.findViewById(R.id.searchEditText);
        
        mSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change filters the adapter's rows by the new text.
                if (mAdapter instanceof SectionAdapter) {
                    ((SectionAdapter)mAdapter).getFilter().filter(s);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                //Nothing to do here,
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                //Nothing to do here,
            }
        });
        
        mSideIndexLayout = (LinearLayout)mView.findViewById(R.id.sideIndex);
        mSideIndexLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Records the touch in the index's own coordinates and jumps straight to that
                // section; returning false leaves the event unconsumed.
                mSideIndexX = event.getX();
                mSideIndexY = event.getY();
                displayListItem();
                
                return false;
            }
        });
        
        return mView;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Rows follow the loader's order: a Section row whenever the first letter changes, then one
     * Item row per physician. A letter that reappears after another letter gets a second header
     * and a second index entry.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void bindData(Object data) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "PhysicianListFragment.bindData()", data, "---");
        }
        
        //Clear out the loader.  It is no longer needed.
        getLoaderManager().destroyLoader(0);
        
        if (data instanceof List<?>) {
            List<Physician> physicians = (ArrayList<Physician>)data;
            if (physicians.size() <= 0) {
                showError(getString(R.string.error_msg_loading_physician_list));
            } else {
                mRows = new ArrayList<SectionAdapter.Row>();
                mAlphabet.clear();
                // start is the row of the current section's header.
                int start = 0;
                String previousLetter = null;
                Object[] tempIndexItem;
                Pattern numberPattern = Pattern.compile("[0-9]");
                for (Physician physician : physicians) {
                    String firstLetter = physician.getFirstLetter();
                    
                    // Group numbers together in the scroller
                    if (numberPattern.matcher(firstLetter).matches()) {
                        // matches() needs the whole string to be a single digit; every such name
                        // then falls into one # section.
                        firstLetter = "#";
                    }
                    
                    //If the sections are different, add the section header and move the start position
                    if (previousLetter != null && !firstLetter.equals(previousLetter)) {
                        // end is the last item row of the previous letter, so the new header lands
                        // at end + 1.
                        int end = mRows.size()-1;
                        tempIndexItem = new Object[3];
                        tempIndexItem[0] = previousLetter.toUpperCase(Locale.US);
                        tempIndexItem[1] = start;
                        tempIndexItem[2] = end;
                        mAlphabet.add(tempIndexItem);
                        start = end + 1;
                    }
                    
                    // Also true for the first physician, since previousLetter starts null.
                    if (!firstLetter.equals(previousLetter)) {
                        mRows.add(new SectionAdapter.Section(firstLetter));
                        // Set section position
                        mSections.put(firstLetter, start);
                    }
                    
                    // This adds the physician to the new row
                    mRows.add(new SectionAdapter.Item(physician));
                    previousLetter = firstLetter;
                }
        
                // The loop only closes a section when the letter changes, so the final section's
                // range is added here.
                if (previousLetter != null) {
                    // Save the last letter
                    tempIndexItem = new Object[3];
                    tempIndexItem[0] = previousLetter.toUpperCase(Locale.US);
                    tempIndexItem[1] = start;
                    tempIndexItem[2] = mRows.size()-1;
                    mAlphabet.add(tempIndexItem);
                }
                
                if (mAdapter instanceof SectionAdapter) {
                    ((SectionAdapter)mAdapter).setRows(mRows);
                    mAdapter.notifyDataSetChanged();
                }
                
                updateList();
            }
        } else {
            showError(getString(R.string.error_msg_loading_physician_list));
        }
    }

    /**
     * Reads the row from the adapter's current, possibly filtered rows; returns 0 for headers, for
     * a non-SectionAdapter adapter or for an invalid physician.
     */
    protected int getRecordIdFromRow(int position) {
        int recordId = 0;
        if (mAdapter instanceof SectionAdapter) {
            SectionAdapter.Row row = ((SectionAdapter)mAdapter).getItem(position);
            if (row instanceof SectionAdapter.Item) {
                SectionAdapter.Item item = (SectionAdapter.Item)row;
                Physician physician = item.physician;
                if (PhysicianDataSource.isValidPhysician(physician)) {
                    recordId = physician.recordId;
                }
            }
        }
        return recordId;
    }

    /**
     * Returns the row of the physician with the given record id in the unfiltered rows, or 0.
     */
    private int getFullListPosition(int recordId) {
        // A linear scan; the 0 returned when nothing matches means there is no position for
        // updateList to restore.
        for (int i = 0; mRows != null && i < mRows.size(); i++) {
            SectionAdapter.Row row = mRows.get(i);
            if (row instanceof SectionAdapter.Item
                    && ((SectionAdapter.Item)row).physician.recordId == recordId) {
                return i;
            }
        }
        return 0;
    }

    /*
     * Holds the position of the list.
     */
    private int mCurrentPosition;
    
    private GestureDetector mGestureDetector;
    /**
     * Entry count from the last updateList; displayListItem divides the index height by it even
     * when fewer letters are drawn.
     */
    private int mIndexListSize;
    
    /**
     * Rebuilds the side index from mAlphabet, thinning the letters so each gets about 20 pixels,
     * then restores the last clicked row.
     */
    public void updateList() {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "PhysicianListFragment.updateList()", mAlphabet.size(), "---");
        }
        LinearLayout.LayoutParams params = null;
        
        mSideIndexLayout.removeAllViews();
        mIndexListSize = mAlphabet.size();
        if (mIndexListSize < 1) {
            return;
        }

        // Example: a 300-pixel index fits 15 letters; 26 sections halve to 13, so delta is 26 / 13
        // = 2 and sections 1, 3, ..., 25 are drawn. The division is integer, so 27 sections also
        // give delta 2 and draw 14 letters.
        int indexMaxSize = (int) Math.floor(mSideIndexLayout.getHeight() / 20);
        int tmpIndexListSize = mIndexListSize;
        while (tmpIndexListSize > indexMaxSize) {
            tmpIndexListSize = tmpIndexListSize / 2;
        }
        
        double delta;
        
        // An index under 20 pixels tall, e.g. before layout, makes indexMaxSize 0 and halves the
        // count down to 0; delta 1 then draws every letter.
        if (tmpIndexListSize > 0) {
            delta = mIndexListSize / tmpIndexListSize;
        } else {
            delta = 1;
        }
        
        final int textColor = getActivity().getResources().getColor(R.color.blue);
        
        // i is 1-based, hence the -1 when reading mAlphabet.
        for (double i = 1; i <= mIndexListSize; i = i + delta) {
            Object[] tmpIndexItem = mAlphabet.get((int) i - 1);
            String tmpLetter = tmpIndexItem[0].toString();
            
            TextView tmpTv = new TextView(getActivity());
            tmpTv.setText(tmpLetter);
            tmpTv.setGravity(Gravity.CENTER);
            tmpTv.setTextSize(15f);
            tmpTv.setTextColor(textColor);
            // Equal weights share the index height evenly among the drawn letters.
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            tmpTv.setLayoutParams(params);
            mSideIndexLayout.addView(tmpTv);
        }
        
        mSideIndexLayout.invalidate();
        
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("PhysicianListFragment.updateList() - mSideIndexLayout.getChildCount()", mSideIndexLayout.getChildCount());
        }
        
        mSideIndexHeight = mSideIndexLayout.getHeight();
        
        // Restore the list position if we can
        if (mCurrentPosition != 0) {
            try {
                mListView.setSelection(mCurrentPosition);
            } catch (Exception ex) {
                DebugLog.ex(ex);
            }
        }
    }

    /**
     * distanceX/Y are the previous position minus the current one, so subtracting them moves the
     * stored point with the finger. A jump happens only while both coordinates stay non-negative.
     */
    class SideIndexGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            mSideIndexX = mSideIndexX - distanceX;
            mSideIndexY = mSideIndexY - distanceY;

            if (mSideIndexX >= 0 && mSideIndexY >= 0) {
                displayListItem();
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * Divides the index height evenly over all mIndexListSize entries to pick the entry under the
     * stored Y. Example: a 520-pixel index with 26 entries gives 20 pixels each, so Y = 105 picks
     * entry 5, the sixth section.
     */
    public void displayListItem() {
        mSideIndexHeight = mSideIndexLayout.getHeight();

        // compute number of pixels for every side index item
        double pixelPerIndexItem = (double) mSideIndexHeight / mIndexListSize;

        // compute the item index for given event position belongs to
        int itemPosition = (int) (mSideIndexY / pixelPerIndexItem);

        // A Y past the last entry is ignored; with no entries the per-item size is infinite, the
        // position is 0, and this check skips the jump.
        if (itemPosition < mAlphabet.size()) {
            Object[] indexItem = mAlphabet.get(itemPosition);
            // The section's header row is looked up through mSections by the entry's letter.
            int subitemPosition = mSections.get(indexItem[0]);

            mListView.setSelection(subitemPosition);
        }
    }
}
