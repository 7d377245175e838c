/*
 * Draws a horizontal row of dots for a ViewPager, filling the dot of the current page and
 * outlining every dot when the stroke width is above zero. setViewPager stores the pager and reads
 * its current item, and onPageSelected then keeps mCurrentPage in step. The dot count is read
 * again from the adapter at each measure and draw, so a change to the adapter shows after the next
 * layout or invalidate.
 */
package com.lormeno.mobileapp.components.carouselnew.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lormeno.mobileapp.components.carouselnew.adapter.InfinitePagerAdapter;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

/**
 * Row of dots under a pager, one per real page, with the current page's dot filled. A looping
 * InfinitePagerAdapter reports a huge count, so its real count is used and pager positions are
 * folded back onto it.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /** Gap between dot centres, in radii. */
    private static final float DOT_SPACING = 3f;

    /**
     * The page paint fills the other dots, the fill paint fills the current one and the stroke
     * paint outlines all of them; the constructor sets their colours and stroke width from
     * resources.
     */
    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * In pixels; it also scales the gap between dots through DOT_SPACING.
     */
    private float mRadius;
    private ViewPager mViewPager = null;
    /**
     * Written only through toRealPage. If the adapter later shrinks, it can point past the last
     * dot, and then no dot is filled until the next page selection.
     */
    private int mCurrentPage = 0;

    public CirclePageIndicator(Context context) {
        super(context);

        Resources res = getResources();
        mPagePaint.setStyle(Paint.Style.FILL);
        mPagePaint.setColor(res.getColor(R.color.default_circle_indicator_page_color));
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(res.getColor(R.color.default_circle_indicator_stroke_color));
        mStrokePaint.setStrokeWidth(res.getDimension(R.dimen.default_circle_indicator_stroke_width));
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(res.getColor(R.color.default_circle_indicator_fill_color));
        mRadius = res.getDimension(R.dimen.default_circle_indicator_radius);
    }

    /**
     * The pager whose pages are counted. Page events come through onPageSelected, so the caller
     * also registers this view as the pager's page change listener.
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Reads the pager's current item straight away, so the right dot is filled before any page
        // event arrives; requestLayout is needed because the width depends on the count.
        mCurrentPage = toRealPage(viewPager.getCurrentItem());
        requestLayout();
        invalidate();
    }

    /** Dot radius in pixels. */
    public void setRadius(float radius) {
        mRadius = radius;
        requestLayout();
        invalidate();
    }

    /**
     * Returns 0 with no pager or no adapter; onMeasure then sizes for stroke and padding only, and
     * onDraw draws nothing.
     */
    private int getRealCount() {
        PagerAdapter adapter = (mViewPager != null) ? mViewPager.getAdapter() : null;
        if (adapter == null) {
            return 0;
        }

        return (adapter instanceof InfinitePagerAdapter)
                ? ((InfinitePagerAdapter) adapter).getRealCount()
                : adapter.getCount();
    }

    private int toRealPage(int position) {
        int count = getRealCount();
        // Folds looping positions: with 4 real pages, position 4002 gives 4002 % 4 = 2. A count of
        // 0 returns 0, so no division by zero happens.
        return (count > 0) ? position % count : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getRealCount();
        // Spans from the left edge of the first dot to the right edge of the last: 3 dots of
        // radius 4 px give 2 * 3 * 4 + 2 * 4 = 32 px.
        float dotsWidth = (count > 0) ? ((count - 1) * DOT_SPACING * mRadius + 2 * mRadius) : 0;
        float strokeWidth = mStrokePaint.getStrokeWidth();
        // The stroke width is added once in total, half for each outer edge; ceil keeps a
        // fractional size from clipping the last pixel.
        int width = (int) Math.ceil(dotsWidth + strokeWidth + getPaddingLeft() + getPaddingRight());
        int height = (int) Math.ceil(2 * mRadius + strokeWidth + getPaddingTop() + getPaddingBottom());

        // resolveSize keeps the parent's limits: an exact spec wins outright, an at-most spec caps
        // the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int count = getRealCount();
        if (count == 0) {
            return;
        }

        // Dots are centred in the padded area.
        float spacing = DOT_SPACING * mRadius;
        float innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Centres the row when the view is wider than the dots need: inner width 100, 3 dots,
        // spacing 12 gives firstX = left + (100 - 24) / 2 = left + 38, so the centres sit at 38,
        // 50 and 62.
        float firstX = getPaddingLeft() + (innerWidth - (count - 1) * spacing) / 2f;
        float innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float centerY = getPaddingTop() + innerHeight / 2f;
        boolean hasStroke = mStrokePaint.getStrokeWidth() > 0;

        for (int i = 0; i < count; i++) {
            float centerX = firstX + i * spacing;
            // The fill is drawn first and the outline over it, so the stroke stays visible on the
            // current dot as well.
            canvas.drawCircle(centerX, centerY, mRadius, (i == mCurrentPage) ? mFillPaint : mPagePaint);
            if (hasStroke) {
                canvas.drawCircle(centerX, centerY, mRadius, mStrokePaint);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = toRealPage(position);
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
