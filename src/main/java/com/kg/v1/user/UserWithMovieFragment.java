/*
 * Shows another user's profile page: a header with avatar, name, signature and follow button above
 * a list of that user's video cards. The list is loaded by the pull-to-refresh base class from
 * ApiUrls.USER_PAGE, with a userId taken from the FeedUser in the arguments. parse keeps the first
 * page's UserPageDataWrapper and sends MSG_UPDATE_HEADER, and handleMessageImpl then fills the
 * header from it. Follow clicks post a request whose reply goes through FollowResultListener to
 * dealWithOperationResult, which updates both follow buttons and posts an UpdateFollow with source
 * 4 that onFollowEvent ignores. A scroll listener fades the title bar in and toggles its buttons
 * as the header leaves the screen.
 */
package com.kg.v1.user;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.b_2;
import com.kg.sdk.AnalyticsAgent;
import com.kg.sdk.ThirdPartyHelper;
import com.kg.sdk.UmengAgent;
import com.kg.v1.base.AbsCardFragmentDefaultPullToRefresh;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardType;
import com.kg.v1.card.parser.CardParser;
import com.kg.v1.common.FileUtil;
import com.kg.v1.common.ImageOptions;
import com.kg.v1.config.ConfigUtils;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.feed.CardStatus;
import com.kg.v1.feed.FeedUser;
import com.kg.v1.feed.UserPageDataWrapper;
import com.kg.v1.api.ApiUrls;
import com.kg.v1.toast.ToastManager;
import com.kg.v1.log.Logger;
import com.kg.v1.net.RequestManager;
import com.kg.v1.share.ShareDialog;
import com.kg.v1.share.ShareInfo;
import com.kg.v1.statistics.CardListTrimmer;
import com.kg.v1.statistics.StatisticsManager;
import com.kg.v1.util.DensityUtils;
import com.kg.v1.util.DensityUtils2;
import com.kg.v1.view.Tips;
import com.kg.v1.webview.BackPressedHandler;
import com.kuaigeng.video.image.loader.core.ImageLoader;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserWithMovieFragment extends AbsCardFragmentDefaultPullToRefresh implements View.OnClickListener, BackPressedHandler {

    /**
     * Message code that parse sends on the first page; handleMessageImpl answers it with
     * updateHeader.
     */
    private static final int MSG_UPDATE_HEADER = 1560;

    /**
     * 头部信息头像
     */
    private ImageView user_info_portrait_img;

    /**
     * 头部信息签名
     */
    private TextView user_info_mark_tx;

    /**
     * 头部信息名字
     */
    private TextView user_info_name_tx;

    /**
     * 关注按钮
     */
    private TextView user_subscript_tx;

    /**
     * Clickable container around the header follow button. Its Y position and height also set the
     * threshold at which the title-bar follow icon appears.
     */
    private View user_subscript_ly;

    /**
     * 顶部导航关注按钮
     */
    private ImageView title_user_follow;

    /**
     * 顶部导航分享按钮
     */
    private View title_right_item_1;

    /**
     * 顶部导航返回按钮
     */
    private View title_back_img;

    /**
     * 顶部导航区域
     */
    private View title_area;

    private TextView nav_title;

    /**
     * Time of the last accepted click, used by onClick to drop taps that come within 200 ms of it.
     */
    private long lastClickTime;
    /**
     * Built once in onCreate with only the userId entry; getRequestParams hands out this same map
     * for every page request.
     */
    private Map<String, String> mRequestParams;
    /**
     * Null when the arguments are missing or hold something other than a FeedUser. In that case
     * the request is sent with an empty userId and the header stays blank until data arrives.
     */
    private FeedUser intentParamsUser;

    /**
     * Created on the first share that needs it and reused afterwards, so it keeps the ShareInfo it
     * was first built with.
     */
    private ShareDialog mShareDialog;

    /**
     * Both values are 0 until measured: headerViewHeight in the post Runnable, statusBarHeight at
     * the end of onCreate. The scroll math compares against whatever values are set at that
     * moment.
     */
    private int headerViewHeight;
    private int statusBarHeight;

    /**
     * Set only from the first page's parse and null before then. Sharing, following and the
     * follow-event update all check for null and do nothing until it is present.
     */
    private UserPageDataWrapper userPageDataWrapper;

    /**
     * Follow state passed in by the caller under "followSate". It is shown on the header button
     * before any server data, and updateHeader later replaces it.
     */
    private boolean mIsFollowed = false;

    /**
     * 用户名和导航按钮同时出现的临界距离
     */
    private int user_info_name_tx_max_visiable_height;

    /**
     * 关注按钮和转发按钮同时出现的临界距离
     */
    private int title_right_item_ly_max_visiable_height;

    /**
     * Shows the nickname as text over a black avatar in the special avatar case handled by
     * updateHeader.
     */
    private TextView user_logo_text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            try {
                //获取用户的传入对象
                Serializable object = bundle.getSerializable("paramsForUser");
                // The instanceof check leaves intentParamsUser null, rather than throwing, when
                // the argument has another type.
                if (object instanceof FeedUser) {
                    intentParamsUser = (FeedUser) object;
                }
            } catch (Exception e) {
            }
            // Only the presence of the key matters; its value is ignored. fromScheme is read again
            // in handleMessageImpl after the header loads.
            if (bundle.containsKey("paramsFromScheme")) {
                ConfigUtils.fromScheme = true;
                ConfigUtils.pendingScheme = true;
            }
            try {
                //传递过来的User的关注状态
                mIsFollowed = bundle.getBoolean("followSate", false);
            } catch (Exception ex) {
            }
        }

        mRequestParams = new HashMap<>();
        // filterValid is applied to the passed id; with no user the request carries an empty
        // userId.
        mRequestParams.put("userId", intentParamsUser == null ? "" : FileUtil.filterValid(intentParamsUser.getUserId()));

        //获取当前手机的状态栏高度
        statusBarHeight = DensityUtils2.getStatusBarHeight(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once and reused when the fragment's view is
        // recreated. The EventBus registration below still runs on every call.
        if (mView == null) {
            mView = inflater.inflate(R.layout.kg_v1_user_with_movie, container, false);

            title_area = mView.findViewById(R.id.title_area);
            title_area.setOnClickListener(this);

            title_right_item_1 = mView.findViewById(R.id.title_right_item_1);
            title_right_item_1.setOnClickListener(this);
            // The back and share buttons start selected, which is the style for when the header is
            // fully in view; onScroll clears the selection once the header has scrolled away.
            title_right_item_1.setSelected(true);

            title_back_img = mView.findViewById(R.id.title_back_img);
            title_back_img.setOnClickListener(this);
            title_back_img.setSelected(true);

            nav_title = (TextView) mView.findViewById(R.id.nav_title);

            title_user_follow = (ImageView) mView.findViewById(R.id.title_user_follow);
            title_user_follow.setOnClickListener(this);

            // The code below uses header fields such as user_info_name_tx and user_subscript_ly,
            // so they must already be bound when this base call returns.
            super.onCreateView();

            mTips.setStyle(true);

            // Shows the nickname and icon from the arguments at once, so the header is not empty
            // while the first page loads; updateHeader overwrites them later.
            if (intentParamsUser != null) {
                //设置用户昵称
                user_info_name_tx.setText(intentParamsUser.getNickName());
                //加载用户头像
                ImageLoader.getInstance().display(intentParamsUser.getUserIcon(), user_info_portrait_img, ImageOptions.userAvatarOptions());
            }

            // Posted so it runs after layout, when getHeight and getY return real values instead
            // of 0.
            headerView.post(new Runnable() {
                @Override
                public void run() {
                    // Example: name Y 300 px, 50 dp = 150 px at density 3, name height 60 px gives
                    // a threshold of 510. The title-bar name appears once the header has scrolled
                    // more than 510 px.
                    headerViewHeight = headerView.getHeight();

                    //计算出用户名字和导航按钮同时出现的临界距离
                    user_info_name_tx_max_visiable_height = (int) (user_info_name_tx.getY() + DensityUtils.dp2px(50f, getContext())) + user_info_name_tx.getHeight();

                    //计算出关注按钮和转发按钮同时出现的临界距离
                    title_right_item_ly_max_visiable_height = (int) (user_subscript_ly.getY() + DensityUtils.dp2px(50f, getContext())) + user_subscript_ly.getHeight();
                }
            });

            setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // location[1] is the header's top edge on screen; each measure below uses its
                    // distance from statusBarHeight as the scroll offset.
                    int[] location = new int[2];
                    headerView.getLocationOnScreen(location);

                    //头部滑出超过其高度的20%时切换导航按钮样式
                    boolean isTouchTop = Math.abs(location[1] - statusBarHeight) > headerViewHeight * 0.2;
                    // The style switches once the offset passes 20% of the header height; for a
                    // 1000 px header, at more than 200 px.
                    if (isTouchTop) {
                        title_back_img.setSelected(false);
                        title_area.setSelected(false);
                    } else {
                        title_back_img.setSelected(true);
                        title_area.setSelected(true);
                    }

                    // Copies the header follow button's state to the title icon on every scroll,
                    // so the two always match.
                    title_user_follow.setSelected(user_subscript_tx.isSelected());
                    title_user_follow.setVisibility(Math.abs(location[1] - statusBarHeight) > title_right_item_ly_max_visiable_height ? View.VISIBLE : View.INVISIBLE);

                    nav_title.setVisibility(Math.abs(location[1] - statusBarHeight) > user_info_name_tx_max_visiable_height ? View.VISIBLE : View.INVISIBLE);

                    nav_title.setText(user_info_name_tx.getText());

                    // Alpha is the offset divided by half the header height, times 255, then
                    // capped at 255. With a 1000 px header an offset of 250 gives 127, and 500 or
                    // more gives fully opaque white.
                    int titleBarAph = (int) (Math.abs((location[1] / 1f - statusBarHeight)) / (headerViewHeight * 0.5) * 255);
                    titleBarAph = titleBarAph > 255 ? 255 : titleBarAph;
                    int bgColor = Color.argb(titleBarAph, 255, 255, 255);
                    title_area.setBackgroundColor(bgColor);
                }
            });
        }

        // Runs on every onCreateView, paired with the unregister in onDestroyView, so each view
        // lifetime registers once.
        EventBus.getDefault().register(this);

        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Both analytics services get the same page name; the matching start calls are in
        // onResume.
        UmengAgent.onPageEnd("channel");
        AnalyticsAgent.onPageEnd("channel");
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengAgent.onPageStart("channel");// 统计页面
        AnalyticsAgent.onPageStart("channel");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onFollowEvent(UpdateFollow updateFollowEvent) {
        // Acts only on events for the user shown here, and only once the views and page data
        // exist. follow == 1 means followed; any other value, such as the 2 used for unfollow,
        // clears the state.
        Logger.debug("evnetBus", "detail onFollowEvent=" + updateFollowEvent.uid);
        // 忽略本页面自己发出的关注变化通知
        if (updateFollowEvent.source != 4 && intentParamsUser != null
                && TextUtils.equals(intentParamsUser.getUserId(), updateFollowEvent.uid) &&
                user_subscript_tx != null && userPageDataWrapper != null) {
            user_subscript_tx.setSelected(updateFollowEvent.follow == 1);
            userPageDataWrapper.setFollowed(updateFollowEvent.follow == 1);
        }
    }

    @Override
    protected boolean isCanRetry() {
        return true;
    }

    @Override
    protected boolean isCanLoadMore() {
        return true;
    }

    @Override
    protected List<CardDataItem> parse(String content) {
        // Runs for every page, but only page 1 replaces the stored wrapper. The header refresh is
        // sent through the handler rather than done here.
        UserPageDataWrapper result = CardParser.parseUserPage(content);
        if (mDataRequest.getCurrentPage() == 1) {
            userPageDataWrapper = result;
            mWorkerHandler.sendEmptyMessage(MSG_UPDATE_HEADER);
        }
        // A null parse result gives a null card list.
        List<CardDataItem> cards = result != null ? CardParser.parseCards(result.getCardItems()) : null;

        CardListTrimmer.trim(cards, 3);
        cards = CardParser.applyCardType(cards, CardType.UserVideo, 2);
        return cards;
    }

    @Override
    protected boolean isPullModeBoth() {
        return false;
    }

    @Override
    protected Tips.TipType getTipType() {
        return null;
    }

    @Override
    protected View createHeaderView() {
        // Inflated with no parent, so the base class decides where the header is attached.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.kg_v1_user_with_movie_header, null);

        user_info_portrait_img = (ImageView) view.findViewById(R.id.user_info_portrait_img);//头部信息头像
        user_info_mark_tx = (TextView) view.findViewById(R.id.user_info_mark_tx);//头部信息签名
        user_info_name_tx = (TextView) view.findViewById(R.id.user_info_name_tx);//头部信息名字
        user_logo_text = (TextView) view.findViewById(R.id.user_logo_text);

        user_subscript_tx = (TextView) view.findViewById(R.id.title_right_item_2);//关注按钮
        user_subscript_ly = view.findViewById(R.id.title_right_item_ly);

        user_subscript_ly.setOnClickListener(this);
        // Starts from the follow state in the arguments until updateHeader applies the server's
        // value.
        user_subscript_tx.setSelected(mIsFollowed);

        return view;
    }

    @Override
    public Map<String, String> getRequestParams() {
        return mRequestParams;
    }

    @Override
    public String getRequestUri() {
        return ApiUrls.USER_PAGE;
    }

    @Override
    public String getRequestCid() {
        return null;
    }

    @Override
    protected void handleMessageImpl(Message message) {
        // The base handling runs first; only MSG_UPDATE_HEADER is handled here.
        super.handleMessageImpl(message);
        switch (message.what) {
            case MSG_UPDATE_HEADER:
                updateHeader();
                // For scheme launches, StatisticsManager.onAppLeave is called once the header has
                // been filled from the first page.
                if (ConfigUtils.fromScheme) {
                    StatisticsManager.getInstance().onAppLeave();
                }
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always goes to the home screen and consumes the event; the title back button also ends
        // up here.
        ConfigUtils.backToHome(getActivity());
        return true;
    }

    @Override
    public void onClick(View v) {
        // Example: an accepted tap at 1000 ms, then taps at 1150 and 1250. The 1150 tap is dropped
        // because it is under 200 ms. The 1250 tap is accepted, since lastClickTime moves only on
        // accepted taps.
        if (System.currentTimeMillis() - lastClickTime < 200L) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (v.getId() == R.id.title_back_img) {
            onBackPressed();
        } else if (v.getId() == R.id.title_right_item_ly || v.getId() == R.id.title_user_follow) {
            executeSubscribe();
        } else if (v.getId() == R.id.title_right_item_1) {
            // Share needs loaded page data and is skipped while the dialog is already showing.
            if (userPageDataWrapper != null && (mShareDialog == null || !mShareDialog.isShowing())) {
                CardStatus cardStatus = userPageDataWrapper.getCardStatus();
                if (cardStatus != null) {
                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.id = cardStatus.getUserId();
                    shareInfo.title = cardStatus.getNickname();
                    shareInfo.description = cardStatus.getSignature();
                    shareInfo.shareType = 1;
                    shareInfo.imageUrl = cardStatus.getAvatarUrl();
                    shareInfo.allowCollect = false;
                    shareInfo.allowReport = false;
                    shareInfo.allowDownload = false;
                    shareInfo.fromPage = 4;
                    // The share click is reported before canShare runs, so it is counted whichever
                    // way the share goes.
                    StatisticsManager.getInstance().reportShareClickBtn(shareInfo, "");
                    // The app's own ShareDialog opens only when ThirdPartyHelper.canShare returns
                    // false.
                    if (!ThirdPartyHelper.canShare(getActivity(), shareInfo)) {
                        if (mShareDialog == null) {
                            mShareDialog = new ShareDialog(getActivity(), shareInfo);
                        }
                        mShareDialog.show();
                    }
                }
            }
        }
    }

    /**
     * Fills the header from the first page of data. It does nothing when the cardStatus is
     * missing.
     */
    private void updateHeader() {
        if (userPageDataWrapper != null && userPageDataWrapper.getCardStatus() != null) {
            CardStatus cardStatus = userPageDataWrapper.getCardStatus();
            user_info_name_tx.setText(cardStatus.getNickname());
            // When the avatar URL ends with this exact file name and a nickname exists, the header
            // shows a black avatar with the nickname as text instead of loading the image.
            if (!TextUtils.isEmpty(cardStatus.getAvatarUrl()) && cardStatus.getAvatarUrl().endsWith("1857290uAHuk.png")
                    && !TextUtils.isEmpty(cardStatus.getNickname())) {
                //用户德昵称
                user_info_portrait_img.setImageResource(R.color.black);
                user_logo_text.setText(cardStatus.getNickname());
                user_logo_text.setVisibility(View.VISIBLE);
            } else {
                ImageLoader.getInstance().display(cardStatus.getAvatarUrl(), user_info_portrait_img, ImageOptions.fallbackAvatarOptions());
                user_logo_text.setVisibility(View.INVISIBLE);
            }
            // Falls back to the kg_user_info string when the filtered signature is empty;
            // otherwise it shows the unfiltered signature.
            user_info_mark_tx.setText(TextUtils.isEmpty(FileUtil.filterValid(cardStatus.getSignature())) ? getResources().getString(R.string.kg_user_info) : cardStatus.getSignature());
            // Both follow buttons take the server's follow state from the first page.
            user_subscript_tx.setSelected(userPageDataWrapper.isFollowed());
            title_user_follow.setSelected(userPageDataWrapper.isFollowed());
        }
    }

    /**
     * Does nothing until page data with the user's status is loaded, or while logged out. The
     * local follow state changes only after the server replies.
     */
    private void executeSubscribe() {
        if (userPageDataWrapper != null && userPageDataWrapper.getCardStatus() != null && ConfigUtils.isLoggedIn()) {
            // The request goes the opposite way of the current state: followed users get the
            // unfollow URL, others the follow URL.
            boolean follow = !userPageDataWrapper.isFollowed();
            String url = follow ? ApiUrls.FOLLOW_URL : ApiUrls.UNFOLLOW_URL;
            HashMap<String, String> postBody = new HashMap<>();
            postBody.put("userId", userPageDataWrapper.getCardStatus().getUserId());
            FollowResultListener listener = new FollowResultListener(follow);
            b_2 request = new b_2(url, postBody, listener, listener);
            // The request is tagged, then added to RequestManager's param queue; the listener gets
            // both success and error callbacks.
            request.setTag("PlaySquareCardViewImpl");
            RequestManager.getInstance().getParamQueue().add(request);
            // The follow or unfollow is reported when the request is sent, before the server's
            // reply is known.
            if (follow) {
                StatisticsManager.getInstance().reportFollowFromUHome(userPageDataWrapper.getCardStatus().getUserId());
            } else {
                StatisticsManager.getInstance().reportUnfollowFromUHome(userPageDataWrapper.getCardStatus().getUserId());
            }
        }
    }


    private void dealWithOperationResult(boolean follow, String result) {
        Logger.debug("PlaySquareCardViewImpl", "result = " + result);
        // The reply can arrive after the fragment has been removed; the early return keeps it from
        // reaching getResources and the views then.
        if (!isAdded()) {
            return;
        }
        Context context = getContext();
        // On the error path result is null; only a reply that CardParser.isSuccess accepts changes
        // any state.
        if (CardParser.isSuccess(result)) {
            if (follow) {
                ToastManager.getInstance().show(getActivity(), getResources().getString(R.string.kg_tips_follow_someone, userPageDataWrapper.getCardStatus().getNickname()));
                UpdateFollow updateFollowEvent = new UpdateFollow(1, userPageDataWrapper.getCardStatus().getUserId());
                // Source 4 makes this fragment's own onFollowEvent skip the event, since the lines
                // after the post set the state directly.
                updateFollowEvent.source = 4;
                EventBus.getDefault().post(updateFollowEvent);
            } else {
                ToastManager.getInstance().show(getActivity(), getResources().getString(R.string.kg_tips_unfollow));
                UpdateFollow updateFollowEvent = new UpdateFollow(2, userPageDataWrapper.getCardStatus().getUserId());
                updateFollowEvent.source = 4;
                EventBus.getDefault().post(updateFollowEvent);
            }
            user_subscript_tx.setSelected(follow);
            title_user_follow.setSelected(follow);
            userPageDataWrapper.setFollowed(follow);
        } else {
            // On failure the user only sees an error toast; the follow state and buttons keep
            // their previous values.
            if (follow) {
                ToastManager.getInstance().show(context, getResources().getString(R.string.kg_tips_follow_error));
            } else {
                ToastManager.getInstance().show(context, getResources().getString(R.string.kg_tips_unfollow_error));
            }
        }
    }


    /**
     * Carries the direction that was requested, so the reply handler knows which toast and state
     * to apply. Both callbacks go to dealWithOperationResult, and the error path passes null as
     * the result.
     */
    private class FollowResultListener implements Response.ErrorListener, Response.Listener<String> {

        private boolean follow;

        public FollowResultListener(boolean follow) {
            this.follow = follow;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            dealWithOperationResult(follow, null);
        }

        @Override
        public void onResponse(String response) {
            dealWithOperationResult(follow, response);
        }
    }
}
