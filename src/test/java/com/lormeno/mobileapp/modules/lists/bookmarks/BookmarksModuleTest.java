package com.lormeno.mobileapp.modules.lists.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormeno.mobileapp.modules.lists.listcontent.ListContentModule;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.AppDriver;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BookmarksModuleTest {

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.close();
	}

	@Test
	public void aBookmarkMadeInAListShowsInBookmarksAndOpensItsItem() throws Exception {
		driver.launch();
		driver.tap("News list");
		touch("Flu shots available");
		Menu menu = shadowOf(driver.activity()).getOptionsMenu();
		assertTrue(menu.findItem(R.id.options_menu_item_bookmark).isVisible());
		menu.performIdentifierAction(R.id.options_menu_item_bookmark, 0);
		driver.settle();
		back();
		back();

		driver.tap("Bookmarks");
		// grouped under the title of the list module
		assertEquals(Arrays.asList("News list", "Flu shots available", "Bookmarks"), driver.visibleTexts());

		touch("Flu shots available");
		Fragment module = ((FragmentActivity) driver.activity()).getSupportFragmentManager().findFragmentById(R.id.module_layout);
		assertTrue(module instanceof ListContentModule);
		assertEquals("news-2", module.getArguments().getString("key_guid"));
		assertTrue(driver.visibleTexts().contains("Walk in for a flu shot at any of our clinics."));
	}

	private void back() {
		driver.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		driver.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		driver.settle();
	}

	/**
	 * Taps where the text shows, as a finger does: the topmost clickable view under its centre (a
	 * list row's overlay) gets the click.
	 */
	private void touch(String text) {
		TextView label = driver.findText(text);
		assertNotNull(text + " in " + driver.visibleTexts(), label);
		int[] at = new int[2];
		label.getLocationOnScreen(at);
		View target = topmostClickable(driver.activity().getWindow().getDecorView(), at[0] + label.getWidth() / 2, at[1] + label.getHeight() / 2);
		assertNotNull(text + " is not clickable", target);
		target.performClick();
		driver.settle();
	}

	private static View topmostClickable(View view, int x, int y) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
			return null;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View hit = topmostClickable(group.getChildAt(i), x, y);
				if (hit != null) {
					return hit;
				}
			}
		}
		return view.isClickable() ? view : null;
	}
}
