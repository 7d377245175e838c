package com.lormeno.mobileapp.modules.lists;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lormeno.mobileapp.dialogs.ListContentWaitDialog;
import com.lormeno.mobileapp.fragments.SmartArrayListFragment;
import com.lormeno.mobileapp.modules.lists.classesmenu.ClassesMenuFragment;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.AppDriver;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.providers.ClassificationsProviderBase;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.providers.ListDataProviderBase;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What a user does on the list screens, on top of AppDriver: frames are let run so that lists lay
 * out their rows, a tap is a touch at the middle of the text (so a row's overlay takes it, as on a
 * phone), and the options menu and dialogs are used.
 */
public class ListScreen {

	static {
		// Android's URLConnection.getContent() hands back the stream for every content type; the
		// JVM's turns images into AWT sources. Play Android's part for the image downloads.
		try {
			URLConnection.setContentHandlerFactory(mimeType -> new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
			// set by an earlier test class
		}
	}

	public final AppDriver driver = new AppDriver();

	/**
	 * Statics that outlive a test in Robolectric's JVM and that a new process starts without:
	 * LocalBroadcastManager keeps the first test's Context and Handler, the list screens keep the
	 * chosen classes-menu button and the wait dialog.
	 */
	public ListScreen() {
		set(LocalBroadcastManager.class, "mInstance", null);
		set(ClassesMenuFragment.class, "sSavedButtonPositions", new Bundle());
		set(ClassesMenuFragment.class, "sSavedButtonPosition", -1);
		set(SmartListFragmentBase.class, "sIsClassesMenu", false);
		set(SmartArrayListFragment.class, "sDownloadListContentWaitDlg", null);
		for (String name : new String[] { "mSmartActivity", "mWaitDialogHandler", "mWaitDialog" }) {
			set(ListContentWaitDialog.class, name, null);
		}
		ListDataProviderBase.setDataTable(null);
		ClassificationsProviderBase.setClassificationsTable(null);
	}

	private static void set(Class<?> cls, String name, Object value) {
		try {
			Field field = cls.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(name, e);
		}
	}

	/** Runs the app until quiet, with frames, so that layouts and lists are done. */
	public void settle() {
		driver.settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		driver.settle();
	}

	public void launch() throws Exception {
		driver.launch();
		settle();
	}

	/** Touches the middle of the shown view with this text. */
	public void touch(String text) {
		TextView view = driver.findText(text);
		assertNotNull("no \"" + text + "\" in " + driver.visibleTexts(), view);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		View root = driver.activity().getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	public List<String> texts() {
		return driver.visibleTexts();
	}

	public void menu(int itemId) {
		shadowOf(driver.activity()).clickMenuItem(itemId);
		settle();
	}

	public void back() {
		driver.activity().onBackPressed();
		settle();
	}

	public Fragment module() {
		return ((FragmentActivity) driver.activity()).getSupportFragmentManager().findFragmentById(R.id.module_layout);
	}

	/** The intents handed to the phone since the last call. */
	public List<Intent> handedToPhone() {
		List<Intent> intents = new ArrayList<Intent>(driver.startedActivities);
		driver.startedActivities.clear();
		return intents;
	}

	public Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The texts of the shown dialog; check boxes and radio buttons end in [x] when checked. */
	public List<String> dialogTexts() {
		List<String> texts = new ArrayList<String>();
		collect(dialog().getWindow().getDecorView(), texts);
		return texts;
	}

	/** Taps each text of the shown dialog in turn. */
	public void inDialog(String... labels) {
		for (String label : labels) {
			View view = find(dialog().getWindow().getDecorView(), label);
			assertNotNull("no \"" + label + "\" in " + dialogTexts(), view);
			view.performClick();
			settle();
		}
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String checked = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x]" : "[ ]") : "";
			texts.add(((TextView) view).getText() + checked);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
