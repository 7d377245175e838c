package com.lormeno.mobileapp.modules.calculators;

/**
 * Stamp duty calculator values. StampDutyCalcTable matches BuyerType against the BuyerType column
 * of the StampDutyRate rows by ordinal, so the order of the constants is the order of those codes.
 */
public class StampDutyResult {

	/**
	 * 0 = owner occupier, 1 = first home buyer, 2 = investor.
	 */
	public enum BuyerType {
		OWNER_OCCUPIER,
		FIRST_HOME_BUYER,
		INVESTOR
	}
}
