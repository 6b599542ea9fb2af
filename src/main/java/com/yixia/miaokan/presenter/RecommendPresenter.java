/*
 * Loads the recommendation video feed page by page and hands like and unlike actions to an
 * internal LikeVideoPresenter. loadData sends page, count and category through BaseRequest.get.
 * Depending on isRefresh, it passes the resulting list to the view's refresh or load-more
 * finisher.
 */
package com.yixia.miaokan.presenter;

import com.yixia.baselibrary.base.BaseModel;
import com.yixia.baselibrary.utils.LogUtils;
import com.yixia.miaokan.base.BaseRequest;
import com.yixia.miaokan.contract.LikeVideoContract;
import com.yixia.miaokan.contract.RecommendContract;
import com.yixia.miaokan.model.Callback;
import com.yixia.miaokan.model.Recommend;

import java.util.HashMap;

public class RecommendPresenter extends ConcernCommonPresenter implements RecommendContract.Presenter, LikeVideoContract.Presenter{

    private final RecommendContract.View view;
    /**
     * Created in the constructor and used only by addLikeVideo and cancleLikeVideo, which forward
     * the scid unchanged.
     */
    private final LikeVideoContract.Presenter presenter;

    public RecommendPresenter(RecommendContract.View view){
        super(view);
        this.view = view;
        presenter = new LikeVideoPresenter();
    }
    @Override
    public void loadData(int page, int count, String category,final boolean isRefresh) {
        HashMap<String,String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        params.put("category", category);
        BaseRequest.get(params, Recommend.class,"/1/user/feed.json",new Callback<Recommend>() {
            @Override
            public void onFail(BaseModel baseModel) {
                if (isRefresh) {
                    // On failure the finisher receives null instead of a list, and onException
                    // follows, so the view must treat null as the end of a failed load.
                    view.onRefreshFinish(null);
                } else {
                    view.onLoadMoreFinish(null);
                }
               view.onException(baseModel);
            }

            @Override
            public void onSuccess(Recommend recommend) {
                LogUtils.e("请求成功");
                if (isRefresh) {
                    // No empty-list case is singled out here; the view gets whatever list the
                    // server returned, including an empty one.
                    view.onRefreshFinish(recommend.result.list);
                } else {
                    view.onLoadMoreFinish(recommend.result.list);
                }
            }
        },null);
    }

    @Override
    public void addLikeVideo(String scid) {
        presenter.addLikeVideo(scid);
    }

    @Override
    public void cancleLikeVideo(String scid) {
        presenter.cancleLikeVideo(scid);
    }
}
