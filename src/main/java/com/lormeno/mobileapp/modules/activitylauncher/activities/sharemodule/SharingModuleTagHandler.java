/*
 * Renders the ul, ol and li tags that Html.fromHtml hands to its TagHandler as plain text with
 * indentation, bullets and numbers. A stack of ListProp entries tracks the open lists, each with
 * its type and the number of items started in it. The stack depth sets the indent, and mItemIdx
 * holds the running number of the current ordered list. handleTag pushes on a list open and pops
 * on a list close, and it passes li open and close to the item helpers, which all write into the
 * Editable output.
 */
package com.lormeno.mobileapp.modules.activitylauncher.activities.sharemodule;

import android.text.Editable;
import android.text.Html;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.Vector;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.XMLReader;

public class SharingModuleTagHandler implements Html.TagHandler
{

	private static final String BULLETED_LIST  = "ul";
	private static final String ORDERED_LIST = "ol";
	private static final String LINE_ITEM = "li";
	private static final String BULLE_SIGN = "\u2022  ";
	private static final String NUMBER_SIGN = ".  ";
	private static final String INDENT_SPACE = "    ";

	private ListTagStack mListTagStack = new ListTagStack();
	private Editable mTagEditable;
	/**
	 * Output length where the latest list or item began; on close it marks the start of the item
	 * text that gets logged.
	 */
	private int mStart = 0;
	/**
	 * Set once an item's close has been written and cleared on the next item open, so each opened
	 * item gets one trailing newline.
	 */
	private boolean mItemHandled = false;

	private int mItemIdx = 0;

	private void setItemIdx(int idx)
	{
		mItemIdx = idx;
	}

	private int increaseItemIdx()
	{
		return ++mItemIdx;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader)
	{
		mTagEditable = output;
		if(BULLETED_LIST.equalsIgnoreCase(tag))
		{
			if(opening)
			{
				mListTagStack.push(BULLETED_LIST);
				// Inserting at the current length is an append; the newline starts the list on its
				// own line.
				mStart = mTagEditable.toString().length();
				mTagEditable.insert(mStart, "\n");
			}
			else
			{
				mListTagStack.peak(true);
			}
		}
		else if(ORDERED_LIST.equalsIgnoreCase(tag))
		{
			if(opening)
			{
				setItemIdx(0);
				mListTagStack.push(ORDERED_LIST);
				mStart = mTagEditable.toString().length();
				mTagEditable.insert(mStart, "\n");
			}
			else
			{
				mListTagStack.peak(true);
				// continue numbering of the enclosing list, if any
				ListTagStack.ListProp prop = mListTagStack.peak(false);
				if(prop != null)
				{
					// E.g. after an outer ol with two items holds a nested ol, closing the nested
					// list sets the index to 2, so the next outer item is numbered 3.
					setItemIdx(prop.mSize);
				}
				else
				{
					setItemIdx(0);
				}
			}
		}
		else if(LINE_ITEM.equalsIgnoreCase(tag))
		{
			if(opening)
			{
				onListItemOpenTag();
			}
			else if(!mItemHandled)
			{
				onListItemCloseTag();
			}
		}
	}

	private void onListItemOpenTag()
	{
		mStart = mTagEditable.toString().length();
		mItemHandled = false;
		mListTagStack.increaseSize();
		// The indent is the stack depth minus one: a top-level item gets none, and an item in a
		// list nested once gets four spaces.
		int indent = mListTagStack.getSize() - 1;
		mTagEditable.insert(mStart, StringUtils.repeat(INDENT_SPACE, indent));
		String listType = mListTagStack.peak(false).mType;
		if(BULLETED_LIST.equalsIgnoreCase(listType))
		{
			mTagEditable.append(BULLE_SIGN);
		}
		else if(ORDERED_LIST.equalsIgnoreCase(listType))
		{
			// E.g. an ol holding items "a" and "b" yields a newline, then "1.  a", a newline, "2.
			// b" and a final newline.
			String nbr = String.valueOf(increaseItemIdx()) + NUMBER_SIGN;
			mTagEditable.append(nbr);
		}
	}

	private void onListItemCloseTag()
	{
		mItemHandled = true;
		mTagEditable.append("\n");
		int end = mTagEditable.toString().length();

		DebugLog.d("item=" + mTagEditable.toString().substring(mStart, end));
	}

	private class ListTagStack
	{
		private Vector<ListProp> mVector = new Vector<ListProp>();

		public ListTagStack()
		{
		}

		public ListProp push(String type)
		{
			ListProp prop = new ListProp(type);
			mVector.addElement(prop);
			return prop;
		}

		/**
		 * Returns the innermost list, or null when none is open; with update true it also removes
		 * that list, acting as a pop.
		 */
		public ListProp peak(boolean update)
		{
			ListProp prop = null;
			if(getSize() > 0)
			{
				prop = mVector.lastElement();
				if(update)
				{
					mVector.remove(prop);
				}
			}
			return prop;
		}

		public int getSize()
		{
			int size = -1;
			if(mVector != null)
			{
				size = mVector.size();
			}
			return size;
		}

		public void increaseSize()
		{
			if(mVector != null)
			{
				// Counts one more item on the innermost list; closing a nested ordered list reads
				// this count to resume the outer numbering.
				ListProp prop = mVector.lastElement();
				prop.mSize++;
				mVector.setElementAt(prop, mVector.size()-1);
			}
		}

		public class ListProp
		{
			String mType;
			int mSize;

			public ListProp(String type)
			{
				this(type, 0);
			}

			public ListProp(String type, int size)
			{
				mType = type;
				mSize = size;
			}
		}

	}
}
