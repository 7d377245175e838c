/*
 * A plain Parcelable value holder: it is filled through the setters, flattened by writeToParcel,
 * rebuilt through CREATOR and the private Parcel constructor, and read by the results screen
 * through the getters. The parcel layout is ten doubles followed by four ints. The write and read
 * sequences must stay in step field by field, because a Parcel holds no names and a shifted read
 * quietly yields wrong values.
 */
package com.lormeno.mobileapp.modules.calculators;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The inputs and results of one borrowing capacity calculation, as BorrowingCalculatorFragment
 * computed them. It travels to BorrowingDetailsFragment in a Bundle under "result".
 */
public class BorrowingResult implements Parcelable {

	/**
	 * Spinner choices: position 0 is a single applicant, position 1 a couple.
	 */
	public enum BorrowingCouple {
		/**
		 * toString returns these labels, so getSummary prints Single or Couple rather than the
		 * constant names.
		 */
		SINGLE("Single"),
		COUPLE("Couple");

		private final String mLabel;

		BorrowingCouple(String label) {
			mLabel = label;
		}

		@Override
		public String toString() {
			return mLabel;
		}
	}

	private double netIncome1;
	private double netIncome2;
	private double otherIncome;
	private double rentalIncome;
	private double loanRepay;
	private double creditLimit;
	private double interestRate;
	private double inputExpense;
	private double resultsBorrowing;
	private double monthlyPayments;
	/**
	 * getSummary treats any value above 0 as a couple; singles travels through the parcel
	 * alongside it.
	 */
	private int couples;
	private int singles;
	private int dependants;
	private int term;

	/**
	 * Leaves every number at 0 until the setters are called.
	 */
	public BorrowingResult() {
	}

	/**
	 * Private, so instances come back from a parcel only through CREATOR; each read must match the
	 * write at the same position in writeToParcel.
	 */
	private BorrowingResult(Parcel in) {
		netIncome1 = in.readDouble();
		netIncome2 = in.readDouble();
		otherIncome = in.readDouble();
		rentalIncome = in.readDouble();
		loanRepay = in.readDouble();
		creditLimit = in.readDouble();
		interestRate = in.readDouble();
		inputExpense = in.readDouble();
		resultsBorrowing = in.readDouble();
		monthlyPayments = in.readDouble();
		// The four ints come after the ten doubles, matching writeToParcel.
		couples = in.readInt();
		singles = in.readInt();
		dependants = in.readInt();
		term = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as the Parcel constructor reads them.
		dest.writeDouble(netIncome1);
		dest.writeDouble(netIncome2);
		dest.writeDouble(otherIncome);
		dest.writeDouble(rentalIncome);
		dest.writeDouble(loanRepay);
		dest.writeDouble(creditLimit);
		dest.writeDouble(interestRate);
		dest.writeDouble(inputExpense);
		dest.writeDouble(resultsBorrowing);
		dest.writeDouble(monthlyPayments);
		dest.writeInt(couples);
		dest.writeInt(singles);
		dest.writeInt(dependants);
		dest.writeInt(term);
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written into the parcel.
		return 0;
	}

	/**
	 * Android requires this public static CREATOR; Bundle.getParcelable uses it to rebuild the
	 * object in the results screen's onCreate.
	 */
	public static final Parcelable.Creator<BorrowingResult> CREATOR = new Parcelable.Creator<BorrowingResult>() {
		@Override
		public BorrowingResult createFromParcel(Parcel in) {
			return new BorrowingResult(in);
		}

		@Override
		public BorrowingResult[] newArray(int size) {
			// Used by Android when it unparcels an array of these; every slot starts as null.
			return new BorrowingResult[size];
		}
	};

	public double getNetIncome1() {
		return netIncome1;
	}

	public void setNetIncome1(double netIncome1) {
		this.netIncome1 = netIncome1;
	}

	public double getNetIncome2() {
		return netIncome2;
	}

	public void setNetIncome2(double netIncome2) {
		this.netIncome2 = netIncome2;
	}

	public double getOtherIncome() {
		return otherIncome;
	}

	public void setOtherIncome(double otherIncome) {
		this.otherIncome = otherIncome;
	}

	public double getRentalIncome() {
		return rentalIncome;
	}

	public void setRentalIncome(double rentalIncome) {
		this.rentalIncome = rentalIncome;
	}

	public double getLoanRepay() {
		return loanRepay;
	}

	public void setLoanRepay(double loanRepay) {
		this.loanRepay = loanRepay;
	}

	public double getCreditLimit() {
		return creditLimit;
	}

	public void setCreditLimit(double creditLimit) {
		this.creditLimit = creditLimit;
	}

	public double getInterestRate() {
		return interestRate;
	}

	public void setInterestRate(double interestRate) {
		this.interestRate = interestRate;
	}

	public double getInputExpense() {
		return inputExpense;
	}

	public void setInputExpense(double inputExpense) {
		this.inputExpense = inputExpense;
	}

	public double getResultsBorrowing() {
		return resultsBorrowing;
	}

	public void setResultsBorrowing(double resultsBorrowing) {
		this.resultsBorrowing = resultsBorrowing;
	}

	public double getMonthlyPayments() {
		return monthlyPayments;
	}

	public void setMonthlyPayments(double monthlyPayments) {
		this.monthlyPayments = monthlyPayments;
	}

	public int getCouples() {
		return couples;
	}

	public void setCouples(int couples) {
		this.couples = couples;
	}

	public void setSingles(int singles) {
		this.singles = singles;
	}

	public int getDependants() {
		return dependants;
	}

	public void setDependants(int dependants) {
		this.dependants = dependants;
	}

	public int getTerm() {
		return term;
	}

	public void setTerm(int term) {
		this.term = term;
	}
}
