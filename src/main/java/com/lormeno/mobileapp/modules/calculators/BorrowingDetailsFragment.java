/*
 * The BorrowingResult read from the arguments in onCreate is the only source for this screen: the
 * power shown, the summary text and every saved column all come from it. Save opens a name dialog
 * whose own button checks the name before saveResult writes two rows in order. Email sends
 * getSummary through a share chooser. Nothing is recalculated here, and this fragment never
 * changes the result.
 */
package com.lormeno.mobileapp.modules.calculators;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lormeno.mobileapp.database.tables.BorrowingCalcTable;
import com.lormeno.mobileapp.database.tables.CalculatorDataTable;
import com.lormeno.mobileapp.modules.ModuleConstants;
import com.lormeno.mobileapp.modules.views.ModuleViewBase;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.text.NumberFormat;

/**
 * Results screen of the borrowing calculator: shows the borrowing power that
 * BorrowingCalculatorFragment computed, saves the calculation under a name (results_borrowing plus
 * its result_master_table entry) and emails a summary of it.
 */
public class BorrowingDetailsFragment extends ModuleViewBase {
	/**
	 * Set once in onCreate and only read after that; onCreateView dereferences it with no null
	 * check, so the arguments must contain it.
	 */
	private BorrowingResult mResult;

	/**
	 * @param bundle holds the BorrowingResult under BorrowingCalcTable.BUNDLE_RESULTS.
	 */
	public static BorrowingDetailsFragment newInstance(Bundle bundle) {
		// Create the fragment through this factory rather than the constructor, because onCreate
		// calls getArguments() and expects this bundle there.
		BorrowingDetailsFragment frag = new BorrowingDetailsFragment();
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mResult = getArguments().getParcelable(BorrowingCalcTable.BUNDLE_RESULTS);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.calc_borrowing_capacity_result_module, null);
		TextView power = (TextView) v.findViewById(R.id.textViewBorrowingPower);
		power.setText(formatMoney(mResult.getResultsBorrowing()));

		v.findViewById(R.id.buttonBorrowingSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showSaveDialog();
			}
		});
		v.findViewById(R.id.buttonBorrowingEmail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// ACTION_SEND with text/plain lets any app that accepts plain text, not only mail
				// apps, receive the summary, and the chooser asks the user each time.
				Intent email = new Intent(Intent.ACTION_SEND);
				email.setType("text/plain");
				email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.loan_borrowing_results));
				email.putExtra(Intent.EXTRA_TEXT, getSummary());
				startActivity(Intent.createChooser(email, getString(R.string.loan_borrowing_email)));
			}
		});
		return v;
	}

	private String formatMoney(double amount) {
		// Uses the device's default locale, so the currency symbol and separators follow it; in a
		// US English locale 250000.0 shows as $250,000.00.
		return NumberFormat.getCurrencyInstance().format(amount);
	}

	/**
	 * The text saved with the calculation (column loanResults) and sent by email.
	 */
	private String getSummary() {
		// couples is a count rather than a flag: any positive value reads as a couple, and 0 or a
		// negative value as single. The enum's toString supplies the printed label.
		BorrowingResult.BorrowingCouple couple = (mResult.getCouples() > 0) ? BorrowingResult.BorrowingCouple.COUPLE : BorrowingResult.BorrowingCouple.SINGLE;
		StringBuilder sb = new StringBuilder();
		sb.append(getString(R.string.loan_borrowing_power)).append(": ").append(formatMoney(mResult.getResultsBorrowing())).append('\n');
		sb.append(getString(R.string.loan_borrowing_monthly_payment)).append(": ").append(formatMoney(mResult.getMonthlyPayments())).append('\n');
		sb.append(getString(R.string.applicant_1)).append(": ").append(formatMoney(mResult.getNetIncome1())).append('\n');
		sb.append(getString(R.string.applicant_2)).append(": ").append(formatMoney(mResult.getNetIncome2())).append('\n');
		sb.append(getString(R.string.rental_income)).append(": ").append(formatMoney(mResult.getRentalIncome())).append('\n');
		sb.append(getString(R.string.other_income)).append(": ").append(formatMoney(mResult.getOtherIncome())).append('\n');
		sb.append(getString(R.string.loan_borrowing)).append(": ").append(formatMoney(mResult.getLoanRepay())).append('\n');
		sb.append(getString(R.string.total_credit_card_limit)).append(": ").append(formatMoney(mResult.getCreditLimit())).append('\n');
		sb.append(getString(R.string.single_or_couple)).append(": ").append(couple).append('\n');
		sb.append(getString(R.string.dependants)).append(": ").append(mResult.getDependants()).append('\n');
		sb.append(getString(R.string.monthly_living_expense)).append(": ").append(formatMoney(mResult.getInputExpense())).append('\n');
		// Interest rate and term are printed as raw numbers, not through formatMoney.
		sb.append(getString(R.string.interest_rate)).append(": ").append(mResult.getInterestRate()).append('\n');
		sb.append(getString(R.string.loan_term)).append(": ").append(mResult.getTerm());
		return sb.toString();
	}

	private void showSaveDialog() {
		View dialogView = LayoutInflater.from(mSmartActivity).inflate(R.layout.calc_popup_dialag, null);
		final EditText name = (EditText) dialogView.findViewById(R.id.editTextName);
		final AlertDialog dialog = new AlertDialog.Builder(mSmartActivity)
				.setTitle(R.string.loan_borrowing_save)
				.setView(dialogView)
				.create();
		// The dialog is built without AlertDialog buttons; this layout button drives it, so only
		// the explicit dismiss closes it.
		dialogView.findViewById(R.id.saveName).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Trimmed first, so spaces around the name are not saved as part of it.
				String saveName = name.getText().toString().trim();
				// A calculation is saved under a name; the dialog stays open until one is given.
				if (!AppUtility.isValidString(saveName)) {
					name.setError(getString(R.string.Please_fill_all_fields));
					return;
				}
				dialog.dismiss();
				// The save runs on the UI thread after the dialog closes, and the toast reports
				// the combined outcome of both inserts.
				int message = saveResult(saveName) ? R.string.borrowing_save_success : R.string.borrowing_save_fail;
				Toast.makeText(mSmartActivity, message, Toast.LENGTH_SHORT).show();
			}
		});
		dialog.show();
	}

	/**
	 * Inserts the calculation into results_borrowing, then its entry in result_master_table, whose
	 * objectId is the new row's id. Returns false if either insert fails.
	 */
	private boolean saveResult(String name) {
		// Both rows share one timestamp in epoch milliseconds, so the results row and its master
		// entry carry the same date.
		long now = System.currentTimeMillis();
		String moduleType = ModuleConstants.MCDModuleTypes.CALC_BORROWING_MODULE;

		ContentValues values = new ContentValues();
		values.put(BorrowingCalcTable.COLUMN_NAME, name);
		values.put(BorrowingCalcTable.COLUMN_DATE, now);
		values.put(BorrowingCalcTable.COLUMN_MODULE_TYPE, moduleType);
		values.put(BorrowingCalcTable.COLUMN_APPLICANT1_NET_INCOME, mResult.getNetIncome1());
		values.put(BorrowingCalcTable.COLUMN_APPLICANT2_NET_INCOME, mResult.getNetIncome2());
		values.put(BorrowingCalcTable.COLUMN_GROSS_MONTHLY_RENT, mResult.getRentalIncome());
		values.put(BorrowingCalcTable.COLUMN_OTHER_NET_INCOME, mResult.getOtherIncome());
		values.put(BorrowingCalcTable.COLUMN_OTHER_LOAN_REPAYMENT, mResult.getLoanRepay());
		values.put(BorrowingCalcTable.COLUMN_TOTAL_CREDIT_LIMIT, mResult.getCreditLimit());
		values.put(BorrowingCalcTable.COLUMN_SINGLE_COUPLE, mResult.getCouples());
		values.put(BorrowingCalcTable.COLUMN_DEPENDANTS, mResult.getDependants());
		// The same text as the email, stored as a readable copy beside the numeric columns.
		values.put(CalculatorDataTable.COLUMN_RESULTS, getSummary());
		values.put(BorrowingCalcTable.COLUMN_INTEREST_RATE, mResult.getInterestRate());
		values.put(BorrowingCalcTable.COLUMN_LOAN_TERM, mResult.getTerm());
		values.put(BorrowingCalcTable.COLUMN_MONTHLY_PAYMENT, mResult.getMonthlyPayments());
		values.put(BorrowingCalcTable.COLUMN_BORROWING_POWER, mResult.getResultsBorrowing());

		BorrowingCalcTable resultsTable = new BorrowingCalcTable(mSmartActivity);
		// The table object needs this name set before insertRow. The same RESULTS_TABLE name is
		// also stored in the master entry's table-name column below.
		resultsTable.setTableName(BorrowingCalcTable.RESULTS_TABLE);
		long rowId = resultsTable.insertRow(values);
		DebugLog.d("saveResult: rowId=" + rowId);
		// -1 is taken as a failed insert; returning here means no master entry is written for a
		// row that does not exist.
		if (rowId == -1) {
			return false;
		}

		ContentValues master = new ContentValues();
		master.put(CalculatorDataTable.RMT_COL_NAME, name);
		master.put(CalculatorDataTable.RMT_COL_MODULE_ID, moduleType);
		master.put(CalculatorDataTable.RMT_COL_TABLENAME, BorrowingCalcTable.RESULTS_TABLE);
		master.put(CalculatorDataTable.RMT_COL_DATE, now);
		// Links the master entry to the row just inserted; for example, results row id 7 gives
		// objectId 7.
		master.put(CalculatorDataTable.RMT_COL_OBJECT_ID, rowId);
		return new CalculatorDataTable(mSmartActivity).insertRow(master) != -1;
	}
}
