/*
 * Adds like and unlike actions to the behaviour inherited from RecommendConcernPresenter,
 * forwarding them unchanged to its own LikeVideoPresenter. The view goes to the superclass
 * constructor and is also kept here.
 */
package com.yixia.miaokan.presenter;

import com.yixia.miaokan.contract.ConcernContract;
import com.yixia.miaokan.contract.LikeVideoContract;

public class ConcernPresenter extends RecommendConcernPresenter implements ConcernContract.Presenter, LikeVideoContract.Presenter {
    private final ConcernContract.View view;
    private final LikeVideoPresenter likeVideoPresenter;

    public ConcernPresenter(ConcernContract.View view) {
        super(view);
        this.view = view;
        likeVideoPresenter = new LikeVideoPresenter();
    }

    @Override
    public void addLikeVideo(String scid) {
        likeVideoPresenter.addLikeVideo(scid);
    }

    @Override
    public void cancleLikeVideo(String scid) {
        likeVideoPresenter.cancleLikeVideo(scid);
    }
}
