/*
 * Refine dialog built on SearchAlert: it lists the module's content classifications as checkboxes
 * and adds an ALL/ANY match choice. Earlier selections are read back from the activity when the
 * dialog is built, and OK writes the checked keywords and the match mode back to the activity
 * before notifying the listener.
 */
package com.lormeno.mobileapp.dialogs;

import android.content.ContentValues;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.components.KeywordProperty;
import com.lormeno.mobileapp.config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.database.tables.ListContentClassificationsTable;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.util.ArrayList;

public class RefineAlert extends SearchAlert {

	@SuppressWarnings("unused")	private final String TAG = RefineAlert.class.getSimpleName();
	private RelativeLayout mMatchArea = null;
	private RadioButton mMatchAllRadio = null;
	private RadioButton mMatchAnyRadio = null;

	/**
	 * This is the only constructor we will be using for this dialog
	 * 
	 * @param smartActivity
	 * @param searchRefineDialogListener
	 * @param moduleConfigData
	 */
	public RefineAlert(
			SmartActivityBase smartActivity,
			SearchRefineDialogListener searchRefineDialogListener,
			ConfigJsonModuleData moduleConfigData) {
		super(smartActivity, searchRefineDialogListener, moduleConfigData,
				R.layout.dialog_serch_refine_layout, R.string.Refine, R.drawable.icon_filter);

		mMatchArea = (RelativeLayout) mAlertDlgView.findViewById(R.id.SearchRefineDlg_Match_AreaId);
		mMatchAllRadio = (RadioButton) mAlertDlgView
				.findViewById(R.id.SearchRefineDlg_Match_All_RadioId);
		mMatchAnyRadio = (RadioButton) mAlertDlgView
				.findViewById(R.id.SearchRefineDlg_Match_Any_RadioId);
		// The ALL/ANY choice is shown only when the base dialog found keywords.
		mMatchArea.setVisibility((mKeywordsFound) ? View.VISIBLE : View.GONE);

		restorePrevRadioButtons();
	}

	/**
	 * Initializes refine dialog data.
	 */
	protected void initDialogData() {
		ListContentClassificationsTable contentClassificationTable = new ListContentClassificationsTable(
				mSmartActivity, mModuleConfigData.mboId);
		ArrayList<ContentValues> valuesAL = contentClassificationTable.getContentValuesByColumn(
				"content_classification", null, null);

		if (valuesAL != null && valuesAL.size() > 0) {
			// Each returned row supplies one keyword under content_classification, which becomes
			// one checkbox added to the container.
			for (ContentValues v : valuesAL) {
				String keyword = v
						.getAsString("content_classification");
				DlgKeywordProperty dlgKeyword = new DlgKeywordProperty(keyword);

				mDlgKeywordPropertyAL.add(dlgKeyword);
				mCheckBoxContainer.addView(dlgKeyword.mCheckBox);
			}
			// restore previous checked boxes
			if (mDlgKeywordPropertyAL.size() > 0) {
				restorePrevCheckedKeywords();
			}
		} else {
			// No classifications came back, so the base class is told no keywords were found.
			setKeywordsFoundViews(false);
		}
	}

	/**
	 * Saves the selected keywords and the ALL/ANY match choice, then notifies the listener.
	 */
	protected void onClickOK(KeywordProperty[] refineKeywords) {
		// Defaults to ANY: only an explicitly checked ALL radio sets true, so with neither radio
		// checked the match mode is ANY.
		boolean matchAll = false;
		RadioGroup matchRadioGrp = (RadioGroup) mAlertDlgView
				.findViewById(R.id.SearchRefineDlg_Match_RadioGrpId);
		if (matchRadioGrp.getCheckedRadioButtonId() == R.id.SearchRefineDlg_Match_All_RadioId) {
			matchAll = true;
		}

		// Saved before the listener runs, so the activity already holds the new selection when
		// handleOKClick is called.
		mSmartActivity.setCurModuleRefineKeywords(refineKeywords, matchAll);
		mSearchRefineListener.handleOKClick();
	}

	/**
	 * Restores user selection of ALL or ANY radio buttons.
	 */
	protected void restorePrevRadioButtons() {
		boolean savedMatchAll = mSmartActivity.isCurModuleRefineMatchAll();

		// Exactly one radio ends up checked: a saved true checks ALL, a saved false checks ANY.
		if (mMatchAllRadio != null) {
			mMatchAllRadio.setChecked((savedMatchAll) ? true : false);
			mMatchAnyRadio.setChecked((savedMatchAll) ? false : true);
		}
	}

	/**
	 * Restores the previous user content classification selections.
	 */
	protected void restorePrevCheckedKeywords() {
		boolean keywordFound;
		KeywordProperty[] savedKeywordPropArr = mSmartActivity.getCurModuleRefineKeywords();
		// With nothing saved, the checkboxes keep their current states; otherwise each one is
		// checked exactly when its keyword appears in the saved array.
		if (savedKeywordPropArr != null && savedKeywordPropArr.length > 0) {
			for (DlgKeywordProperty dkp : mDlgKeywordPropertyAL) {
				keywordFound = isKeywordChecked(dkp.mKeyword, savedKeywordPropArr);
				dkp.mCheckBox.setChecked(keywordFound);
			}
		}
	}
}
