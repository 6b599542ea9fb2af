/*
 * Two-tab help screen: a ViewPager with a sliding tab strip holds a FeedbackFragment page and a
 * HelpFragment page. Both pages are built once in initData and held by the inner TabPagerAdapter.
 * Switching tabs drives the soft keyboard: it is shown for the feedback page and hidden for the
 * other, and isSoftShowing avoids toggling it when it is already in the wanted state. The back
 * image in the title bar hides the keyboard and passes back to the activity. onBackPressed never
 * consumes the key, and onDestroy empties the adapter's fragment list.
 */
package com.kg.v1.mine;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveto.player.R;
import com.kg.v1.base.AbsHandlerFragment;
import com.kg.v1.index.view.PagerSlidingTabStrip;
import com.kg.v1.util.DensityUtils2;
import com.kg.v1.util.KeyboardUtils;
import com.kg.v1.webview.BackPressedHandler;

import java.util.ArrayList;
import java.util.List;

public class HelpAndFeedbackFragment extends AbsHandlerFragment
        implements ViewPager.OnPageChangeListener, View.OnClickListener, BackPressedHandler {
    private View mViewGroup;
    private PagerSlidingTabStrip mTabStrip;
    private ViewPager mViewPager;
    private TabPagerAdapter mPagerAdapter;
    private List<Fragment> fragmentsList;
    private TextView title;

    /**
     * Tab titles by page index, in the same order as fragmentsList in initData; getPageTitle reads
     * them.
     */
    private String[] titles = {"建议反馈", "常见问题"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views and pages are built only when the root is first inflated; a later call returns the
        // same root without rebuilding.
        if (mViewGroup == null) {
            mViewGroup = inflater.inflate(R.layout.help_feedback_layout, container, false);
            initViews();
            initData();
        }

        return mViewGroup;
    }

    private void initViews() {

        mViewGroup.findViewById(R.id.title_back_img).setOnClickListener(this);
        mTabStrip = (PagerSlidingTabStrip) mViewGroup.findViewById(R.id.nav_pager_tabs);
        mTabStrip.setTextSize(DensityUtils2.getTextPixelSize(getContext(), 14));
        mTabStrip.setTextColorResource(R.color.tab_color);
        mViewPager = (ViewPager) mViewGroup.findViewById(R.id.favorite_viewpager);
        // With two pages, a limit of 1 keeps the page next to the current one, so neither page is
        // torn down when the other is shown.
        mViewPager.setOffscreenPageLimit(1);

        // Page changes reach onPageSelected through the tab strip's listener.
        mTabStrip.setOnPageChangeListener(this);

        title = (TextView) mViewGroup.findViewById(R.id.title);
        title.setText(R.string.help_and_feedback);

        mViewGroup.findViewById(R.id.title_back_img).setVisibility(View.VISIBLE);
        // A view holds one click listener, so this one replaces the fragment set above. The
        // keyboard is hidden first so it does not stay on screen after leaving.
        mViewGroup.findViewById(R.id.title_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSoftShowing()) {
                    KeyboardUtils.hideKeyboard();
                }
                getActivity().onBackPressed();
            }
        });
    }

    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = getActivity().getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // The keyboard is taken as showing when the visible frame ends above the decor bottom. For
        // example, a height of 1920 with a bottom of 1200 gives 720, which counts as showing. A
        // gap no larger than the navigation bar height does not count.
        int navBarResId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // If the dimension is not found, the id is 0 and the allowance is 0, so any gap above the
        // decor bottom counts as a keyboard.
        int navBarHeight = navBarResId > 0 ? getResources().getDimensionPixelSize(navBarResId) : 0;
        return screenHeight - rect.bottom > navBarHeight;
    }

    private void initData() {
        fragmentsList = new ArrayList<>();
        fragmentsList.add(new FeedbackFragment());
        fragmentsList.add(new HelpFragment());
        // The adapter keeps this same list object, so clearFragments in onDestroy also empties
        // fragmentsList.
        mPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragmentsList);
        mViewPager.setAdapter(mPagerAdapter);
        mTabStrip.setViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.title_back_img:
                // onBackPressed always returns false, so this branch always finishes the activity.
                if (!onBackPressed()) {
                    getActivity().finish();
                }
                break;
            case R.id.title_more_txt:
                if (mPagerAdapter != null) {
                    for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                        Fragment fragment = mPagerAdapter.getFragmentAt(i);
                        if (fragment instanceof FavoriteFragment) {
                            ((FavoriteFragment) fragment).switchEditMode();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleMessageImpl(Message msg) {

    }

    @Override
    public boolean onBackPressed() {
        // Never consumes the back key; callers get false and fall through to their own handling.
        boolean consumeKeyBackEvent = false;
        return consumeKeyBackEvent;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPagerAdapter != null) {
            mPagerAdapter.clearFragments();
            mPagerAdapter = null;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 is the feedback page, where typing is expected. Each branch checks the current
        // state first, so the keyboard is toggled only when it is in the other state.
        if (position == 0) {
            if (!isSoftShowing()) {
                KeyboardUtils.showKeyboard();
            }
        } else {
            if (isSoftShowing()) {
                KeyboardUtils.hideKeyboard();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public class TabPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        public Fragment getFragmentAt(int position) {
            // Returns the stored fragment or null; an index outside the list throws, as List.get
            // does.
            return fragments.get(position) != null ? fragments.get(position) : null;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // A null list counts as no pages.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes titles directly, so the page count must not exceed the two titles.
            return titles[position];
        }

        public void clearFragments() {
            fragments.clear();
        }
    }
}
