/*
 * Shows the likes the user has received, ten per page, through MessageLikePresenter. onRefresh
 * asks for page 1 and onLoadMore for the page after the last one loaded; the presenter answers
 * through onRefreshFinish and onLoadMoreFinish, which update the adapter, the likeList copy used
 * for clicks, and the page counter. The canLoad flag is cleared before each request and set again
 * in both callbacks, so only one request runs at a time. A full-height status view added as the
 * list footer shows the loading or no-network picture.
 */
package com.yixia.miaokan.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.jakewharton.rxbinding.view.RxView;
import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.DeviceUtils;
import com.yixia.baselibrary.utils.LogUtils;
import com.yixia.baselibrary.utils.ToastUtils;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.financelive.irecyclerview_refresh.LoadMoreFooterView;
import com.yixia.miaokan.R;
import com.yixia.miaokan.activity.MessageActivity;
import com.yixia.miaokan.adapter.MessageAdapter;
import com.yixia.miaokan.base.BaseFragment;
import com.yixia.miaokan.contract.MessageContact;
import com.yixia.miaokan.model.Comment;
import com.yixia.miaokan.model.MessageResult;
import com.yixia.miaokan.presenter.MessageLikePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.functions.Action1;

public class LikeFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, MessageAdapter.MyClickListener, MessageContact.LikeView {

    /**
     * False while a presenter request is in flight; refresh and load-more return early until a
     * finish callback sets it back.
     */
    private boolean canLoad = true;
    /**
     * Pages currently shown: 0 before the first non-empty refresh, reset to 1 by each successful
     * refresh and raised by one for each non-empty load-more.
     */
    private int page = 0;
    /**
     * Only set through getInstance; back2Comment calls it, so the back button needs it non-null.
     */
    private MessageContact.MessageAction action;
    /**
     * Mirrors the adapter's rows in the same order so onItemClick can look up an item by adapter
     * position.
     */
    private ArrayList<MessageResult.MessageItem> likeList;
    private MessageLikePresenter likePresenter;
    private MessageAdapter messsageAdapter;
    private LinearLayoutManager linearLayoutManager;


    @ViewInject(R.id.iRecyclerView)
    IRecyclerView iRecyclerView;


    private LoadMoreFooterView loadMoreFooterView;
    private View activity_personal_status;
    private ImageView ivPersonDetailStatus;

    public static LikeFragment getInstance(MessageContact.MessageAction action) {
        LikeFragment likeFragment = new LikeFragment();
        likeFragment.action = action;
        return likeFragment;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_like_layout;
    }

    @Override
    protected void findView() {
        x.view().inject(this, rootView);
        // Must follow injection, since iRecyclerView is null until inject fills it.
        loadMoreFooterView = (LoadMoreFooterView) iRecyclerView.getLoadMoreFooterView();
    }

    @Override
    protected String setTitle() {
        return "收到的赞";
    }

    @Override
    protected void initView() {

        setmHeadViewVisiable(View.VISIBLE);
        mHeadView.setLeftButton(R.mipmap.ic_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back2Comment();
            }
        });

        messsageAdapter = new MessageAdapter(getContext(), 2, LikeFragment.this);
        linearLayoutManager = new LinearLayoutManager(getContext());
        iRecyclerView.setLayoutManager(linearLayoutManager);

        // Keeps no off-screen rows in the attached-view cache, so every row coming back into view
        // is rebound.
        iRecyclerView.setItemViewCacheSize(0);

        iRecyclerView.setIAdapter(messsageAdapter);

        iRecyclerView.setOnRefreshListener(this);
        iRecyclerView.setOnLoadMoreListener(this);


        iRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });

        iRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });




        // Appended as the list footer so the loading and error pictures appear inside the list
        // itself.
        activity_personal_status = LayoutInflater.from(getContext()).inflate(R.layout.activity_personal_status, null);
        ivPersonDetailStatus = (ImageView) activity_personal_status.findViewById(R.id.ivPersonDetailStatus);

        // Posted to run after the view is attached; the minimum height is the screen height less
        // 50dp, e.g. 1920 px minus 150 px on a density-3 screen gives 1770 px.
        iRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                activity_personal_status.setMinimumHeight(DeviceUtils.getScreenHeight(getContext()) - UIUtils.dip2px(50));
            }
        });
        iRecyclerView.addFooterView(activity_personal_status);
        showSuccessContainer();
    }

    public void reloadData() {
        iRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });

    }

    @Override
    protected void initData() {
        // The list and presenter are created here, so onRefresh and the callbacks depend on
        // initData having run; the first refresh is posted to the list's queue like reloadData.
        likeList = new ArrayList<>();
        likePresenter = new MessageLikePresenter(this);

        iRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }


    @Override
    public void onRefresh() {
        // A refresh arriving while another request runs only hides the pull spinner; no second
        // request is sent.
        if (!canLoad) {
            iRecyclerView.setRefreshing(false);
            return;
        }
        canLoad = false;
        // The loading page appears only when nothing is listed yet, so pulling on a filled list
        // keeps the rows visible.
        if (messsageAdapter.getItemCount() == 0) {
            showLoadingContainer();
        }
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);

        likePresenter.loadData(1, 10, true);
    }


    @Override
    public void onLoadMore() {
        // With no page loaded there is nothing to continue from, so the footer is hidden and the
        // pull ignored; after a successful refresh page is 1 and this asks for page 2.
        if (page < 1) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            return;
        }
        if (!canLoad) return;
        canLoad = false;
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
        likePresenter.loadData(page + 1, 10, false);
    }


    @Override
    public void onItemClick(View view, int position) {
        // Relies on likeList matching the adapter order; a like whose video is gone only shows a
        // toast.
        MessageResult.MessageItem item = likeList.get(position);
        if (item.video != null) {
            ((MessageActivity) getActivity()).showView(null, item.video.channel.scid, 0, item.video, 0, new Comment.Result.List(item));
        } else {
            ToastUtils.showToast("原视频已删除");
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }


    @Override
    public void onCancleConcernFail(String category) {

    }

    @Override
    public void onCancleConcernSuccess(String category) {

    }

    @Override
    public void onConcernSucess(String category) {

    }

    @Override
    public void onConcernFail(String category) {

    }

    @Override
    public void onException(BaseModel exception) {
    }

    @Override
    public void onRefreshFinish(List<MessageResult.MessageItem> likeResult) {

        // Four outcomes: null with an empty list shows the error picture, whose click jumps to the
        // top and shows the spinner; null with rows shown keeps them and toasts a network error;
        // an empty list shows the empty page only when page is 0, otherwise a toast; a non-empty
        // list replaces adapter and likeList and resets page to 1, dropping pages added by
        // load-more.
        if (likeResult == null && messsageAdapter.getItemCount() == 0) {
            //刷新失败,并且adapter集合中没有数据,错误页面,点击错误页面可以刷新

            showError(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    smoothScrollToPosition(0);
                }
            });
        } else if (likeResult == null && messsageAdapter.getItemCount() > 0) {
            //刷新失败,并且adapter集合中有数据,吐司提示网络错误
            UIUtils.showToast(UIUtils.getString(R.string.net_error));
            showSuccessContainer();

        } else if (likeResult != null && likeResult.size() == 0) {
            //服务端返回的是一个空集合,分为两中情况,
            // 一.是第一页来服务端就传递了一个空集合过来,则显示空页面
            // 二.是服务端没有更多的数据了,则吐司提示拉取不到更多数据
            if (page == 0) {
                showEmptyContainer();
            } else {
                UIUtils.showToast("当前已经是最新了");
            }
        } else if (likeResult != null && likeResult.size() > 0) {
            //刷新成功,刷新adapter , 并且将page置为1
            showSuccessContainer();
            showSuccess();
            messsageAdapter.refreshChannel(likeResult);
            likeList.clear();
            likeList.addAll(likeResult);
            page = 1;


        }
        // Runs for every outcome, so the spinner always stops and requests are allowed again.
        iRecyclerView.setRefreshing(false);
        canLoad = true;
    }

    @Override
    public void onLoadMoreFinish(List<MessageResult.MessageItem> likeResult) {
        // A null result marks the footer as failed and shows the error container, whose click
        // retries onLoadMore with the same next page.
        if (likeResult == null) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
            showErrorContainer(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    onLoadMore();
                }
            });
        } else if (likeResult.size() == 0) {
            // An empty page means the end; page stays as it was, so a later load-more asks for the
            // same next page again.
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
        } else {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            messsageAdapter.addChannel(likeResult);
            likeList.addAll(likeResult);
            // E.g. page 1 becomes 2 after page 2 arrives, so the next load-more asks for page 3.
            page++;
        }
        canLoad = true;
        LogUtils.e("当前的 page 是：" + page);
    }


    private void back2Comment() {
        action.switchCommentFragment();
    }

    /**
     * Jumps to the position without animation, then shows the refresh spinner 200 ms later.
     */
    public void smoothScrollToPosition(int position) {
        iRecyclerView.scrollToPosition(position);
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                iRecyclerView.setRefreshing(true);
            }
        }, 200);
    }

    private void showLoading() {
        activity_personal_status.setVisibility(View.VISIBLE);
        ivPersonDetailStatus.setImageResource(R.mipmap.ic_default_loading);

        RxView.clicks(activity_personal_status).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {

            }
        });
    }

    private void showError(Action1 action) {
        activity_personal_status.setVisibility(View.VISIBLE);
        ivPersonDetailStatus.setImageResource(R.mipmap.ic_default_no_network);

        // Clicks on the status view are throttled to one per second before reaching the given
        // action.
        RxView.clicks(activity_personal_status).throttleFirst(1, TimeUnit.SECONDS).subscribe(action);
    }

    private void showSuccess() {
        activity_personal_status.setVisibility(View.GONE);
    }
}
