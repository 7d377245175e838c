package com.lormeno.mobileapp.modules.lists;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.AppDriver;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What a user does on the list screens, on top of AppDriver: frames are let run so that lists lay
 * out their rows, and the options menu and dialogs are used.
 */
public class ListScreen {

	public final AppDriver driver = new AppDriver();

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
		driver.tap(text);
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
