/*
 * Shows a paged list of received comment messages in an IRecyclerView, with a header bar that
 * reports the new-like count and opens the like list through the MessageAction given to
 * getInstance. initData builds the presenter and queues a first onRefresh. onRefresh asks for page
 * 1 and onLoadMore asks for page + 1, ten items each, and onRefreshFinish and onLoadMoreFinish
 * apply the responses. canLoad is cleared before each request and set again only in those two
 * handlers, so one request runs at a time. A footer view serves as the loading or error
 * placeholder, and commentList mirrors the adapter rows so clicks can be looked up by position.
 */
package com.yixia.miaokan.fragment;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.jakewharton.rxbinding.view.RxView;
import com.yixia.baselibrary.base.BaseModel;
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
import com.yixia.miaokan.presenter.MessageCommentPresenter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.functions.Action1;

/**
 * 消息Fragment
 */

public class CommentFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, MessageAdapter.MyClickListener, MessageContact.CommentView {
    @ViewInject(R.id.message_title)
    TextView messageTitle;
    @ViewInject(R.id.title_layout)
    RelativeLayout titlelayout;
    @ViewInject(R.id.iRecyclerView)
    IRecyclerView iRecyclerView;
    private LinearLayout header;


    private LoadMoreFooterView loadMoreFooterView;


    private MessageAdapter messsageAdapter;
    private boolean canLoad = true;  // 加载权限（防止重复加载）
    private LinearLayoutManager linearLayoutManager;
    /**
     * Zero means no first page has loaded yet: onLoadMore refuses to page, and an empty refresh
     * shows the empty view instead of a toast.
     */
    private int page = 0;  //加载到的页数 （第几页）
    private MessageCommentPresenter commentPresenter;
    /**
     * Kept in step with the adapter: cleared and refilled on refresh, appended on load-more, and
     * indexed by click position.
     */
    private ArrayList<MessageResult.MessageItem> commentList;
    /**
     * Latest new-like count from a response; it is passed to switchLikeFragment when the title bar
     * is tapped.
     */
    private int newlike;
    /**
     * Set only through getInstance; a fragment built with the plain constructor leaves it null.
     */
    private MessageContact.MessageAction action;
    /**
     * Footer placeholder that shows the loading or no-network image below the list.
     */
    private View activity_personal_status;
    private ImageView ivPersonDetailStatus;

    public static CommentFragment getInstance(MessageContact.MessageAction action) {
        CommentFragment fragment = new CommentFragment();
        fragment.action = action;
        return fragment;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_comment_layout;
    }

    @Override
    protected void findView() {
        // Binds the @ViewInject fields from rootView, so it must run before iRecyclerView is read
        // on the next line.
        x.view().inject(this, rootView);

        loadMoreFooterView = (LoadMoreFooterView) iRecyclerView.getLoadMoreFooterView();

        header = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.comment_header, null);
        // Injects again against the inflated header, so annotated views found only inside
        // comment_header get bound too.
        x.view().inject(this, header);
        iRecyclerView.addHeaderView(header);

    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void initView() {
        setmHeadViewVisiable(View.VISIBLE);
        mHeadView.setLeftButton(R.mipmap.ic_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击“返回”按钮后，退出这个页面
                getActivity().finish();
            }
        });
        titlelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 切换到赞列表，并清除新赞提示
               action.switchLikeFragment(newlike);
                // Only resets the bar's look; the newlike field keeps its value until the next
                // response replaces it.
                updateLikeCount(0);
            }
        });

        // Passing this registers the fragment as the MyClickListener, so row taps reach
        // onItemClick.
        messsageAdapter = new MessageAdapter(getContext(), 1, this);

        linearLayoutManager = new LinearLayoutManager(getContext());
        iRecyclerView.setLayoutManager(linearLayoutManager);
        // No off-screen view cache, so rows scrolled back into view are always rebound by the
        // adapter.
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


        activity_personal_status = LayoutInflater.from(getContext()).inflate(R.layout.activity_personal_status, null);
        ivPersonDetailStatus = (ImageView) activity_personal_status.findViewById(R.id.ivPersonDetailStatus);
        // Posted so the list already has its height: for example, a 1600 px list at density 3
        // gives 1600 - 360 = 1240 px of minimum placeholder height.
        iRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                activity_personal_status.setMinimumHeight(iRecyclerView.getHeight() - UIUtils.dip2px(120));
            }
        });
        // Added after the header, so the placeholder sits below any loaded rows.
        iRecyclerView.addFooterView(activity_personal_status);
        showSuccessContainer();
    }

    private void updateLikeCount(int newlike) {
        if (newlike > 0) {
            titlelayout.setBackgroundColor(Color.parseColor("#f4f9fd"));

            messageTitle.setText(newlike + "条新的赞");
        } else {
            titlelayout.setBackgroundColor(Color.parseColor("#ffffff"));

            messageTitle.setText("你收到的赞");
        }
    }

    @Override
    protected void initData() {
        // Created before the posted refresh runs, so the result handlers always have a list to
        // fill.
        commentList = new ArrayList<>();

        commentPresenter = new MessageCommentPresenter(this);
        // Queued on the view so the first load starts after the current setup has finished.
        iRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        // While a request is in flight, a pull only stops the refresh spinner.
        if (canLoad) {
            canLoad = false;
            // The full-screen loading view appears only when there are no rows; otherwise the
            // existing rows stay visible during the refresh.
            if (messsageAdapter.getItemCount() == 0) {
                showLoadingContainer();
            }
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            // Always requests page 1 with 10 items. The last argument is true here and false in
            // onLoadMore.
            commentPresenter.loadData(1, 10, true);

        } else {
            iRecyclerView.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more is ignored until a refresh has set page to 1.
        if (page < 1) {  //还没有加载过第一页
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        }
        //后续分页数据的加载
        else if (canLoad) {
            canLoad = false;
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            // Requests the next page number: for example, after two loaded pages, page is 2 and
            // this asks for page 3.
            commentPresenter.loadData(page + 1, 10, false);

        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes commentList directly, which relies on it matching the adapter
        // order.
        MessageResult.MessageItem clickItem = commentList.get(position);
        // Marks the message as read before deciding whether its video can be opened.
        commentPresenter.markAsRead(String.valueOf(clickItem.msgId));
        // A null video means the original video is gone, so only a toast is shown.
        if (clickItem.video != null) {
            ((MessageActivity) getActivity()).showView(null, clickItem.video.channel.scid, 0, clickItem.video, 0, new Comment.Result.List(clickItem));
        } else {
            ToastUtils.showToast("原视频已删除");
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    public void onCancleConcernFail(String suid) {

    }

    @Override
    public void onCancleConcernSuccess(String suid) {

    }

    @Override
    public void onConcernSucess(String suid) {
    }

    @Override
    public void onConcernFail(String suid) {
    }

    @Override
    public void onException(BaseModel errorMsg) {
    }

    /**
     * 下拉刷新后
     */
    @Override
    public void onRefreshFinish(MessageResult.Comment data) {
        //数据为null，或列表为null且adapter没有条目时，显示错误
        if (data == null || data.result.reply.list == null && messsageAdapter.getItemCount() == 0) {
            // Because && binds tighter than ||, this branch runs when data is null, or when the
            // list is null and the adapter is empty. Tapping the placeholder then jumps to the top
            // and starts a new refresh.
            showError(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    smoothScrollToPosition(0);
                }
            });
        } else if (data.result.reply.list == null && messsageAdapter.getItemCount() > 0) {
            // A failed refresh with rows already on screen keeps those rows and only shows a
            // toast.
            UIUtils.showToast(UIUtils.getString(R.string.net_error));
            showSuccessContainer();
        } else if (data.result.reply.list != null && data.result.reply.list.size() == 0) {
            // An empty first load shows the empty view. Once pages exist, an empty refresh just
            // reports that the list is current.
            if (page == 0) {
                showEmptyContainer();
            } else {
                UIUtils.showToast("当前已经是最新了");
            }
        } else if (data.result.reply.list != null && data.result.reply.list.size() > 0) {
            // Replaces the adapter rows and commentList with the new first page. It then resets
            // page to 1, so the next load-more asks for page 2.
            showSuccess();
            showSuccessContainer();
            messsageAdapter.refreshChannel(data.result.reply.list);
            commentList.clear();
            commentList.addAll(data.result.reply.list);
            page = 1;//已加载第一页
            newlike = data.result.newLike;
            updateLikeCount(newlike);
        }
        // Runs after every branch, so the spinner always stops and loading is unlocked again.
        iRecyclerView.setRefreshing(false); //下拉刷新完成  (结束刷新)
        canLoad = true;
    }

    @Override
    public void onLoadMoreFinish(MessageResult.Comment data) {
        //对上拉加载的数据进行分发
        if (data.result.reply.list == null) {
            // A null list marks the footer as an error, and tapping the error container retries
            // onLoadMore with the same page number.
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
            showErrorContainer(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    onLoadMore();
                }
            });

        } else if (data.result.reply.list.size() == 0) {
            // An empty page marks the end of the list; page is not advanced.
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
        } else {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            messsageAdapter.addChannel(data.result.reply.list);
            commentList.addAll(data.result.reply.list);
            // page grows only when a non-empty page arrives, so errors and THE_END never skip a
            // page number.
            page = page + 1;
            newlike = data.result.newLike;

            updateLikeCount(newlike);
        }
        // Unlocks both refresh and load-more whatever the outcome.
        canLoad = true;
        LogUtils.e("当前的 page 是：" + page);
    }

    /**
     * @param scrollToAdapterTop 要滚动到的位置
     */

    public void smoothScrollToPosition(final int scrollToAdapterTop) {
        // Jumps straight to the position rather than animating. The existing comment says the
        // refresh is triggered by setRefreshing(true) 200 ms later.
        iRecyclerView.scrollToPosition(scrollToAdapterTop);
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                //滚动后触发下拉刷新
                iRecyclerView.setRefreshing(true);
            }
        }, 200);
    }

    private void showLoading() {
        activity_personal_status.setVisibility(View.VISIBLE);
        ivPersonDetailStatus.setImageResource(R.mipmap.ic_default_loading);
        // Taps on the placeholder are throttled to one per second and ignored while it shows the
        // loading image.
        RxView.clicks(activity_personal_status).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                //loading层不处理点击事件
            }
        });
    }

    /**
     * Shows the no-network image and sends placeholder taps to action1, at most one per second, so
     * quick double taps do not start two retries.
     */
    private void showError(Action1 action1) {
        activity_personal_status.setVisibility(View.VISIBLE);
        ivPersonDetailStatus.setImageResource(R.mipmap.ic_default_no_network);
        RxView.clicks(activity_personal_status).throttleFirst(1, TimeUnit.SECONDS).subscribe(action1);
    }


    /**
     * Hides the placeholder so only the list rows show.
     */
    private void showSuccess() {
        activity_personal_status.setVisibility(View.GONE);

    }

}
