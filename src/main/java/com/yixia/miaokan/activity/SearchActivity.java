/*
 * Hosts search in two stacked fragments inside content_layout: a suggestion list that is updated
 * on every keystroke, and a result page. Both fragments are created once in initFragment and added
 * under the tags "10" and "11" the first time they are shown; after that they are only hidden or
 * shown, so their state survives switching. The right-hand button's label doubles as state: it
 * reads 取消 while the box is empty and closes the screen, and it reads 搜索 otherwise and runs a
 * search. A submitted keyword is trimmed, rejected if empty, shown in the result fragment and
 * saved as a search record.
 */
package com.yixia.miaokan.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.baselibrary.utils.StringUtils;
import com.yixia.baselibrary.utils.ToastUtils;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.miaokan.R;
import com.yixia.miaokan.contract.SearchContract;
import com.yixia.miaokan.fragment.SearchListFragment;
import com.yixia.miaokan.fragment.SearchResultFragment;
import com.yixia.miaokan.model.SearchBean;
import com.yixia.miaokan.utils.SearchUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseVideoDetailActivity implements SearchContract.SearchAction {
    @ViewInject(R.id.search_edit)
    EditText searchEdit;

    @ViewInject(R.id.clear_searchtext)
    ImageView clearText;

    @ViewInject(R.id.right_btn)
    TextView rightBtn;
    @ViewInject(R.id.content_layout)
    FrameLayout contentLayout;

    /**
     * Numeric ids turned into fragment tags ("10" and "11") for findFragmentByTag lookups.
     */
    private final static int SEARCH_LIST_ID = 10;
    private final static int SEARCH_RESULT_ID = 11;
    private SearchListFragment searchListFragment;
    private SearchResultFragment searchResultFragment;
    /**
     * Last keyword chosen or submitted; it is handed to the result fragment and replayed to the
     * list fragment when the list is shown again.
     */
    private String keyword;
    TextWatcher searchEditWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (StringUtils.isEmpty(s.toString())) {
                clearText.setVisibility(View.GONE);
                rightBtn.setText("取消");
            } else {
                clearText.setVisibility(View.VISIBLE);
                rightBtn.setText("搜索");
            }
            // Runs on every edit, including setText calls from getSearchResult and the clear
            // button, so the list fragment always sees the current text.
            searchListFragment.search(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected int getContentView() {
        return R.layout.activity_search;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void initView() {
        super.initView();
        initFragment();
        // The shared header is hidden because this layout supplies its own search box and button.
        setmHeadViewVisiable(View.GONE);
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showSearchListFragment();
                openKeyboard();
                // Returning false lets the EditText still handle the touch normally, for example
                // placing the cursor.
                return false;
            }
        });
        clearText.setVisibility(View.GONE);
        searchEdit.addTextChangedListener(searchEditWatcher);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the DONE action starts a search, yet returning true consumes every editor
                // action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    startSearch();
                }
                return true;
            }
        });
        openKeyboard();
        showSearchListFragment();
    }

    private void initFragment() {
        // Both fragments receive this activity, through which they reach getSearchResult and
        // showVideoView.
        searchListFragment = SearchListFragment.getInstance(null, this);
        searchResultFragment = SearchResultFragment.getInstance(this);
    }

    @Override
    public void getSearchResult(String keyword) {
        this.keyword = keyword;
        // Setting the text fires the watcher, and the cursor is moved to the end before the switch
        // to results.
        searchEdit.setText(keyword);
        searchEdit.setSelection(keyword.length());
        showSearchResultFragment();
    }

    private void addFragment(Fragment fragment, long id) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        tx.add(R.id.content_layout, fragment, "" + id);
        // commitAllowingStateLoss lets the switch go through even after state has been saved, at
        // the cost of the change not being restored.
        tx.commitAllowingStateLoss();
    }

    private void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        tx.show(fragment);
        tx.commitAllowingStateLoss();
    }

    private void showSearchResultFragment() {
        closeKeyboard();
        FragmentManager fm = getSupportFragmentManager();
        // The list is hidden in its own transaction; the result fragment is then shown or added in
        // a second one.
        Fragment searchListFragment = fm.findFragmentByTag("" + SEARCH_LIST_ID);
        FragmentTransaction tx = fm.beginTransaction();
        if (searchListFragment != null) {
            tx.hide(searchListFragment);
            tx.commitAllowingStateLoss();
        }
        Fragment searchResultFragment = fm.findFragmentByTag("" + SEARCH_RESULT_ID);
        // The keyword is set before showing, so both a reused fragment and a newly added one see
        // it; only a reused fragment gets an explicit startSearch call here.
        this.searchResultFragment.setKeyword(keyword);
        if (searchResultFragment != null) {
            showFragment(this.searchResultFragment);
            this.searchResultFragment.startSearch();
        } else {
            addFragment(this.searchResultFragment, SEARCH_RESULT_ID);
        }
    }

    private void showSearchListFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment searchResultFragment = fm.findFragmentByTag("" + SEARCH_RESULT_ID);
        FragmentTransaction tx = fm.beginTransaction();
        if (searchResultFragment != null) {
            tx.hide(searchResultFragment);
            tx.commitAllowingStateLoss();
        }
        Fragment searchListFragment = fm.findFragmentByTag("" + SEARCH_LIST_ID);
        if (searchListFragment != null) {
            showFragment(this.searchListFragment);
            // Returning to the list replays the current keyword so the suggestions match the box;
            // after the clear button the keyword is empty.
            this.searchListFragment.search(keyword);
        } else {
            addFragment(this.searchListFragment, SEARCH_LIST_ID);
        }
    }

    @Event(value = {R.id.right_btn, R.id.clear_searchtext})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_btn:
                // Compares against the exact labels set by the watcher, so changing either string
                // there requires changing it here too.
                if (rightBtn.getText().toString().equals("取消")) {
                    closeKeyboard();
                    finish();
                } else if (rightBtn.getText().toString().equals("搜索")) {
                    startSearch();
                }
                break;
            case R.id.clear_searchtext:
                searchEdit.setText("");
                keyword = "";
                showSearchListFragment();
                openKeyboard();
                break;
        }
    }

    private void startSearch() {
        // Trimmed, so input of only spaces counts as empty and shows a toast instead of searching.
        keyword = searchEdit.getText().toString().trim();
        if (StringUtils.isEmpty(keyword)) {
            ToastUtils.showToast("请输入搜索内容");
        } else {
            showSearchResultFragment();
            SearchBean sb = new SearchBean(0, keyword);
            SearchUtils.saveSearhRecord(sb);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void finish() {
        super.finish();
        // The transition animation is applied on every finish, including the cancel path.
        UIUtils.backLeft2RightActivityAnimation(this);
    }

    @Override
    public void showVideoView() {
        closeKeyboard();
    }

    /**
     * 打开键盘
     */
    private void openKeyboard() {
        if (searchEdit != null) {
            // Focusability is restored here because closeKeyboard turns it off; without this,
            // requestFocus would have no effect after the first search.
            searchEdit.setFocusable(true);
            searchEdit.setFocusableInTouchMode(true);
            searchEdit.requestFocus();
        }
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(searchEdit, 0);
    }

    /**
     * 关闭键盘
     */
    private void closeKeyboard() {
        if (searchEdit != null) {
            searchEdit.clearFocus();
            // Making the box unfocusable keeps it from taking focus back on its own; a later touch
            // calls openKeyboard to re-enable it.
            searchEdit.setFocusable(false);
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

}
