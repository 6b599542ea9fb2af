/*
 * Contract a pager host uses to drive one page: give it page data, trigger refreshing or loading,
 * forward back presses, attach an outer player and stop playback.
 */
package com.kg.v1.index.base;

import com.lanveto.util.Unobfuscatable;
import com.kg.v1.index.pager.PageInfo;

public interface IBasePageFragment extends Unobfuscatable {

    //页面设置
    void setPageDataModel(PageInfo pageDataModel);

    void cancelRecommendTimer();

    void clickToPullDownRefresh(boolean isToHead);

    void loadData(boolean isHeader);

    boolean onBackPressed();

    public void setOuterSquarePlayCooperation(SquarePlayCooperation outerSquarePlayCooperation);

    void safeStopPlay();
}
