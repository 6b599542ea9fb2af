/*
 * Hosts the search screen: a title bar with an input box, a clear button and a confirm button,
 * above a frame that holds either the hot-key/history fragment or the result fragment. The IME
 * search action, the confirm button and keys tapped in the history fragment (through
 * SearchKeyCallback) all lead to performSearch. performSearch records the key in
 * lastSearchContent, hands it to the result fragment, stores it in history and reports it. Both
 * fragments are pushed on the back stack, so navigateBack pops the result page back to history, or
 * finishes when at most one entry remains. lastSearchContent is saved across recreation to pick
 * which fragment to show again.
 */
package com.kg.v1.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveto.player.R;
import com.kg.v1.base.BaseActivity2;
import com.kg.v1.debug.DebugUtil;
import com.kg.v1.eventbus.EngineerModeEvent;
import com.kg.v1.statistics.StatisticsManager;
import com.kg.v1.common.AbTestManager;
import com.kg.v1.util.ChannelUtils;
import com.kg.v1.util.IntentUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 说明：搜索页面
 */
public class SearchActivity extends BaseActivity2 implements View.OnClickListener, TextView.OnEditorActionListener,
        SearchHotKeyAndHistoryFragment.SearchKeyCallback {

    // 输入的搜索内容
    private EditText searchInput;
    // 清空关键字按钮
    private ImageView clearButton;
    // 搜索 or 取消
    private TextView confirmButton;
    // 搜索历史和热键
    private SearchHotKeyAndHistoryFragment hotKeyFragment;
    // 搜索结果
    private SearchResultFragment resultFragment;
    // 最后一次的搜索内容
    private String lastSearchContent;
    // 是否是从状态回复中提取的固定变量
    private boolean restored;
    // 监听器
    private SearchTextWatcher textWatcher;
    /**
     * Time of the last accepted click; onClick drops any click arriving within 200 ms of it.
     */
    private long lastClickTime;
    /**
     * Value of the "from" intent extra, sent with every search report; it keeps "-1" only when
     * getIntent() returns null.
     */
    private String fromSource =  "-1";

    /**
     * Listeners are wired before the first fragment is chosen. A fresh start shows history and
     * opens the keyboard. On recreation, a saved lastSearchContent means a search was on screen,
     * so the result fragment is shown for that key instead and the keyboard stays closed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_search);
        View backView = findViewById(R.id.title_back_img);
        backView.setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.title_search_input_et);
        clearButton = (ImageView) findViewById(R.id.title_search_clear);
        confirmButton = (TextView) findViewById(R.id.title_search_text);
        clearButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        searchInput.setOnEditorActionListener(this);
        textWatcher = new SearchTextWatcher();
        searchInput.addTextChangedListener(textWatcher);
        if (getIntent() != null) {
            fromSource = IntentUtil.getStringExtra(getIntent(), "from");
        }
        // Kept for navigateBack, which must rebuild the history fragment after a pop when the
        // activity was recreated.
        restored = (savedInstanceState != null);
        if (restored) {
            lastSearchContent = savedInstanceState.getString("lastSearchContent");
            if (lastSearchContent == null) {
                showHotKeyFragment();
            } else {
                showResultFragment();
            }
        } else {
            showHotKeyFragment();
            toggleSoftInput(searchInput, true);
        }
    }

    /**
     * The keyboard is hidden whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        toggleSoftInput(searchInput, false);
    }

    @Override
    public void onClick(View v) {
        // Debounce: a second tap 150 ms after the first is ignored, while one at 250 ms is handled
        // and becomes the new reference time.
        if (System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if(v.getId() == R.id.title_back_img) {
            navigateBack();
        } else if (v.getId() == R.id.title_search_clear) {
            searchInput.setText("");
        } else if (v.getId() == R.id.title_search_text) {
            // With nothing left after trimming, the button reads cancel, so it leaves the screen;
            // otherwise the trimmed text is searched.
            String keyWord = searchInput.getText().toString().trim();
            if (TextUtils.isEmpty(keyWord)) {
                navigateBack();
            } else {
                performSearch(keyWord);
            }
        }
    }

    /**
     * Called when a history or suggestion row is tapped. setText also fires the text watcher,
     * which asks a visible history fragment for suggestions before performSearch switches to
     * results. The cursor is moved to the end of the new text.
     */
    @Override
    public void onSearchKeyClicked(String searchKey) {
        searchInput.setText(searchKey);
        searchInput.setSelection(searchInput.getText().length());
        performSearch(searchKey);
    }

    /**
     * The system back key goes through navigateBack, so a result page is popped instead of closing
     * the activity.
     */
    @Override
    public void onBackPressed() {
        navigateBack();
    }

    /**
     * Only the IME search action is consumed; returning false for any other action leaves it to
     * default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyWord = searchInput.getText().toString().trim();
            // Spaces are removed only for matching the special inputs below; the search itself
            // uses keyWord with inner spaces kept.
            String keyWordTemp = keyWord.replaceAll(" ", "");
            // On the "norelease" channel, two inputs change switches in AbTestManager instead of
            // searching. The match ignores case and spaces, so "1 + 1 = 3" counts. "1+1=3" turns
            // engineer_mode_switch on and clears the box. "1+1=2" resets DebugUtil, turns four
            // switches off, sets player_mode_switch to -1 and posts an EngineerModeEvent.
            if (ChannelUtils.getChannel(this).equals("norelease")) {
                if ("1+1=3".equalsIgnoreCase(keyWordTemp)) {
                    AbTestManager.getInstance().putBoolean("engineer_mode_switch", true);
                    searchInput.setText("");
                    Toast.makeText(this, "工程模式 已打开", Toast.LENGTH_SHORT).show();
                    return true;
                } else if ("1+1=2".equalsIgnoreCase(keyWordTemp)) {
                    DebugUtil.reset();
                    AbTestManager.getInstance().putBoolean("engineer_mode_switch", false);
                    AbTestManager.getInstance().putBoolean("debug_mode", false);
                    AbTestManager.getInstance().putBoolean("event_toast_switch", false);
                    AbTestManager.getInstance().putBoolean("video_reason_recommendation_switch", false);
                    AbTestManager.getInstance().putInt("player_mode_switch", -1);
                    Toast.makeText(this, "工程模式 已关闭", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new EngineerModeEvent(256));
                    return true;
                }
            }
            // Empty or repeated keys are filtered out inside performSearch.
            performSearch(keyWord);
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The editor-action and text listeners are detached from the input box.
        if (searchInput != null) {
            searchInput.setOnEditorActionListener(null);
            searchInput.removeTextChangedListener(textWatcher);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only a non-empty last search is saved; if it is absent on restore, onCreate shows the
        // history fragment.
        if (!TextUtils.isEmpty(lastSearchContent)) {
            outState.putString("lastSearchContent", lastSearchContent);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * 返回时退出还是回退
     */
    private void navigateBack() {
        // With more than one back-stack entry, the top one (the result fragment added over
        // history) is popped. The search state is cleared so the same key can be searched again.
        // With one entry or none, the activity finishes.
        try {
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 1) {
                fm.popBackStack();
                resultFragment = null;
                lastSearchContent = null;
                // When onCreate restored straight to results, hotKeyFragment was never set, so
                // showHotKeyFragment finds it by tag and refreshes it; otherwise a visible history
                // fragment just redraws.
                if (restored) {
                    showHotKeyFragment();
                } else if (hotKeyFragment != null && hotKeyFragment.isVisible()) {
                    hotKeyFragment.showHistoryData();
                }
            } else {
                finish();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Empty keys and the key already shown are ignored, so pressing search twice does not reload.
     * The first search adds the result fragment; later ones reuse it through setSearchContent.
     * Then the keyboard closes, the key goes into history, focus leaves the box and the click is
     * reported with fromSource.
     */
    private void performSearch(String searchKey) {
        if (TextUtils.isEmpty(searchKey) || TextUtils.equals(lastSearchContent, searchKey) || searchInput == null) {
            return;
        }
        // This must be set before showResultFragment, which passes lastSearchContent to the
        // fragment.
        lastSearchContent = searchKey;
        if (resultFragment != null) {
            resultFragment.setSearchContent(lastSearchContent);
        } else {
            showResultFragment();
        }
        toggleSoftInput(searchInput, false);
        if (hotKeyFragment != null) {
            hotKeyFragment.addSearchRecord(searchKey);
        }
        searchInput.clearFocus();
        StatisticsManager.getInstance().reportSearchClick(searchKey , fromSource);
    }

    /**
     * 显示热词或是搜索历史
     */
    private void showHotKeyFragment() {
        // Reuses a fragment already registered under the tag, as after recreation, or creates one.
        // It always re-attaches this activity as callback and refreshes the list. Only a fragment
        // not yet added is committed, with replace plus a back-stack entry;
        // commitAllowingStateLoss lets this run after state has been saved.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag("SearchActivity_searchHotKeyAndHistory");
        if (fragment instanceof SearchHotKeyAndHistoryFragment) {
            hotKeyFragment = (SearchHotKeyAndHistoryFragment) fragment;
        } else {
            hotKeyFragment = new SearchHotKeyAndHistoryFragment();
        }
        hotKeyFragment.setSearchHotKeyAndHistoryCallback(this);
        hotKeyFragment.showHistoryData();
        if (!hotKeyFragment.isAdded()) {
            transaction.replace(R.id.search_frame_layout_area, hotKeyFragment, "SearchActivity_searchHotKeyAndHistory");
            transaction.addToBackStack("SearchActivity_searchHotKeyAndHistory");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 显示搜索结果
     */
    private void showResultFragment() {
        // Same lookup-or-create as showHotKeyFragment, but this uses add instead of replace, so
        // the history fragment stays underneath and reappears when this entry is popped.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag("SearchActivity_searchResult");
        if (fragment instanceof SearchResultFragment) {
            resultFragment = (SearchResultFragment) fragment;
        } else {
            resultFragment = new SearchResultFragment();
        }
        resultFragment.setSearchContent(lastSearchContent);
        if (!resultFragment.isAdded()) {
            transaction.add(R.id.search_frame_layout_area, resultFragment, "SearchActivity_searchResult");
            transaction.addToBackStack("SearchActivity_searchResult");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Showing uses SHOW_FORCED and also focuses searchInput; hiding uses the given view's window
     * token.
     */
    private void toggleSoftInput(EditText view, boolean visible) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            searchInput.requestFocus();
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 输入框监听
     */
    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String searchContent = s.toString();
            // Blank text (spaces only counts as blank) shows cancel, hides the clear button and
            // redraws history. If results are on screen, it goes back as the back key would, so
            // clearing the box on a result page returns to history.
            if (searchContent == null || searchContent.trim().length() <= 0) {
                clearButton.setVisibility(View.GONE);
                confirmButton.setText(R.string.cancel);
                if (hotKeyFragment != null && hotKeyFragment.isVisible()) {
                    hotKeyFragment.showHistoryData();
                }
                if (resultFragment != null && resultFragment.isVisible()) {
                    onBackPressed();
                }
            } else {
                // Non-blank text offers search and, while history is visible, requests suggestions
                // on every change.
                clearButton.setVisibility(View.VISIBLE);
                confirmButton.setText(R.string.search_hint);
                if (hotKeyFragment != null && hotKeyFragment.isVisible()) {
                    hotKeyFragment.requestSuggestKey(searchContent);
                }
            }
        }
    }
}
