/*
 * Event for the hot page that is either a load request carrying a fragment and page info, or a
 * bare command with extra and from codes. Its constants repeat the values used in BasePageEvent.
 */
package com.kg.v1.eventbus;

import com.kg.v1.hot.HotBasePageFragment;
import com.kg.v1.index.pager.PageInfo;

public class HotBasePageEvent {

    public static final int CMD_LOAD_DATA = 0x0010;

    public static final int CMD_PLAYER_VIEW_STATUS_CHANGE = 0x0011;

    public static final int EXTRA_NO_ANIM = 0x0100;

    public static final int EXTRA_WITH_ANIM = 0x0101;

    public static final int FROM_RECOMMEND = 0x1000;//关注首页排在第一个的推荐tab

    public static final int FROM_SUBSCRIBLE = 0x1001;//关注首页排在第二个的关注tab

    private HotBasePageFragment basePageFragment;

    private PageInfo pageDataModel;

    private int cmd;

    private int extra;

    private int from;

    /**
     * Command form: the fragment and page info stay null, so receivers reading them get null.
     */
    public HotBasePageEvent(int cmd, int extra, int from) {
        this.cmd = cmd;
        this.extra = extra;
        this.from = from;
    }

    public HotBasePageEvent(HotBasePageFragment basePageFragment, PageInfo pageDataModel) {
        this.basePageFragment = basePageFragment;
        this.pageDataModel = pageDataModel;
        // Load form: extra and from stay 0.
        this.cmd = CMD_LOAD_DATA;
    }

    public HotBasePageFragment getBasePageFragment() {
        return basePageFragment;
    }

    public PageInfo getPageDataModel() {
        return pageDataModel;
    }

    public int getCmd() {
        return cmd;
    }

    public int getExtra() {
        return extra;
    }

    public int getFrom() {
        return from;
    }
}
