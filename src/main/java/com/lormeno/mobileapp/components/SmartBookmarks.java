/*
 * Wraps the bookmarks table for an activity and exposes checks, inserts and deletes keyed by a
 * module id and a content id. onBookmarkPressed toggles a bookmark: it checks whether the pair
 * exists, deletes it if it does and inserts it otherwise.
 */
package com.lormeno.mobileapp.components;

import android.util.Log;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.database.tables.BookmarksDataTable;

public class SmartBookmarks {

  private static final String TAG = SmartBookmarks.class.getSimpleName();
  /**
   * Set once in the constructor from getInstance, and every method here reaches the table through
   * it.
   */
  private BookmarksDataTable mBookmarksTable = null;

  public SmartBookmarks(SmartActivityBase activity) {
    mBookmarksTable = BookmarksDataTable.getInstance(activity);
  }

  public boolean isBookmarksEmpty() {
    return mBookmarksTable.isEmptyOrNotExists();
  }

  public boolean isBookmarked(String moduleMboId, String contentMboId) {
    return mBookmarksTable.isBookmarkItemExist(moduleMboId, contentMboId);
  }

  public int deleteBookmark(String moduleMboId, String contentMboId) {
    return mBookmarksTable.deleteBookmarkItem(moduleMboId, contentMboId);
  }

  public int deleteGroup(String moduleMboId) {
    return mBookmarksTable.deleteBookmarkGroup(moduleMboId);
  }

  public long insertBookmark(String moduleMboId, String contentMboId) {
    return mBookmarksTable.insert(moduleMboId, contentMboId);
  }

  public void onBookmarkPressed(String moduleMboId, String contentMboId) {
    long result;

    // The delete count or insert result is only logged, not returned to the caller.
    if (isBookmarked(moduleMboId, contentMboId)) {
      result = deleteBookmark(moduleMboId, contentMboId);
      Log.d(TAG, "onBookmarkPressed: Delete result=" + result);

    } else {
      result = insertBookmark(moduleMboId, contentMboId);
      Log.d(TAG, "onBookmarkPressed: Insert result=" + result);

    }
  }

}
