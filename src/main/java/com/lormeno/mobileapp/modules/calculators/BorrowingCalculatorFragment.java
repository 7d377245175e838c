/*
 * Collects borrower incomes, commitments, dependants, household type, interest rate and loan term,
 * estimates how much can be borrowed, and shows the figures on a details screen. The calculate
 * button parses every input into fields, then doCalc turns those fields into a BorrowingResult,
 * which OnResultsReady hands on in a Bundle under the key "result". The reset button only clears
 * the inputs; the fields keep their last values until the next calculate.
 */
package com.lormeno.mobileapp.modules.calculators;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lormeno.mobileapp.database.tables.BorrowingCalcTable;
import com.lormeno.mobileapp.modules.views.ModuleViewBase;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

public class BorrowingCalculatorFragment extends ModuleViewBase {
	private int couples = 0;
	private int singles = 0;
	private int dependants = 0;
	private double netIncome1;
	private double netIncome2;
	private double rentalIncome;
	private double otherIncome;
	private double loanRepay;
	private double creditLimit;
	private double inputExpense;
	private double interestRate;
	private double calculatedExpense;
	private double defaultExpense;
	private EditText editTextNetIncome1;
	private EditText editTextNetIncome2;
	private EditText editTextRentalIncome1;
	private EditText editTextOtherIncome;
	private EditText editTextLivingExpense;
	private EditText editTextLoanRepay;
	private EditText editTextCreditLimit;
	private EditText editTextDependent;
	private EditText editTextInterestRate;
	private SeekBar seekBarLoanTerm;
	private TextView textViewCurrentTerm;
	private Spinner spinnerCouple;
	/**
	 * Loan term in years; 30 until the seek bar reports a change, after which it is the progress
	 * plus one.
	 */
	private int term = 30;

	public static BorrowingCalculatorFragment newInstance() {
		BorrowingCalculatorFragment frag = new BorrowingCalculatorFragment();
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.calc_borrowing_capacity_module, null);
		prepareBorrowingCalulator(v);
		return v;
	}

    /**
     * Binds the input views and sets up the loan term
     * seek bar and the calculate and reset buttons.
     */
	private void prepareBorrowingCalulator (View view) {
		editTextNetIncome1 = (EditText)view.findViewById(R.id.editTextNetIncome1);
		editTextNetIncome2 = (EditText)view.findViewById(R.id.editTextNetIncome2);
		editTextRentalIncome1 = (EditText)view.findViewById(R.id.editTextRentalIncome1);
		editTextOtherIncome = (EditText)view.findViewById(R.id.editTextOtherIncome);
		editTextLivingExpense = (EditText)view.findViewById(R.id.editTextLivingExpense);
		editTextLoanRepay = (EditText)view.findViewById(R.id.editTextLoanRepayed);
		editTextCreditLimit = (EditText)view.findViewById(R.id.editTextTotalCreditCardLimit);
		editTextDependent = (EditText)view.findViewById(R.id.editTextDependants);

        editTextInterestRate = (EditText)view.findViewById(R.id.editTextInterestRate);

		seekBarLoanTerm = (SeekBar)view.findViewById(R.id.seekBarBorrowingLoanTerm);
		textViewCurrentTerm = (TextView)view.findViewById(R.id.textViewBorrowingCurrent);
		spinnerCouple = (Spinner)view.findViewById(R.id.spinnerCouple);
		// The spinner lists BorrowingCouple values in declaration order; the calculate handler
		// maps position 0 to singles and position 1 to couples.
		ArrayAdapter<BorrowingResult.BorrowingCouple> coupleAdapter = new ArrayAdapter<BorrowingResult.BorrowingCouple>(getActivity(), R.layout.calc_spinner, BorrowingResult.BorrowingCouple.values());
		spinnerCouple.setAdapter(coupleAdapter);
		seekBarLoanTerm.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress is zero-based, so progress 0 shows and stores a term of 1 year and
				// progress 29 gives 30.
				textViewCurrentTerm.setText(""+(progress+1));
				term = progress+1;
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		view.findViewById(R.id.buttonCalculate).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // Empty or non-numeric fields parse to 0 rather than failing, so a partly filled
                // form still calculates.
                netIncome1 = parseDouble(editTextNetIncome1.getText().toString());
                netIncome2 = parseDouble(editTextNetIncome2.getText().toString());
                otherIncome = parseDouble(editTextOtherIncome.getText().toString());
                rentalIncome = parseDouble(editTextRentalIncome1.getText().toString());
                loanRepay = parseDouble(editTextLoanRepay.getText().toString());
                creditLimit = parseDouble(editTextCreditLimit.getText().toString());
                inputExpense = parseDouble(editTextLivingExpense.getText().toString());
                dependants = parseInt(editTextDependent.getText().toString());
                String interest = editTextInterestRate.getText().toString();
                // A field that fails AppUtility.isValidString falls back to 5.75, and a percent
                // sign is stripped, so "6%" is read as 6.
                if(!AppUtility.isValidString(interest)){
                	interest = "5.75";
                }
                interest = interest.replace("%", "");
                interestRate = parseDouble(interest);
				// Any other spinner position leaves singles and couples as the previous
				// calculation set them, both 0 on the first.
				if(spinnerCouple.getSelectedItemPosition()==0) {
					singles=1;
					couples=0;
				} else if(spinnerCouple.getSelectedItemPosition()==1) {
					couples=1;
					singles=0;
				}

				BorrowingCalculatorFragment.this.doCalc();
			}
		});
		view.findViewById(R.id.buttonReset).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editTextNetIncome1.setText("");
				editTextNetIncome2.setText("");
				editTextRentalIncome1.setText("");
				editTextOtherIncome.setText("");
				editTextLoanRepay.setText("");
				editTextCreditLimit.setText("");
				editTextDependent.setText("");
				editTextLivingExpense.setText("");
				editTextInterestRate.setText("");
				// Progress 0 matches the "1" written to the label.
				seekBarLoanTerm.setProgress(0);
				textViewCurrentTerm.setText("1");
				spinnerCouple.setSelection(0);
			}
		});
	}

	/**
	 * Returns 0 for any text Double.parseDouble rejects, including an empty string.
	 */
	private double parseDouble(String parsee) {
		double d = 0;
		try {
			d = Double.parseDouble(parsee);
		} catch (NumberFormatException e) {
		}

		return d;
	}

	/**
	 * Same 0 fallback for whole numbers; text such as "2.5" also gives 0.
	 */
	private int parseInt(String parsee) {
		int i = 0;
		try {
			i = Integer.parseInt(parsee);
		} catch (NumberFormatException e) {
		}

		return i;
	}

	private void doCalc() {
		BorrowingResult result = new BorrowingResult();
		// The household sum is int arithmetic, so dividing by 12 drops the remainder: one single
		// with one dependant gives (15003+5301)/12 = 1692, a couple alone gives 21811/12 = 1817.
		calculatedExpense = ((singles*15003)+(couples*21811)+(dependants*5301))/12;
		// The larger of this figure and the entered living expense is used, so an entered value
		// can only raise the expense.
		defaultExpense = (calculatedExpense > inputExpense) ? calculatedExpense : inputExpense;
		// Monthly surplus: incomes with rent counted at 80%, minus repayments, 3% of the card
		// limit and the expense. Example: 5000 income, 1000 rent, 200 repayments, 10000 limit and
		// 1692 expense give 5800 - 2192 = 3608.
		double payments = (netIncome1+netIncome2+(rentalIncome*0.8)+otherIncome)-(loanRepay+(creditLimit*0.03)+defaultExpense);
		// Present value of the surplus paid monthly for term*12 months at a monthly rate of (rate
		// + 2)/1200; with 3608, 5.75% and 30 years that is 0.0064583 over 360 months, about
		// 503,600.
		double principle = (1-(1/Math.pow(1+((interestRate+2.0)/1200.0), (term*12))))*payments/((interestRate+2.0)/1200.0);
		// A negative surplus yields a negative principal, which is clamped to 0; the negative
		// surplus itself is still stored as the monthly payment.
		if (principle<0) {
			principle = 0;
		}

		result.setNetIncome1(netIncome1);
		result.setNetIncome2(netIncome2);
		result.setOtherIncome(otherIncome);
		result.setRentalIncome(rentalIncome);
		result.setLoanRepay(loanRepay);
		result.setCreditLimit(creditLimit);
		result.setInterestRate(interestRate);
		result.setCouples(couples);
		result.setSingles(singles);
		result.setDependants(dependants);
		result.setInputExpense(inputExpense);
		result.setTerm(term);
		result.setResultsBorrowing(principle);
		result.setMonthlyPayments(payments);

		Bundle bundle = new Bundle();
		bundle.putParcelable("result", result);
		OnResultsReady(bundle);
	}

	/**
	 * The call back functon that gets called
	 * when the borrowing is calculated.
	 *
	 */
    public void OnResultsReady (Bundle bundle) {
    	// Swaps the details fragment into view_content and adds the transaction to the back stack,
    	// so Back returns to this calculator.
    	FragmentTransaction ft;
    	ft = mSmartActivity.getSupportFragmentManager().beginTransaction();
    	ft.replace(R.id.view_content, BorrowingDetailsFragment.newInstance(bundle));
    	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
    	ft.addToBackStack(null);
    	ft.commit();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The borrowing table is created before the base class runs its own onActivityCreated.
		new BorrowingCalcTable(this.getActivity()).createBorrowingTable();
		super.onActivityCreated(savedInstanceState);
	}
}
