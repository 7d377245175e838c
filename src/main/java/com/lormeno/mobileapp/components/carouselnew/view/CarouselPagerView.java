/*
 * Puts an InfiniteViewPager and a circle page indicator together in one layout and can move pages
 * on a timer. The pager's compound listener sends page changes to the indicator and, if a page
 * delay is set, to a listener that restarts the timer. When the timer fires, it posts to the main
 * thread and moves one page forward or back. The timer is stopped on detach and restarted on
 * attach. The indicator radius is worked out during the first measure pass from the width and the
 * real page count, or again when update() is called.
 */
package com.lormeno.mobileapp.components.carouselnew.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.components.carouselnew.adapter.InfinitePagerAdapter;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralViewData;
import com.lormeno.mobileapp.global.AppConstants;

import java.util.Timer;
import java.util.TimerTask;

public class CarouselPagerView extends RelativeLayout {

    public static final int SCROLL_LEFT = 0;
    public static final int SCROLL_UP = 1;
    public static final int SCROLL_RIGHT = 2;
    public static final int SCROLL_DOWN = 3;

    protected InfiniteViewPager mInfiniteViewPager = null;
    protected CirclePageIndicator mCirclePageIndicator = null;
    protected double autoScrollDelay = 0;
    protected int autoScrollDirection = SCROLL_LEFT;
    protected Handler uiThreadHandler = null;                           // Used for doing stuff on the UI thread
    /**
     * A java.util.Timer cannot be used again after cancel, so scheduleAutoDrag replaces this
     * object each time.
     */
    protected Timer autoScrollTimer = new Timer();
    protected static final int INDICATOR_HEIGHT = 6;                 // In dp
    protected boolean showIndicator = false;

    /** To set the indicator radius based on the size of the carousel
     * the indicator radius should be at max
     *      (Carousel Width * INDICATOR_WIDTH_FACTOR / NumPages)
     * */
    private static final int MAX_INDICATOR_RADIUS = 8; // In dp
    private static final double MIN_INDICATOR_RADIUS = 2.0; // In dp
    private static final double INDICATOR_WIDTH_FACTOR = 0.25;

    /**
     * Set to true once the radius has been worked out, so onMeasure does the work only once;
     * update() clears it.
     */
    private boolean radiusCalculated = false;

    public CarouselPagerView(Context context, ConfigJsonGeneralViewData carouselViewData) {
        super(context);

        // Timer tasks run on the Timer's own thread, so page changes are posted through this
        // main-looper handler.
        uiThreadHandler = new Handler(context.getMainLooper());

        // Add view pager
        setGravity(Gravity.BOTTOM);

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layoutParams.alignWithParent = true;
        mInfiniteViewPager = new InfiniteViewPager(context);
        mInfiniteViewPager.setLayoutParams(layoutParams);

        // Add page indicator
        mCirclePageIndicator = new CirclePageIndicator(context);
        final double dpi = context.getResources().getDisplayMetrics().density;
        layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(0, 0, 0, (int)(INDICATOR_HEIGHT * dpi));


        mCirclePageIndicator.setLayoutParams(layoutParams);
        // InfiniteViewPager adds listeners to a set instead of replacing them, so the indicator
        // still gets events after the auto-scroll listener is added below.
        mInfiniteViewPager.setOnPageChangeListener(mCirclePageIndicator);
        addView(mInfiniteViewPager);
        addView(mCirclePageIndicator);

        // Auto scroll setting
        if (carouselViewData != null && carouselViewData.mBaseData != null) {
            autoScrollDelay = carouselViewData.mBaseData.mPageDelay;
            autoScrollDirection = carouselViewData.mBaseData.mTransition.mDirection;
            /** Auto Scroll start */
            if (autoScrollDelay > 0){
                mInfiniteViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }
                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }
                    @Override
                    public void onPageSelected(int arg0) {
                        // Restart the auto-scroll timer on every page change
                        scheduleAutoDrag();
                    }
                });
                scheduleAutoDrag();

            }
        }
    }

    public void setAdapter(InfinitePagerAdapter infinitePagerAdapter) {
        mInfiniteViewPager.setAdapter(infinitePagerAdapter);
        // The indicator is given the pager only after the adapter is in place, since the indicator
        // works from the pager's adapter.
        mCirclePageIndicator.setViewPager(mInfiniteViewPager);
    }


    /** for pager auto drag, timer task defines the pagers swap action */
    protected class AutoScrollTimerTask extends TimerTask {

        @Override
        public void run() {
            uiThreadHandler.post(new Runnable() {
                public void run() {
                    // Only the left and right directions move the pager; the up and down values do
                    // nothing. Scrolling left moves to the next page.
                    switch (autoScrollDirection) {
                        case SCROLL_LEFT:
                            mInfiniteViewPager.scrollToNextItem();
                            break;
                        case SCROLL_RIGHT:
                            mInfiniteViewPager.scrollToPreviousItem();
                            break;
                    }
                }
            });
        }
    }

    /**
     * Cancels any pending move, then schedules one new move after the delay. The delay is in
     * seconds and is converted with AppConstants.MILLISECONDS_IN_A_SECOND. The timer is not
     * repeating; the onPageSelected listener calls this again after each move.
     */
    protected void scheduleAutoDrag() {

        // cancel any pending auto scroll
        autoScrollTimer.cancel();
        autoScrollTimer.purge();
        autoScrollTimer = new Timer();

        // schedule the next auto scroll
        autoScrollTimer.schedule(new AutoScrollTimerTask(), (int)(autoScrollDelay * AppConstants.MILLISECONDS_IN_A_SECOND));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrollDelay > 0) {
            scheduleAutoDrag();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        autoScrollTimer.cancel();
        autoScrollTimer.purge();
        // Drops any page move already posted by a timer task that fired just before detaching.
        uiThreadHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

     @Override
     protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
         // The radius is set before the children are measured, so the indicator is measured with
         // its new radius and visibility.
         calculateIndicatorRadiusIfNeeded(widthMeasureSpec);

         super.onMeasure(widthMeasureSpec, heightMeasureSpec);
     }

    protected void calculateIndicatorRadiusIfNeeded(int widthMeasureSpec) {
         if (!radiusCalculated) {
             radiusCalculated = true;
             int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
             // Without an adapter the flag still stays set, so the radius is not worked out again
             // until update() is called.
             if (mInfiniteViewPager != null && mInfiniteViewPager.getAdapter() != null) {
                 // This assumes the adapter is an InfinitePagerAdapter, and uses the real row
                 // count rather than the virtual one.
                 int count = ((InfinitePagerAdapter) mInfiniteViewPager.getAdapter()).getRealCount();
                 if (count > 1) {
                     /* For infinite pagers, it should have at least 2 item */
                     float radius = (float) (parentWidth * INDICATOR_WIDTH_FACTOR / count);
                     // For example, a width of 400 with 5 pages gives 400 × 0.25 / 5 = 20, capped
                     // to 8. A width of 40 with 10 pages gives 1.0, which is 2 or less, so the
                     // indicator is hidden.
                     radius = Math.min(radius, MAX_INDICATOR_RADIUS);
                     if (radius <= MIN_INDICATOR_RADIUS) {
                         mCirclePageIndicator.setVisibility(View.GONE);
                     } else {
                         mCirclePageIndicator.setRadius(radius);
                         // A large enough radius only makes the indicator visible when
                         // showIndicator is set; otherwise its visibility is left as it was.
                         if (showIndicator)
                             mCirclePageIndicator.setVisibility(View.VISIBLE);
                     }
                 } else {
                     mCirclePageIndicator.setVisibility(View.GONE);
                 }
             }
         }
     }

    public void update() {
        if (mCirclePageIndicator != null) {
            radiusCalculated = false;
            calculateIndicatorRadiusIfNeeded(getMeasuredWidth());
        }

        if( mInfiniteViewPager != null ) {
            // Moves the current page back to the same real row near the start offset, after the
            // adapter's data may have changed.
            mInfiniteViewPager.updateForInfiniteScroll();
            mInfiniteViewPager.invalidate();
        }
    }

}
