/*
 * Shows a keyword-refinement dialog for a module's search. It loads the module's keywords from its
 * keyword table and builds one checkbox row per keyword. Rows are pre-checked from the activity's
 * saved search keywords, and as the user types, only rows whose keyword starts with the text stay
 * visible. Each checkbox change is mirrored into its DlgKeywordProperty, so that list is the
 * shared state read by Clear, the text filter and OK. On OK, when rows exist, a KeywordProperty
 * array in list order goes to onClickOK, which stores it on the activity and notifies the
 * listener.
 */
package com.lormeno.mobileapp.dialogs;

import android.content.ContentValues;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.components.KeywordProperty;
import com.lormeno.mobileapp.config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.database.tables.ListContentKeywordsTable;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.util.ArrayList;

public class SearchAlert extends SmartAlertBase implements CompoundButton.OnCheckedChangeListener, View.OnClickListener
{
	private final String TAG = SearchAlert.class.getSimpleName();

	protected ConfigJsonModuleData mModuleConfigData = null;
	/**
	 * One entry per loaded keyword in table order; its mActive flag, not the checkbox itself, is
	 * what OK reads.
	 */
	protected ArrayList<DlgKeywordProperty> mDlgKeywordPropertyAL = new ArrayList<DlgKeywordProperty>();
	/**
	 * Starts true and changes only through setKeywordsFoundViews.
	 */
	protected boolean mKeywordsFound = true;
	protected LinearLayout mCheckBoxContainer = null;
	protected EditText mKeywordInput = null;
	protected Button mClearBtn = null;
	protected Button mCancelBtn = null;
	protected Button mOkBtn = null;
	public SearchRefineDialogListener mSearchRefineListener = null;


	public SearchAlert(SmartActivityBase smartActivity, SearchRefineDialogListener searchRefineListener,
		ConfigJsonModuleData moduleConfigData, int alertLayoutId, int alertTitleId, int alertIconId)
	{
		super(smartActivity, alertLayoutId, alertTitleId, alertIconId);

		mSearchRefineListener = searchRefineListener;
		mModuleConfigData = moduleConfigData;
		mCheckBoxContainer = (LinearLayout)mAlertDlgView.findViewById(R.id.SearchRefineDlg_CheckBox_ContainerId);
		// Emptied so the container holds only the rows that initDialogData adds.
		mCheckBoxContainer.removeAllViews();

		mClearBtn = (Button)mAlertDlgView.findViewById(R.id.SearchRefineDlg_Clear_BtnId);
		mCancelBtn = (Button)mAlertDlgView.findViewById(R.id.SearchRefineDlg_Cancel_BtnId);
		mOkBtn = (Button)mAlertDlgView.findViewById(R.id.SearchRefineDlg_OK_BtnId);
		mClearBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);

		mKeywordInput = (EditText)mAlertDlgView.findViewById(R.id.SearchRefineDlg_Keyword_EdTextId);
		mKeywordInput.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				Log.d(TAG, "afterTextChanged: " + s.toString());
				// Re-filters every row against the whole current text on each edit.
				refreshCheckBoxes(s.toString());
			}
		});

		// Runs last because it needs the container, input and buttons found above, which
		// setKeywordsFoundViews may hide.
		initDialogData();
	}

	// ::NOTE:: use this constructor for Search
	public SearchAlert(SmartActivityBase smartActivity, SearchRefineDialogListener searchRefineListener,
		ConfigJsonModuleData moduleConfigData)
	{
		this(smartActivity, searchRefineListener, moduleConfigData, R.layout.dialog_serch_refine_layout,
			R.string.Search, R.drawable.icon_magnifying);
	}

	protected void initDialogData()
	{
		ListContentKeywordsTable listContentKeywordsTable = new ListContentKeywordsTable(mSmartActivity,
			mModuleConfigData.mboId);
		String keywordColumn = "content_keywords";

		ArrayList<ContentValues> valuesAL = listContentKeywordsTable.getContentValuesByColumn(keywordColumn, null,
			null);

		// A null or empty result switches the dialog to its no-keywords mode; duplicate keyword
		// values each get their own row.
		if (valuesAL != null && valuesAL.size() > 0)
		{
			for (ContentValues values : valuesAL)
			{
				DlgKeywordProperty keywordProperty = new DlgKeywordProperty(values.getAsString(keywordColumn));
				mDlgKeywordPropertyAL.add(keywordProperty);
				mCheckBoxContainer.addView(keywordProperty.mCheckBox);
			}

			if (mDlgKeywordPropertyAL.size() > 0)
			{
				// New checkboxes start unchecked, so setChecked(true) on a saved active keyword
				// fires onCheckedChanged, which sets that row's mActive to true.
				restorePrevCheckedKeywords();
			}
		}
		else
		{
			setKeywordsFoundViews(false);
		}
	}

	/**
	 * Hides the input, list, Clear and OK when there are no keywords and shows the no-keywords
	 * label instead; Cancel stays visible either way.
	 */
	protected void setKeywordsFoundViews(boolean keywordsFound)
	{
		mKeywordsFound = keywordsFound;

		int keywordsVisible = keywordsFound ? View.VISIBLE : View.GONE;
		mKeywordInput.setVisibility(keywordsVisible);
		mCheckBoxContainer.setVisibility(keywordsVisible);
		mClearBtn.setVisibility(keywordsVisible);
		mOkBtn.setVisibility(keywordsVisible);

		int noKeywordsVisible = keywordsFound ? View.GONE : View.VISIBLE;
		View noKeywordsV = mAlertDlgView.findViewById(R.id.SearchRefineDlg_NoKeywords_LabelId);
		noKeywordsV.setVisibility(noKeywordsVisible);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		Log.d(TAG, "onCheckedChanged: ");

		// Rows are matched by the view id assigned in DlgKeywordProperty; the first row with that
		// id is updated.
		int checkBoxId = buttonView.getId();

		// save the new value
		for (DlgKeywordProperty keywordProperty : mDlgKeywordPropertyAL)
		{
			if (checkBoxId == keywordProperty.mCheckBox.getId())
			{
				keywordProperty.mActive = isChecked;
				break;
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		int viewId = view.getId();

		if (R.id.SearchRefineDlg_Clear_BtnId == viewId)
		{
			Log.d(TAG, "onClick: Clear");

			checkAllCheckBoxes(false);
		}
		else if (R.id.SearchRefineDlg_Cancel_BtnId == viewId)
		{
			Log.d(TAG, "onClick: Cancel");

			dismissAlert();
		}
		else if (R.id.SearchRefineDlg_OK_BtnId == viewId)
		{
			Log.d(TAG, "onClick: OK");

			// The dialog closes first; with no rows, nothing is stored, the listener is not called
			// and the bookmark filter is left as it was.
			dismissAlert();

			if (isDlgKeywordPropertiesValid())
			{
				int keywordPropertiesLen = mDlgKeywordPropertyAL.size();
				KeywordProperty[] keywordPropArr = new KeywordProperty[keywordPropertiesLen];

				for (int i = 0; i < keywordPropertiesLen; i++)
				{
					DlgKeywordProperty dlgKeywordProperty = mDlgKeywordPropertyAL.get(i);
					// Rows hidden by the text filter are still included with their mActive value,
					// since filtering only changes visibility.
					keywordPropArr[i] = new KeywordProperty(dlgKeywordProperty.mKeyword, dlgKeywordProperty.mActive);
				}

				// Turns the bookmark filter off and rebuilds the options menu before the new
				// keywords are stored.
				mSmartActivity.setUsesBookmarkFilter(false);
				mSmartActivity.invalidateOptionsMenu();
				onClickOK(keywordPropArr);
			}
		}
	}

	// this method is for inheriting dialogs
	protected void onClickOK(KeywordProperty[] keywordPropArr)
	{
		Log.d(TAG, "onClickOK: ");

		mSmartActivity.setCurModuleSearchKeywords(keywordPropArr);

		// The listener passed to the constructor must be non-null, or this call throws.
		mSearchRefineListener.handleOKClick();
	}

	private void checkAllCheckBoxes(boolean checkState)
	{
		if (isDlgKeywordPropertiesValid())
		{
			for (DlgKeywordProperty dlgKeywordProperty : mDlgKeywordPropertyAL)
			{
				dlgKeywordProperty.mCheckBox.setChecked(checkState);
				// Set directly as well, because setChecked fires onCheckedChanged only when the
				// state actually changes.
				dlgKeywordProperty.mActive = checkState;
			}
		}
	}

	protected boolean isDlgKeywordPropertiesValid()
	{
		boolean status = (null != mDlgKeywordPropertyAL && mDlgKeywordPropertyAL.size() > 0);

		return (status);
	}

	protected void restorePrevCheckedKeywords()
	{
		KeywordProperty[] savedKeywordPropArr = mSmartActivity.getCurModuleSearchKeywords();

		if (savedKeywordPropArr != null && savedKeywordPropArr.length > 0)
		{
			mCheckBoxContainer.setVisibility(View.VISIBLE);

			for (DlgKeywordProperty keywordPropDlg : mDlgKeywordPropertyAL)
			{
				boolean isKeywordPropDlgChecked = isKeywordChecked(keywordPropDlg.mKeyword, savedKeywordPropArr);
				// Keywords absent from the saved array are set unchecked.
				keywordPropDlg.mCheckBox.setChecked(isKeywordPropDlgChecked);
			}
		}
	}

	protected boolean isKeywordChecked(String kwordPropDlg, KeywordProperty[] savedKeywordPropArr)
	{
		boolean isChecked = false;

		for (KeywordProperty kwordProp : savedKeywordPropArr)
		{
			// Case-sensitive, and the first equal saved entry wins; for example, a saved ("Red",
			// true) leaves a row "red" unchecked.
			if (kwordPropDlg.equals(kwordProp.mKeyword))
			{
				isChecked = kwordProp.mActive;
				break;
			}
		}

		return (isChecked);
	}

	protected void refreshCheckBoxes(String key)
	{
		if (isDlgKeywordPropertiesValid())
		{
			for (DlgKeywordProperty dlgKeywordProperty : mDlgKeywordPropertyAL)
			{
				if (matchKeyword(key, dlgKeywordProperty))
				{
					dlgKeywordProperty.mCheckBox.setVisibility(View.VISIBLE);
					// Re-applies mActive when a row reappears, so a Clear done while the row was
					// hidden shows up.
					dlgKeywordProperty.mCheckBox.setChecked(dlgKeywordProperty.mActive);
				}
				else
				{
					dlgKeywordProperty.mCheckBox.setVisibility(View.GONE);
				}
			}
		}
	}

	private boolean matchKeyword(String key, DlgKeywordProperty dlgKeywordProperty)
	{
		// Case-insensitive prefix test: "ap" matches "Apple" but not "Grape".
		boolean keywordMatched = dlgKeywordProperty.mKeyword.toLowerCase().startsWith(key.toLowerCase());

		return (keywordMatched);
	}

	/**
	 * Pairs a keyword with its own inflated checkbox and starts inactive.
	 */
	protected class DlgKeywordProperty extends KeywordProperty
	{
		public CheckBox mCheckBox = null;

		public DlgKeywordProperty(String keyword)
		{
			super(keyword, false);

			LayoutInflater layoutInflater = (LayoutInflater)mSmartActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mCheckBox = (CheckBox)(layoutInflater.inflate(R.layout.dialog_serch_refine_checkbox, null, true));
			// A fresh id per checkbox lets onCheckedChanged tell the rows apart.
			mCheckBox.setId(AppUtility.getValidViewId(mSmartActivity));
			mCheckBox.setText(keyword);
			mCheckBox.setOnCheckedChangeListener(SearchAlert.this);
		}
	}

	/**
	 * Called after OK has stored the chosen keywords on the activity.
	 */
	public interface SearchRefineDialogListener
	{
		public void handleOKClick();
	}
}
