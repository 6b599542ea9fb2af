/*
 * Shows one user's profile page: a header with avatar, blurred large avatar, name, description,
 * follower count and a follow toggle, above a paged list of that user's works. initData asks the
 * presenter for the profile; LoadPersonalOnRequestListener stores the result, fills the header and
 * then calls onRefresh, which asks for page 1 of works. The view callbacks below feed the list,
 * the page counter and the shared canLoad flag, which keeps a second works request from starting
 * while one is pending. A scroll listener, set up once tvName has been laid out, fades the top bar
 * and swaps its title and icons as the name scrolls away.
 */
package com.yixia.miaokan.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding.view.RxView;
import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.FastBlurUtil;
import com.yixia.baselibrary.utils.NetUtils;
import com.yixia.baselibrary.utils.NumberUtil;
import com.yixia.baselibrary.utils.UIUtils;
import com.yixia.baselibrary.view.HeaderView;
import com.yixia.financelive.irecyclerview_refresh.LoadMoreFooterView;
import com.yixia.miaokan.R;
import com.yixia.miaokan.adapter.PersonalInfoAdapter;
import com.yixia.miaokan.callback.OnRequestListener;
import com.yixia.miaokan.contract.PersonalInfoContract;
import com.yixia.miaokan.model.PersonalResult;
import com.yixia.miaokan.model.Recommend;
import com.yixia.miaokan.model.ShareInfo;
import com.yixia.miaokan.presenter.PersonalInfoPresenter;
import com.yixia.miaokan.presenter.WatchHistoryReported;
import com.yixia.miaokan.utils.UMengStatstics;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.functions.Action1;

public class PersonalActivity extends BaseVideoDetailActivity implements
        PersonalInfoContract.View, OnLoadMoreListener ,OnRefreshListener{
    private PersonalInfoAdapter personalInfoAdapter;
    @ViewInject(R.id.list)
    IRecyclerView recyclerView;

    /**
     * Cleared when a works request starts and set again by every refresh and load-more callback,
     * so onRefresh and onLoadMore skip calls made while a request is pending.
     */
    private boolean canLoad = true;
    /**
     * Stays 0 until the first works page arrives; onLoadMore then asks for page + 1 and bumps it
     * on success, e.g. 1 then 2 then 3.
     */
    private int page = 0;
    private PersonalInfoPresenter personalInfoPresenter;
    private LoadMoreFooterView loadMoreFooterView;
    private View personalInfoHeader;
    private LoadPersonalOnRequestListener loadPersonalOnRequestListener;
    private PersonalResult personalResult;

    @ViewInject(R.id.ivAvator)
    SimpleDraweeView ivAvator;
    @ViewInject(R.id.ivLargeAvator)
    SimpleDraweeView ivLargeAvator;
    @ViewInject(R.id.tvName)
    TextView tvName;

    @ViewInject(R.id.tvDesc)
    TextView tvDesc;

    @ViewInject(R.id.rlConcernContainer)
    RelativeLayout rlConcernContainer;
    @ViewInject(R.id.ivConcern)
    ImageView ivConcern;
    @ViewInject(R.id.ivUnConcern)
    TextView ivUnConcern;

    @ViewInject(R.id.tvConcernCount)
    TextView tvConcernCount;

    @ViewInject(R.id.headerView)
    HeaderView headerView;
    private ShareInfo shareInfo;
    private String suid;
    private View activity_personal_status;
    private ImageView ivPersonDetailStatus;
    /**
     * Window Y of tvName before any scrolling, captured in initView; the scroll listener measures
     * how far the header has moved against it.
     */
    int orginNameLocationYInScreen;
    @Override
    protected int getContentView() {
        return R.layout.activity_personal;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        super.findView();
        // Both views are inflated here and are only attached to the list in initView, so initView
        // depends on findView having run first.
        personalInfoHeader = LayoutInflater.from(this).inflate(R.layout.header_list_personal,null);
        activity_personal_status = LayoutInflater.from(this).inflate(R.layout.activity_personal_status,null);
        ivPersonDetailStatus = (ImageView) activity_personal_status.findViewById(R.id.ivPersonDetailStatus);
        // The header has no height until it is laid out, so the sum waits for a posted Runnable.
        // With a 1920 px screen, a 72 px status bar, 36 dp at 108 px and a 600 px header, the
        // status view gets at least 1140 px, enough to fill the rest of the screen below the
        // header.
        personalInfoHeader.post(new Runnable() {
            @Override
            public void run() {
                activity_personal_status.setMinimumHeight(UIUtils.getScreenHeight()-UIUtils.getStatusBarHeight()-UIUtils.dip2px(36)-personalInfoHeader.getHeight());
            }
        });
        // Binds the @ViewInject fields that live inside the inflated header, such as ivAvator,
        // tvName and the follow controls, to that header's views.
        x.view().inject(this,personalInfoHeader);
        loadMoreFooterView = (LoadMoreFooterView)
                recyclerView.getLoadMoreFooterView();
    }
    @Override
    protected void initView() {
        super.initView();
        setmHeadViewVisiable(View.GONE);
        // The name's starting Y is known only after layout, so it is read in a posted Runnable;
        // the scroll listener is added only after that, so it never compares against an unset 0.
        tvName.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                tvName.getLocationInWindow(location);
                orginNameLocationYInScreen = location[1];
                initHeadListener();
            }
        });
        headerView.setLeftButton(R.mipmap.ic_back_white);
        headerView.setRightButton(R.mipmap.ic_share_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        headerView.setHeaderLineColor(Color.TRANSPARENT);
        personalInfoAdapter = new PersonalInfoAdapter(this);
        recyclerView.setIAdapter(personalInfoAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setRefreshEnabled(false);
        // The profile header goes in as a list header and the loading or error view as a footer,
        // so both scroll with the works.
        recyclerView.addHeaderView(personalInfoHeader);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.addFooterView(activity_personal_status);
    }
    /**
     * Remember which title and icon set the bar shows, so each scroll event changes the header
     * only when a threshold is crossed.
     */
    private boolean tvTitleVisiable = false;
    private boolean tvIconVisiable = false;
    private void initHeadListener() {

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int[] ints = new int[2];
                tvName.getLocationInWindow(ints);
                // The bar title shows the nick once the name's top reaches the window top or goes
                // above it. This reads personalResult, so it relies on the profile having loaded
                // before the list can scroll.
                if(ints[1] <=0 && !tvTitleVisiable) {
                    headerView.setTitle(personalResult.result.user.nick);
                    tvTitleVisiable = true;
                } else if(ints[1] >0 && tvTitleVisiable) {
                        headerView.setTitle("");
                        tvTitleVisiable = false;
                }

                // Icons switch at half the starting Y: with a start of 400, dark icons and a grey
                // line appear below 200 and white icons return above 200; at exactly 200 neither
                // branch runs.
                if(ints[1] < orginNameLocationYInScreen/2 && !tvIconVisiable){
                    headerView.setLeftButton(R.mipmap.ic_back_black);
                    headerView.setRightButton(R.mipmap.ic_share_black, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showShareDialog();
                        }
                    });
                    tvIconVisiable = true;
                    headerView.setHeaderLineColor(Color.parseColor("#dddddd"));
                }else if(ints[1] > orginNameLocationYInScreen/2 && tvIconVisiable){
                    headerView.setLeftButton(R.mipmap.ic_back_white);
                    headerView.setRightButton(R.mipmap.ic_share_white, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showShareDialog();
                        }
                    });
                    headerView.setHeaderLineColor(Color.TRANSPARENT);
                    tvIconVisiable = false;
                }

                // The bar's opacity grows as the name rises. With a start of 400 and a current Y
                // of 200, alpha is 127 and the white background gets alpha 128; at a negative Y it
                // is fully opaque.
                if(ints[1] != 0 ) {
                    int alpha = (int) (1.0f * ints[1] / orginNameLocationYInScreen * 255);
                    headerView.setBackgroundColor(Color.argb(alpha > 0 ? 255 - alpha : 255, 255, 255, 255));
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
    }
    @Override
    protected void initData() {
        super.initData();
        suid =  getIntent().getStringExtra("suid");
        personalInfoPresenter = new PersonalInfoPresenter(this);
        loadPersonalOnRequestListener = new  LoadPersonalOnRequestListener();
        showLoading();
        personalInfoPresenter.getPersonalInfo(suid, loadPersonalOnRequestListener);
    }

    /**
     * Needs personalResult to be set; it is called only from the profile success callback.
     */
    private void initPersonInfo() {
        ivAvator.setImageURI(personalResult.result.user.icon);
        blurLargeAvator("2",ivLargeAvator,personalResult.result.user.icon);
        tvName.setText(personalResult.result.user.nick);
        // A description that is empty after trimming shows the default string instead.
        tvDesc.setText(personalResult.result.user.ext.desc.trim().isEmpty() ?
                UIUtils.getString(R.string.desc_default) : personalResult.result.user.ext.desc.trim());
        tvConcernCount.setText(NumberUtil.formatLikeNum(personalResult.result.user.eventCnt.fans)+"人已关注");
        initConcernState(personalResult.result,rlConcernContainer,ivConcern,ivUnConcern);
        // throttleFirst drops any further taps on the follow control within one second of the last
        // accepted one.
        RxView.clicks(rlConcernContainer).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                changeConcernState(personalResult.result,rlConcernContainer,ivConcern,ivUnConcern);
            }
        });

        initShareInfo(suid,personalResult.result.user.icon,personalResult.result.user.nick);
    }

    private void blurLargeAvator(final String pattern, final ImageView ivLargeAvator, final String url) {
        new Thread(new Runnable(){
            @Override
            public void run() {
                // The pattern "2" passed from initPersonInfo is parsed into the ratio handed to
                // FastBlurUtil; an empty pattern gives 0, and a non-numeric one would throw
                // NumberFormatException on this worker thread.
                int scaleRatio = 0;
                if(TextUtils.isEmpty(pattern)) {
                    scaleRatio = 0;
                } else if(scaleRatio < 0) {
                    scaleRatio = 10;
                } else {
                    scaleRatio = Integer.parseInt(pattern);
                }
                // The bitmap is fetched and blurred off the main thread; only setting it on the
                // ImageView is posted back to the main thread.
                final Bitmap blurBitmap = FastBlurUtil.GetUrlBitmap(url,scaleRatio);
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ivLargeAvator.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ivLargeAvator.setImageBitmap(blurBitmap);
                    }
                });

            }
        }).start();
    }

    private void initShareInfo(String suid, String userIcon, String userName) {
        shareInfo = new ShareInfo();
        shareInfo.setSuid(suid);
        shareInfo.setUserName(userName);
        shareInfo.setImgUrl(userIcon);
    }

    @Override
    protected void setListener() {
        super.setListener();
    }

    /**
     * relation 0 shows the unfollowed look and 1 the followed look; any other value hides the
     * whole follow control.
     */
    public void initConcernState(PersonalResult.Result result, RelativeLayout rlConcernContainer, ImageView ivConcern, TextView ivUnConcern) {
        if(0 == result.relation) {
            rlConcernContainer.setSelected(false);
            ivConcern.setVisibility(View.INVISIBLE);
            ivUnConcern.setVisibility(View.VISIBLE);
        } else if (1 == result.relation){
            rlConcernContainer.setSelected(true);
            ivConcern.setVisibility(View.VISIBLE);
            ivUnConcern.setVisibility(View.INVISIBLE);
        } else   {
            rlConcernContainer.setVisibility(View.GONE);
        }
    }

    /**
     * With no data connection only a toast is shown. Otherwise the presenter is asked to add or
     * cancel the follow, and the selection, icons and result.relation flip right away without
     * waiting for the reply; the concern callbacks further down leave them as they are.
     */
    public void changeConcernState(PersonalResult.Result result, RelativeLayout rlConcernContainer, ImageView ivConcern, TextView ivUnConcern) {
        if(!NetUtils.hasDataConnection(this)){
            UIUtils.showToast("网络不给力,请重试");
        } else {
            if(0 == result.relation) {
                UMengStatstics.personalPageClickCount(this,"click_user_follow");
                personalInfoPresenter.addConcerns(personalResult.result.user.suid);
                rlConcernContainer.setSelected(true);
                ivConcern.setVisibility(View.VISIBLE);
                ivUnConcern.setVisibility(View.INVISIBLE);
                result.relation = 1;
                UIUtils.showToast("已关注" + personalResult.result.user.nick);
            } else if (1 == result.relation){
                personalInfoPresenter.cancleConcern(personalResult.result.user.suid);
                rlConcernContainer.setSelected(false);
                ivConcern.setVisibility(View.INVISIBLE);
                ivUnConcern.setVisibility(View.VISIBLE);
                result.relation = 0;
                UIUtils.showToast("已取消关注" + personalResult.result.user.nick);
            } else {
                rlConcernContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void showShareDialog() {
        // Request code 100 is passed to ShareActivity together with the share info built in
        // initShareInfo.
        ShareActivity.showShareView(this,shareInfo, 100);
    }

    /**
     * page stays 0 here, so later load-more calls only hide the footer.
     */
    @Override
    public void onRefreshIsEmpty() {
        UIUtils.showToast("该作者没有任何作品");
        setmHeadViewVisiable(View.GONE);
        showSuccess();
        canLoad = true;
    }

    @Override
    public void onRefreshSuccess(List<Recommend.Result.Channels> channelses) {
        personalInfoAdapter.refreshList(channelses);
        setmHeadViewVisiable(View.GONE);
        showSuccess();
        // A refresh always replaces the list with page 1, so the counter is reset to 1 instead of
        // incremented.
        page = 1;
        canLoad = true;
    }

    @Override
    public void onRefreshFail() {
        // Tapping the error view shows the loading image and runs onRefresh again; canLoad is
        // already true by then, so the retry is not skipped.
        showError(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                showLoading();
                onRefresh();
            }
        });
        canLoad = true;
    }

    @Override
    public void onLoadMoreIsEmpty() {
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
        canLoad = true;
    }

    @Override
    public void onLoadMoreSuccess(List<Recommend.Result.Channels> channelses) {
        personalInfoAdapter.addList(channelses);
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        page ++;
        canLoad = true;
    }

    @Override
    public void onLoadMoreFail() {
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        canLoad = true;
    }

    @Override
    public void onLoadMore() {
        // No page has loaded yet, either because the first refresh has not come back or because
        // the author has no works, so there is nothing to continue from.
        if(page < 1){
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        } else if(canLoad){
            canLoad = false;
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            // Asks for the next page at 10 items per page; the false flag, against true in
            // onRefresh, makes the presenter report through the load-more callbacks.
            personalInfoPresenter.getPersonalWork(String.valueOf(page+1),"10",personalResult.result.user.suid,false);
        }
    }
    @Override
    public void onRefresh() {
        if(canLoad){
            canLoad = false;
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            // Pages start at 1 and the size is 10; it also needs personalResult, so it is first
            // called from the profile success callback.
            personalInfoPresenter.getPersonalWork("1","10",personalResult.result.user.suid,true);
        }
    }

    @Override
    public void onConcernSucess(String suid) {

    }

    @Override
    public void onConcernFail(String suid) {

    }

    @Override
    public void onCancleConcernSuccess(String suid) {

    }

    @Override
    public void onCancleConcernFail(String suid) {

    }

    /**
     * Handles the profile request from initData: on success the header is filled and then the
     * first works page is requested; on error a tap on the status view repeats the same request.
     */
    class LoadPersonalOnRequestListener extends OnRequestListener<PersonalResult>{

        @Override
        public void onRequestError(BaseModel baseModel) {
            showError(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    showLoading();
                    personalInfoPresenter.getPersonalInfo(suid, loadPersonalOnRequestListener);
                }
            });
        }

        @Override
        public void onRequestSuccess(PersonalResult personalResult) {
            // The field is set before initPersonInfo and onRefresh, because both read it.
            PersonalActivity.this.personalResult = personalResult;
            initPersonInfo();
            onRefresh();
        }
    }

    private void showLoading() {
        activity_personal_status.setVisibility(View.VISIBLE);
        ivPersonDetailStatus.setImageResource(R.mipmap.ic_default_loading);
        // Taps on the status view during loading are subscribed to but do nothing.
        RxView.clicks(activity_personal_status).throttleFirst(1,TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {

            }
        });
    }

    /**
     * Each call adds another throttled click subscription on the status view; a tap runs the given
     * retry action.
     */
    private void showError(Action1 action1) {
        activity_personal_status.setVisibility(View.VISIBLE);
        ivPersonDetailStatus.setImageResource(R.mipmap.ic_default_no_network);
        RxView.clicks(activity_personal_status).throttleFirst(1,TimeUnit.SECONDS).subscribe(action1);
    }

    /**
     * Hiding the footer status view lets the list's own content show.
     */
    private void showSuccess() {
        activity_personal_status.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WatchHistoryReported.cancelTag();
    }
}
