/*
 * Builds one TextView tab per adapter page inside a LinearLayout held by this horizontal scroll
 * view, draws a bar under the selected tab, and passes the pager's page callbacks on to an
 * optional listener. setViewPager registers the strip with the pager and rebuilds the tabs. The
 * style setters store their value and restyle the existing tabs through updateTabs, so they work
 * before or after setViewPager. The selected index is the shared state: onPageSelected sets it,
 * updateTabs marks that tab selected and onDraw places the bar under it.
 */
package com.kg.v1.index.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveto.player.R;

/**
 * The tabs of a ViewPager, one per page titled with the page's title, in a row that scrolls
 * sideways; the selected tab is underlined. A tap on a tab selects its page and tells the
 * TabClickListener; the pager's page changes go on to the page change listener set here.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    public interface TabClickListener {
        void onTabClick(int position);
    }

    private final LinearLayout tabs;
    private final Paint indicatorPaint = new Paint();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private TabClickListener tabClickListener;
    private ColorStateList textColor;
    private Typeface typeface;
    private int typefaceStyle;
    private int textSize;
    private int indicatorHeight;
    private int selected;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the tab row to at least the strip's width. Without
        // setWillNotDraw(false), onDraw would not run for this ViewGroup and no indicator would
        // appear.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(getResources().getColor(R.color.kg_accent));
        textSize = getResources().getDimensionPixelSize(R.dimen.kg_tab_text_size);
        indicatorHeight = getResources().getDimensionPixelSize(R.dimen.kg_tab_indicator_height);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(this);
        // The selected index is read before the tabs are built, so updateTabs marks the right tab
        // as selected.
        selected = pager.getCurrentItem();
        // Old tabs are removed first so that calling setViewPager again does not duplicate them.
        tabs.removeAllViews();
        // A pager with no adapter gets zero tabs, and onDraw then finds no tab to underline.
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            addTab(i, pager.getAdapter().getPageTitle(i));
        }
        updateTabs();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.kg_tab_padding);
        tab.setPadding(padding, 0, padding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page's index is captured when the tab is built. A tap therefore relies on
                // pager having been set by setViewPager.
                pager.setCurrentItem(position);
                if (tabClickListener != null) {
                    tabClickListener.onTabClick(position);
                }
            }
        });
        tabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            // The text size is in pixels because it comes from getDimensionPixelSize or from
            // setTextSize.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTypeface(typeface, typefaceStyle);
            // Until a color list is set, each tab keeps TextView's default color. setSelected
            // below lets a selector color list show the selected tab in its own color.
            if (textColor != null) {
                tab.setTextColor(textColor);
            }
            tab.setSelected(i == selected);
        }
        // Redraws the strip so the indicator follows a change of the selected tab.
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setTabClickListener(TabClickListener listener) {
        tabClickListener = listener;
    }

    /** Text size in pixels. */
    public void setTextSize(int textSizePx) {
        textSize = textSizePx;
        updateTabs();
    }

    public void setTextColorResource(int colorRes) {
        textColor = getResources().getColorStateList(colorRes);
        updateTabs();
    }

    public void setIndicatorHeight(int heightPx) {
        indicatorHeight = heightPx;
        // Only the drawing changes here, so a redraw is enough and the tabs are not restyled.
        invalidate();
    }

    /** The tabs' typeface and style (a Typeface style constant); null keeps the default face. */
    public void setupTabs(Typeface typeface, int style) {
        this.typeface = typeface;
        typefaceStyle = style;
        updateTabs();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt returns null when the index has no tab, for example before any tabs exist.
        View tab = tabs.getChildAt(selected);
        if (tab != null) {
            // The bar spans the tab's width along the bottom edge. For example, a tab at left 120,
            // right 200, in a 48 px strip with a 4 px indicator is filled from y 44 to 48.
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The index is stored before updateTabs so the new tab is marked selected and then
        // underlined.
        selected = position;
        updateTabs();
        View tab = tabs.getChildAt(position);
        if (tab != null) {
            // The scroll target centers the tab. For example, a tab at left 600 and width 100 in a
            // 400 px strip gives 600 - (400 - 100) / 2 = 450. smoothScrollTo clamps targets past
            // either end, so the first tabs scroll to 0.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
