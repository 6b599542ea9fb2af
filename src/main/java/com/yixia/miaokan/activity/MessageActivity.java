/*
 * Shows either the comment list or the like list inside content_layout, starting with comments.
 * Each fragment is added once under a tag made from its id and afterwards only hidden or shown, so
 * its state survives switching. Callers switch pages through the MessageAction methods, and the
 * showLike flag makes back from the like page return to comments instead of closing.
 */
package com.yixia.miaokan.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.miaokan.R;
import com.yixia.miaokan.contract.MessageContact;
import com.yixia.miaokan.fragment.CommentFragment;
import com.yixia.miaokan.fragment.LikeFragment;
import com.yixia.miaokan.presenter.WatchHistoryReported;

import org.xutils.view.annotation.ViewInject;

public class MessageActivity extends BaseVideoDetailActivity implements MessageContact.MessageAction {
    /**
     * Used as String.valueOf tags ("101", "100") when adding, so findFragmentByTag can tell
     * whether a fragment was already added.
     */
    private static final int COMMENT_FRAGMENT_ID = 101;
    private static final int LIKE_FRAGMENT_ID = 100;
    @ViewInject(R.id.content_layout)
    FrameLayout contentLayout;
    private CommentFragment commentFragment;
    private LikeFragment likeFragment;
    /**
     * Set by switchLikeFragment; a positive value makes an already added like fragment reload when
     * it is shown.
     */
    int newLikeCount;
    /**
     * After either show method runs, exactly one of this pair is true; onBackPressed reads
     * showLike.
     */
    private boolean showComment;
    private boolean showLike;

    @Override
    protected void setListener() {
        super.setListener();
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_message;
    }

    @Override
    protected void initView() {
        super.initView();
        mHeadView.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
        likeFragment = LikeFragment.getInstance(this);
        commentFragment = CommentFragment.getInstance(this);
        showCommentFragment();
    }

    /**
     * Adds the fragment with the tag String.valueOf(fragmentID), e.g. 100 becomes "100", which the
     * show methods later look up.
     */
    private void addFragment(Fragment fragment, long fragmentID) {
        FragmentManager fragmentManaker = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManaker.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.setCustomAnimations(R.anim.fragment_right_in, R.anim.fragment_right_out);
        transaction.add(R.id.content_layout, fragment, String.valueOf(fragmentID));
        transaction.commitAllowingStateLoss();
    }

    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManaker = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManaker.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.setCustomAnimations(R.anim.fragment_right_in, R.anim.fragment_right_out);
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The comment page is hidden in its own transaction with the left-side animations. The like
     * page is then shown if it is already tagged, or added on first use.
     */
    private void showLikeFragment() {
        showComment = false;
        showLike = true;
        FragmentManager fragmentManaker = getSupportFragmentManager();
        Fragment comment = fragmentManaker.findFragmentByTag(String.valueOf(COMMENT_FRAGMENT_ID));
        FragmentTransaction transaction = fragmentManaker.beginTransaction();

        if (comment != null) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.setCustomAnimations(R.anim.fragment_left_in, R.anim.fragment_left_out);
            transaction.hide(comment);
            transaction.commitAllowingStateLoss();
        }
        Fragment like = fragmentManaker.findFragmentByTag(String.valueOf(LIKE_FRAGMENT_ID));
        if (like != null) {
            showFragment(like);
            if (newLikeCount > 0) {
                ((LikeFragment) like).reloadData();
            }
        } else {
            addFragment(likeFragment, LIKE_FRAGMENT_ID);
        }
    }

    /**
     * Mirror of showLikeFragment. On the first call from initData neither tag exists, so only the
     * comment fragment is added.
     */
    private void showCommentFragment() {
        showComment = true;
        showLike = false;
        FragmentManager fragmentManaker = getSupportFragmentManager();
        Fragment like = fragmentManaker.findFragmentByTag(String.valueOf(LIKE_FRAGMENT_ID));
        FragmentTransaction transaction = fragmentManaker.beginTransaction();
        if (like != null) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.setCustomAnimations(R.anim.fragment_right_in, R.anim.fragment_right_out);
            transaction.hide(like);
            transaction.commitAllowingStateLoss();
        }
        Fragment comment = fragmentManaker.findFragmentByTag(String.valueOf(COMMENT_FRAGMENT_ID));
        if (comment != null) {
            // A fresh transaction is begun because the earlier one may already have been
            // committed, and a transaction cannot be committed twice.
            transaction = fragmentManaker.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.setCustomAnimations(R.anim.fragment_left_in, R.anim.fragment_left_out);
            transaction.show(comment);
            transaction.commitAllowingStateLoss();
        } else {
            addFragment(commentFragment, COMMENT_FRAGMENT_ID);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, including the one from onBackPressed, plays the left-to-right exit
        // animation.
        UIUtils.backLeft2RightActivityAnimation(this);
    }

    @Override
    public void switchLikeFragment(int newLikeCount) {
        this.newLikeCount = newLikeCount;
        showLikeFragment();

    }

    @Override
    public void switchCommentFragment() {
        showCommentFragment();

    }

    @Override
    public void onBackPressed() {
        // Back from the like page returns to comments; from comments it cancels the watch-history
        // tag and closes.
        if (showLike) {
            showCommentFragment();
        } else {
            WatchHistoryReported.cancelTag();
            finish();
        }
    }
}
