package com.lormeno.mobileapp.modules.lists.bookmarks;

import com.lormeno.mobileapp.fragments.ListRowViewHolder;

/**
 * Tag of a bookmarks group title row: remembers the source module whose bookmarks the title
 * heads, so a long press on the title can delete that whole group.
 */
public class BookmarksListRowHolder extends ListRowViewHolder
{
	public String mSourceListModuleMboId;
}
