/*
 * A ViewPager that works with InfinitePagerAdapter by placing its pages at an offset of the real
 * count times 100, so there is room to move in both directions. setCurrentItem(int) maps a real
 * row index to that offset. The next and previous helpers step by one virtual position. A private
 * scroller is swapped in by reflection so that page animations use a clamped duration. Page change
 * listeners are gathered in one compound listener, so adding a listener keeps the earlier ones.
 */
package com.lormeno.mobileapp.components.carouselnew.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.lormeno.mobileapp.components.carouselnew.adapter.InfinitePagerAdapter;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public class InfiniteViewPager extends ViewPager {
	protected static final int DEFAULT_SCROLL_DURATION = 750;
	protected static final int MIN_SCROLL_DURATION = 250;
	protected static final int MAX_SCROLL_DURATION = 3000;

    protected CompoundPageChangeListener pageChangeListener = new CompoundPageChangeListener();
	private int mScrollDuration = DEFAULT_SCROLL_DURATION;

	public InfiniteViewPager(Context context) {
		super(context);
		setupScroller();
	}

	public InfiniteViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupScroller();
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);

		if (adapter != null && adapter.getCount() > 0) {
			// Every new adapter starts at row 0, which setCurrentItem maps to the offset position.
			setCurrentItem(0);
		}
	}

	public void updateForInfiniteScroll() {
		// Folds a position that may have drifted far away back to the same row near the offset;
		// for example, with 5 rows, 537 becomes 500 + 2 = 502.
		setCurrentItem(getCurrentItem());
	}

	@Override
	public void setCurrentItem(int item) {
		PagerAdapter adapter = getAdapter();
		// If there is no adapter, this line throws, so callers must set an adapter first. The
		// modulo uses the real count, not the huge virtual count.
		int count = (adapter instanceof InfinitePagerAdapter) ? ((InfinitePagerAdapter) adapter).getRealCount() : adapter.getCount();
		// For example, with 5 rows, item 7 gives 500 + 2 = 502. A negative item such as −1 gives
		// 500 − 1 = 499.
		super.setCurrentItem((count > 0) ? (getOffsetAmount() + (item % count)) : item);
	}

    private int getOffsetAmount() {
        if (this.getAdapter() instanceof InfinitePagerAdapter) {
            InfinitePagerAdapter infAdapter = (InfinitePagerAdapter) this.getAdapter();
            return infAdapter.getRealCount() * 100;
        } else {
            return 0;
        }
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        if (listener != null) {
            pageChangeListener.addListener(listener);
        }
        // The compound listener is always what gets installed; a null argument adds nothing and
        // leaves the listeners already collected in place.
        super.setOnPageChangeListener(pageChangeListener);
    }

    public void scrollToPreviousItem() {
        // This calls the two-argument setCurrentItem, which is not overridden, so the raw virtual
        // position is kept and no folding happens.
        setCurrentItem(getCurrentItem() - 1, true);
    }

    public void scrollToNextItem() {
        setCurrentItem(getCurrentItem() + 1, true);
    }

	public void setScrollDuration(int duration) {
		// Stores the value and reinstalls the scroller so the new duration takes effect.
		mScrollDuration = getValidDuration(duration);
		setupScroller();
	}

	/**
	 * Keeps durations between 250 and 3000 ms; for example, 100 becomes 250 and 5000 becomes 3000.
	 */
	protected static int getValidDuration(int duration) {
		if (duration < MIN_SCROLL_DURATION) {
			return MIN_SCROLL_DURATION;
		} else if (duration > MAX_SCROLL_DURATION) {
			return MAX_SCROLL_DURATION;
		} else {
			return duration;
		}
	}

	private void setupScroller() {
		try {
			// Replaces the private mScroller field of ViewPager by reflection. If the field is not
			// found or cannot be set, the exceptions are ignored and ViewPager keeps its own
			// scroller with its default timing.
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);

			// Pass a DecelerateInterpolator to fake fling effect
			Interpolator interpolator = new DecelerateInterpolator();

			SmartScroller smartScroller = new SmartScroller(getContext(), interpolator);
			// Uses the current duration; from the constructor this is the 750 ms default.
			smartScroller.setDuration(mScrollDuration);
			scroller.set(this, smartScroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}

    protected static class CompoundPageChangeListener implements OnPageChangeListener {
        /**
         * A HashSet, so the same listener is never added twice, the order in which listeners are
         * called is not fixed, and no listener is ever removed.
         */
        protected Set<OnPageChangeListener> listeners = new HashSet<OnPageChangeListener>();

        public void addListener(OnPageChangeListener listener){
            if(!listeners.contains(listener)){
                listeners.add(listener);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            for (OnPageChangeListener listener: listeners) {
                listener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            for (OnPageChangeListener listener: listeners) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            for (OnPageChangeListener listener: listeners) {
                listener.onPageSelected(position);
            }
        }
    }

	/**
	 * A Scroller that ignores the duration ViewPager asks for and always uses its own clamped
	 * mDuration.
	 */
	private static class SmartScroller extends Scroller {
		private int mDuration = DEFAULT_SCROLL_DURATION;

		public SmartScroller(Context context) {
			super(context);
		}

		public SmartScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@SuppressLint("NewApi")
		public SmartScroller(Context context, Interpolator interpolator, boolean flyWheel) {
			super(context, interpolator, flyWheel);
		}

		public final void setDuration(int duration) {
			mDuration = getValidDuration(duration);
		}

		@Override
		public void startScroll(int x, int y, int dx, int dy, int duration) {
			// The duration argument is replaced with mDuration, so every page change animates for
			// the same length of time.
			super.startScroll(x, y, dx, dy, mDuration);
		}

		@Override  
	    public void startScroll(int x, int y, int dx, int dy) {
	        super.startScroll(x, y, dx, dy, mDuration);
	    }
	}
}
