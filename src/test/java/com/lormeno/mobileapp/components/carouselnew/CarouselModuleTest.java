/*
 * Launches the app and checks that the home screen carousel shows its content, has three real
 * pages behind its adapter, and turns one page by itself while the page indicator follows. The
 * test polls the pager while idling the main looper, and it reads the indicator's private current
 * page by reflection. The recursive find helper locates both widgets in the decor view.
 */
package com.lormeno.mobileapp.components.carouselnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.components.carouselnew.adapter.InfinitePagerAdapter;
import com.lormeno.mobileapp.components.carouselnew.view.CirclePageIndicator;
import com.lormeno.mobileapp.components.carouselnew.view.InfiniteViewPager;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarouselModuleTest {

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.close();
	}

	@Test
	public void homeCarouselShowsItsContentAndTurnsThePageByItself() throws Exception {
		driver.launch();
		List<String> texts = driver.visibleTexts();
		assertTrue(texts.toString(), texts.contains("Flu shots this autumn"));
		InfiniteViewPager pager = find(driver.activity().getWindow().getDecorView(), InfiniteViewPager.class);
		CirclePageIndicator indicator = find(driver.activity().getWindow().getDecorView(), CirclePageIndicator.class);
		assertEquals(3, ((InfinitePagerAdapter) pager.getAdapter()).getRealCount());

		// the config's pageDelay is 2 s
		int page = pager.getCurrentItem();
		// Polls at most 100 times at 100 ms, about 10 s, and stops as soon as the current item
		// changes. Idling the main looper runs the tasks queued on it, the page turn among them.
		for (int i = 0; i < 100 && pager.getCurrentItem() == page; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The pager's index moves on by one, while the indicator wraps around the 3 real pages.
		// For example, from item 2 the pager goes to 3 and the indicator goes to 0.
		assertEquals(page + 1, pager.getCurrentItem());
		Field current = CirclePageIndicator.class.getDeclaredField("mCurrentPage");
		current.setAccessible(true);
		assertEquals((page + 1) % 3, current.getInt(indicator));
	}

	/**
	 * Depth-first search in child index order, the starting view included, returning the first
	 * view of the type or null when there is none.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
