/*
 * Shows the items the user has liked as a ViewPager of FavoriteFragment pages under a tab strip,
 * with one tab built from the like list URL, the like delete URL and the like empty-list tip.
 * onCreateView inflates the layout once and runs initViews to wire the title buttons and tabs,
 * then initData to build one TipData per tab. The adapter hands each page its bean as it is
 * instantiated and tracks live pages, so the title "more" button can toggle their edit mode and
 * the back path can let them consume the press. onDestroy empties the page map and the bean list.
 */
package com.kg.v1.mine;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.player.R;
import com.kg.v1.api.ApiUrls;
import com.kg.v1.base.AbsHandlerFragment;
import com.kg.v1.feed.TipData;
import com.kg.v1.index.view.PagerSlidingTabStrip;
import com.kg.v1.util.DensityUtils2;
import com.kg.v1.view.Tips;
import com.kg.v1.webview.BackPressedHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我赞过的
 * 
 */
public class MineLikeFragment extends AbsHandlerFragment implements View.OnClickListener, BackPressedHandler {
	
	private ViewPager mViewPager;
	private PagerSlidingTabStrip mTabStrip;
	private LikePagerAdapter mPagerAdapter;
	private View mViewGroup;
	
	/**
	 * onCreateView does not replace this array, so the literal is shown directly as the single
	 * tab's title.
	 */
	private String[] titles = { "我赞过的"};
	
	/**
	 * initData reads titles, getDataUrls, delDataUrls and tipList with the same index i, so adding
	 * a tab needs an entry in each of the four.
	 */
	private String[] getDataUrls = {
			ApiUrls.LIKE_LIST_URL,
	};
	private String[] delDataUrls = {
			ApiUrls.LIKE_DELETE_URL,
	};
	
	private List<Tips.TipType> tipList = Arrays.asList(new Tips.TipType[] { 
			Tips.TipType.NoDataTip_Like,
	});
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// The back button goes through onBackPressed first, and the activity is finished only when
		// no live page consumed the press.
		if (id == R.id.title_back_img) {
			boolean isIntercept = onBackPressed();
			//如果子fragemnt(内容标签)拦截 后退事件，则不处理
			if (!isIntercept) {
				getActivity().finish();
			}
		} else if (id == R.id.title_more_txt) {
			//修改编辑的状态
			if (mPagerAdapter != null) {
				for (int i = 0; i < mPagerAdapter.getCount(); i++) {
					Fragment fragment = mPagerAdapter.getFragment(i);
					// These pages are FavoriteFragment instances, created by getItem. Only pages that
					// are currently instantiated get toggled.
					if (fragment instanceof FavoriteFragment) {
						((FavoriteFragment) fragment).switchEditMode();
					}
				}
			}
		}
	}
	@Override
	public boolean onBackPressed() {
		// Each page's answer overwrites isIntercept, so with several live pages the last one in
		// index order decides; with one tab it is that page's answer.
		boolean isIntercept = false;
		//修改编辑的状态
		if (mPagerAdapter != null) {
			for (int i = 0; i < mPagerAdapter.getCount(); i++) {
				Fragment fragment = mPagerAdapter.getFragment(i);
				if (fragment instanceof FavoriteFragment) {
					isIntercept = ((FavoriteFragment) fragment).onBackPressed();
				}
			}
		}
		
		return isIntercept;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mViewGroup == null) {
			// Reuses the favorites layout, so the view ids in initViews come from
			// kg_mine_favorite_ui; it is inflated only on the first call.
			mViewGroup = (View) inflater.inflate(R.layout.kg_mine_favorite_ui, container, false);
			initViews();
			initData();
		}
		
		return mViewGroup;
	}
	
	private void initViews() {
		mViewGroup.findViewById(R.id.title_back_img).setOnClickListener(this);
		mViewGroup.findViewById(R.id.title_more_txt).setOnClickListener(this);
		
		mTabStrip = (PagerSlidingTabStrip)mViewGroup.findViewById(R.id.nav_pager_tabs);
		// 17 dp converted to pixels for the tab text size.
		mTabStrip.setTextSize(DensityUtils2.dip2px(getContext(), 17));
		mTabStrip.setTextColorResource(R.color.tab_color);
		mViewPager = (ViewPager)mViewGroup.findViewById(R.id.favorite_viewpager);
		// Keeps one page on each side of the current page alive.
		mViewPager.setOffscreenPageLimit(1);
	}
	
	private void initData() {
		// One bean per tab; the loop bound of 1 matches the single entry in each array.
		List<TipData> beans = new ArrayList<TipData>(2);
		for (int i = 0; i < 1; i++) {
			TipData bean = new TipData();
			bean.setCode(i);
			bean.title = titles[i];
			// The message and subtitle fields carry the list URL and the delete URL, and the code
			// carries the tab index.
			bean.setMessage(getDataUrls[i]);
			bean.setSubtitle(delDataUrls[i]);
			bean.setTip(tipList.get(i));
			beans.add(bean);
		}
		
		// The child fragment manager is used because the pages are nested inside this fragment.
		mPagerAdapter = new LikePagerAdapter(getChildFragmentManager());
		mPagerAdapter.setData(beans);
		mViewPager.setAdapter(mPagerAdapter);
		mTabStrip.setViewPager(mViewPager);
	}

	@Override
	protected void handleMessageImpl(Message msg) {
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// clearData empties the page map and the bean list, after which getCount returns 0.
		if (mPagerAdapter != null) {
			mPagerAdapter.clearData();
			mPagerAdapter = null;
		}
	}

	/**
	 * The fragments map holds only pages the pager currently keeps: it is filled in
	 * instantiateItem and trimmed in destroyItem.
	 */
	private class LikePagerAdapter extends FragmentPagerAdapter {
		
		private SparseArray<Fragment> fragments = new SparseArray<Fragment>();
		
		private List<TipData> beans = null;
		
		public LikePagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}
		
		public void setData(List<TipData> beans) {
			this.beans = beans;
			notifyDataSetChanged();
		}
		
		public Fragment getFragment(int position) {
			// Both branches return fragments.get(position), so the result is null for a position
			// with no live page.
			return fragments.get(position) == null ? null : fragments.get(position);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// This cast holds because getItem returns a FavoriteFragment for every position. The bean is
			// handed over on each instantiation.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			((FavoriteFragment)fragment).setFavoriteBean(beans.get(position));
			fragments.put(position, fragment);
			return fragment;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Dropping the entry stops getFragment from returning a destroyed page.
			fragments.remove(position);
		}
		
		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when the fragment manager holds no page for the
			// position; otherwise it reuses the existing page.
			return new FavoriteFragment();
		}

		@Override
		public int getCount() {
			// Returns 0 before setData and after clearData, so the pager then shows no pages.
			return beans == null ? 0 : beans.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Assumes setData has run and the position is in range; with beans null this line
			// throws.
			return beans.get(position).title;
		}
		
		public void clearData() {
			fragments.clear();
			if (beans != null) {
				beans.clear();				
				beans = null;
			}
		}
	}
	
}
