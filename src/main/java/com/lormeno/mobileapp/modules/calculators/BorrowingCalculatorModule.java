/*
 * Acts as a host: when its view is created it replaces the view_content container with a fresh
 * BorrowingCalculatorFragment and supplies no view of its own.
 */
package com.lormeno.mobileapp.modules.calculators;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

public class BorrowingCalculatorModule extends SmartCalculatorModuleBase {
	private static final String TAG = BorrowingCalculatorModule.class.getSimpleName();

	public static BorrowingCalculatorModule newInstance() {
		BorrowingCalculatorModule frag = new BorrowingCalculatorModule();
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Log.d(TAG, "onCreateView: " +"savedInstanceState=" + savedInstanceState +","
		);
		return createContainerView(null);
	}

	@Override
	public ViewGroup createContainerView(View container) {
		FragmentTransaction ft;
		ft = mSmartActivity.getSupportFragmentManager().beginTransaction();
		// The container argument is unused, the transaction is not added to the back stack, and
		// the null returned here is what onCreateView passes back as this fragment's view.
		ft.replace(R.id.view_content, BorrowingCalculatorFragment.newInstance());
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
		return null;
	}
}
