/*
 * Inflates a layout and wraps it in an AlertDialog with a title and an icon. The inflated view is
 * kept so subclasses can find their widgets in it, and showAlert and dismissAlert control the
 * dialog's display.
 */
package com.lormeno.mobileapp.dialogs;

import android.app.AlertDialog;
import android.view.View;

import com.lormeno.mobileapp.activities.SmartActivityBase;

public class SmartAlertBase
{
	private final String TAG = SmartAlertBase.class.getSimpleName();

	protected SmartActivityBase mSmartActivity = null;
	protected AlertDialog mAlertDlg = null;
	protected View mAlertDlgView = null;

	public SmartAlertBase(SmartActivityBase smartActivity, int alertLayoutId, int alertTitleId, int alertIconId)
	{
		mSmartActivity = smartActivity;

		mAlertDlgView = mSmartActivity.getLayoutInflater().inflate(alertLayoutId, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(smartActivity);
		mAlertDlg = builder.setView(mAlertDlgView).setTitle(alertTitleId).setIcon(alertIconId).create();
	}

	public void showAlert(boolean cancelable)
	{
		mAlertDlg.setCancelable(cancelable);
		mAlertDlg.show();
	}

	public void dismissAlert()
	{
		// Skips dismissing when the dialog is not showing, so a repeated call does nothing.
		if (null != mAlertDlg && mAlertDlg.isShowing())
		{
			mAlertDlg.dismiss();
		}
	}
}
