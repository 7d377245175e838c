/*
 * Lists the saved calculator results and opens one of them in a detail dialog.
 * showMyCalcSaveDialog reads every row of the result master table through one CalculatorDataTable
 * and shows each as a name/date row. A tap passes that row, and the same table object, to
 * showSavedResult. That method gets the stored text from readResults, which closes the cursor and
 * the database before it returns, then opens a second dialog whose email button passes the name
 * and text to IntentUtils.sendEmail.
 */
package com.lormeno.mobileapp.modules.calculators;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lormeno.mobileapp.database.tables.CalculatorDataTable;
import com.lormeno.mobileapp.utilities.IntentUtils;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.util.List;

/**
 * Settings' saved content: lists the calculator results saved in the result master table, newest
 * first. Tapping one shows its stored results text, which can be emailed.
 */
public class SmartCalculatorViewSaveDialog {
	private static final String TAG = SmartCalculatorViewSaveDialog.class.getSimpleName();

	public SmartCalculatorViewSaveDialog() {
	}

	public void showMyCalcSaveDialog(final Activity activity) {
		// One table object serves the list read below and every later tap, because readResults
		// runs its detail query on this same instance.
		final CalculatorDataTable calculatorTable = new CalculatorDataTable(activity);
		final List<ContentValues> savedResults = calculatorTable.getResultMasterTable();
		Log.d(TAG, "showMyCalcSaveDialog: saved=" + savedResults.size());

		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(R.string.saved_content_preferences_title)
				.setPositiveButton(R.string.OK, null);

		// An empty table gets a plain message instead of a list, so no layout, adapter or click
		// listener is built.
		if (savedResults.isEmpty()) {
			builder.setMessage(R.string.List_is_empty);
		} else {
			final LayoutInflater inflater = LayoutInflater.from(activity);
			View listLayout = inflater.inflate(R.layout.save_content_listview, null);
			ListView listView = (ListView) listLayout.findViewById(R.id.listViewSaveContent);

			// Resource id 0 is passed because the getView override inflates save_content_row
			// itself, so the adapter's own row inflation is never reached.
			listView.setAdapter(new ArrayAdapter<ContentValues>(activity, 0, savedResults) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// A recycled row is reused as it is; only its name and date texts are set
					// again below, so a row must hold nothing else that depends on the item.
					View row = (convertView != null) ? convertView : inflater.inflate(R.layout.save_content_row, parent, false);
					ContentValues savedResult = getItem(position);
					((TextView) row.findViewById(R.id.textViewName)).setText(savedResult.getAsString(CalculatorDataTable.RMT_COL_NAME));
					// getResultMasterTable already formatted the date for display.
					((TextView) row.findViewById(R.id.textViewDate)).setText(savedResult.getAsString(CalculatorDataTable.RMT_COL_DATE));
					return row;
				}
			});

			// position indexes savedResults directly, since the adapter was built on that same
			// list in the same order.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					showSavedResult(activity, calculatorTable, savedResults.get(position));
				}
			});

			builder.setView(listLayout);
		}

		builder.show();
	}

	/**
	 * The row's name is the detail dialog's title and the first argument of the email call; the
	 * results text is both the shown text and the second argument.
	 */
	private void showSavedResult(final Activity activity, CalculatorDataTable calculatorTable, ContentValues savedResult) {
		final String name = savedResult.getAsString(CalculatorDataTable.RMT_COL_NAME);
		// Read before the layout is built; on any failure this is the empty string, so the dialog
		// still opens, only with no text.
		final String results = readResults(calculatorTable, savedResult);

		View detailLayout = LayoutInflater.from(activity).inflate(R.layout.save_content_detail_textview, null);
		((TextView) detailLayout.findViewById(R.id.textViewSaveContentDetail)).setText(results);

		Button emailButton = (Button) detailLayout.findViewById(R.id.buttonEmailDetails);
		emailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.sendEmail(activity, name, results);
			}
		});

		new AlertDialog.Builder(activity)
				.setTitle(name)
				.setView(detailLayout)
				.setPositiveButton(R.string.OK, null)
				.show();
	}

	/**
	 * Reads the results text of one saved row from the table it names. getSelectedResults leaves
	 * the cursor and the database open, so both are closed here.
	 */
	private String readResults(CalculatorDataTable calculatorTable, ContentValues savedResult) {
		// Returned as it is when the cursor is null, has no rows, or the query throws
		// SQLException.
		String results = "";
		Cursor cursor = null;

		try {
			cursor = calculatorTable.getSelectedResults(savedResult);
			if (cursor != null && cursor.moveToFirst()) {
				// Only the first column of the first row is read; any further rows are ignored.
				results = cursor.getString(0);
			}
		} catch (SQLException e) {
			Log.w(TAG, "readResults: " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// Runs on every path, the SQLException one included, so each tap opens and closes the
			// database once.
			calculatorTable.closeDatabase();
		}

		return results;
	}
}
