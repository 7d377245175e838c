package com.lormeno.mobileapp.modules.calculators;

import android.view.Menu;
import android.view.MenuInflater;

import com.lormeno.mobileapp.modules.SmartModuleBase;

/**
 * Base of the calculator modules. Each subclass puts its calculator form into R.id.view_content
 * from createContainerView. Calculators offer no list, bookmark or alert menu items.
 */
public abstract class SmartCalculatorModuleBase extends SmartModuleBase {

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		mSmartOptionsMenu.clearMenu();
		super.onCreateOptionsMenu(menu, inflater);
	}
}
