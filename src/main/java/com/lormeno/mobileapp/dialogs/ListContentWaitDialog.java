/*
 * Shows a cancelable download wait dialog and, through a Handler on the activity's thread, counts
 * a timeout down in its message, then closes it and pops the back stack. All state is static, so
 * every instance shares one activity, one handler and one dialog, and the last constructed
 * instance is the one used. showDownloadWaitDlg posts a popup task; the handler shows the dialog,
 * posts an update each second until the count reaches zero, then posts a dismiss task.
 * dismissDownloadWaitDlg clears pending tasks and releases the dialog, whether called from outside
 * or by the timeout.
 */
package com.lormeno.mobileapp.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

public class ListContentWaitDialog {

	public static final boolean SHOW_DOWNLOAD_CONTENT_WAIT_DIALOG = true;
	/**
	 * When false, the dialog still appears but no countdown is posted, so it stays up until it is
	 * dismissed or canceled.
	 */
	private static final boolean TIMEOUT_DOWNLOAD_CONTENT_WAIT_DIALOG = true;

	private static SmartActivityBase mSmartActivity = null;
	private static WaitDialogHandler mWaitDialogHandler = null;
	private static ProgressDialog mWaitDialog = null;

	/**
	 * Replaces the shared activity and handler that every static method then uses.
	 */
	public ListContentWaitDialog(SmartActivityBase smartActivity) {
		mSmartActivity = smartActivity;
		mWaitDialogHandler = new WaitDialogHandler(mSmartActivity);
	}

	public void showDownloadWaitDlg(boolean delayed) {
		DebugLog.d("delay=" + delayed);
		// Closing any current dialog first, without popping the back stack, leaves at most one
		// dialog after repeated calls.
		dismissDownloadWaitDlg(false);

		// delayed holds the popup back by one second; otherwise it shows at once.
		int delaySec = !delayed ? 0 : WaitDialogHandler.DELAY_SEC;
		mWaitDialogHandler.startTask(WaitDialogHandler.WDH_TASK_POPOUT_DLG, delaySec);
	}

	public static void dismissDownloadWaitDlg(boolean popback) {
		DebugLog.d("popBackStackAfter=" + popback);

		// stop WaitDialogHandler
		if (ListContentWaitDialog.TIMEOUT_DOWNLOAD_CONTENT_WAIT_DIALOG) {
			if (mWaitDialogHandler != null) {
				mWaitDialogHandler.stopTask();
			}
		}

		// dismiss wait dialog
		if (mWaitDialog != null) {
			if (mWaitDialog.isShowing()) {
				mWaitDialog.dismiss();
			}
			// avoid leaked
			mWaitDialog = null;

			// The back stack is popped only when a dialog existed, so a second dismiss call does
			// nothing.
			if (popback) {
				mSmartActivity.smartPopBackStackImmediate(true);
			}
		}

	}

	public static void updateDisplayMessage(String msg) {
		if ((mWaitDialog != null) && mWaitDialog.isShowing()) {
			mWaitDialog.setMessage(msg);
		}
	}

	private static class WaitDialogHandler extends Handler {

		private static final int RESULT_SEC = 0;
		private static final int INTERVAL_SEC = 1;
		private static final int DELAY_SEC = 1;
		/**
		 * Countdown start: 240 one-second updates, so the timeout dismiss fires about four minutes
		 * after the popup.
		 */
		private static final int TIMEOUT_SEC = 240;

		private static final String WDH_MSG_KEY = "msg_key";

		/**
		 * Every task is sent under this one what code, with the task id in the bundle, so
		 * removeMessages(WDH_MSG_WHAT) cancels whatever task is pending.
		 */
		private static final int WDH_MSG_WHAT = 100;
		private static final int WDH_TASK_POPOUT_DLG = 101;
		private static final int WDH_TASK_UPDATE_DLG = 102;
		private static final int WDH_TASK_DISMISS_DLG = 103;

		private String mDialogMsgFormat = null;

		private int mRemainSec = 0;

		public WaitDialogHandler(Context context) {
			mDialogMsgFormat = context.getString(R.string.Please_wait_cancel)
					+ "\n"
					+ context.getString(R.string.Timeout_seconds);
		}

		// this method must be called with UI thread
		private void startTask(int task, int delay) {
			Bundle bundle = new Bundle();
			bundle.putInt(WDH_MSG_KEY, task);

			Message message = obtainMessage(WDH_MSG_WHAT);
			message.setData(bundle);

			if (delay > 0) {
				sendMessageDelayed(message, delay * AppConstants.MILLISECONDS_IN_A_SECOND);
			} else {
				sendMessage(message);
			}
		}

		// this method must be called with UI thread
		private void stopTask() {
			mRemainSec = 0;
			removeMessages(WDH_MSG_WHAT);
		}

		@Override
		public void handleMessage(Message message) {
			final Bundle bundle = message.getData();
			final int task = bundle.getInt(WDH_MSG_KEY);
			DebugLog.d("what=" + message.what + ", task=" + task + ", mRemainSec=" + mRemainSec);

			if (message.what == WDH_MSG_WHAT) {
				// Clearing pending tasks first keeps a single task in flight; the update posted
				// below is queued after this removal, so it survives.
				removeMessages(message.what);

				switch (task) {
				case WDH_TASK_POPOUT_DLG:
					mWaitDialog = ProgressDialog.show(mSmartActivity, mSmartActivity.getString(R.string.Download_content),
							mSmartActivity.getString(R.string.Please_wait_cancel), true, true,
							new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									DebugLog.d("cancel mLoadListProgressDlg");
									stopTask();
									mSmartActivity.smartPopBackStackImmediate(true);
								}
							});

					// Reset on each popup; the first update runs at once and replaces the initial
					// message with the count.
					mRemainSec = WaitDialogHandler.TIMEOUT_SEC;

					if (ListContentWaitDialog.TIMEOUT_DOWNLOAD_CONTENT_WAIT_DIALOG) {
						startTask(WDH_TASK_UPDATE_DLG, 0);
					}
					break;

				case WDH_TASK_UPDATE_DLG:
					// Trace: at 240 the message shows 240 and the count drops to 239; after the
					// update showing 1 the count is 0, and the next tick posts the dismiss without
					// delay.
					if (mRemainSec > 0) {
						startTask(WDH_TASK_UPDATE_DLG, WaitDialogHandler.INTERVAL_SEC);

						String displayMsg = String.format(mDialogMsgFormat, mRemainSec);
						updateDisplayMessage(displayMsg);

						mRemainSec--;
					} else {
						startTask(WDH_TASK_DISMISS_DLG, 0);
					}
					break;

				case WDH_TASK_DISMISS_DLG:
					dismissDownloadWaitDlg(true);
					break;

				default:
					break;
				}
			}
		}

	}

}
