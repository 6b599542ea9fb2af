/*
 * Read-only event that hands a page fragment, its hot-page counterpart and page info to a
 * receiver, tagged with the page that sent it. The only constructor fixes the command to
 * CMD_LOAD_DATA, so every instance built here is a load request.
 */
package com.kg.v1.eventbus;

import com.kg.v1.hot.HotBasePageFragment;
import com.kg.v1.index.base.IBasePageFragment;
import com.kg.v1.index.pager.PageInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BasePageEvent {

    /**
     * The command, extra and from constants sit in separate hex ranges, so a value from one group
     * never equals a value from another.
     */
    public static final int CMD_LOAD_DATA = 0x0010;

    public static final int CMD_PLAYER_VIEW_STATUS_CHANGE = 0x0011;

    public static final int EXTRA_NO_ANIM = 0x0100;

    public static final int EXTRA_WITH_ANIM = 0x0101;

    public static final int FROM_RECOMMEND = 0x1000;//关注首页排在第一个的推荐tab

    public static final int FROM_SUBSCRIBLE = 0x1001;//关注首页排在第二个的关注tab

    public static final int FROM_HOT = 0x1002;//热点首页

    public static final int FROM_MINE = 0x1003;//我的个人主页

    public static final int FROM_FRIEND = 0x1004;//广场

    @Retention(RetentionPolicy.SOURCE)
    public @interface FromDef{

    }

    private IBasePageFragment basePageFragment;

    private HotBasePageFragment hotBasePageFragment;

    private PageInfo pageDataModel;

    private int cmd;

    private int extra;

    /**
     * Expected to hold one of the FROM_ constants; nothing checks it, so any int reaches getFrom
     * unchanged.
     */
    @FromDef
    private int from;

    /**
     * Either fragment argument is stored as given, with no null check.
     */
    public BasePageEvent(IBasePageFragment basePageFragment, HotBasePageFragment hotBasePageFragment, PageInfo pageDataModel, @FromDef int from) {
        this.basePageFragment = basePageFragment;
        this.hotBasePageFragment = hotBasePageFragment;
        this.pageDataModel = pageDataModel;
        // cmd is set here rather than taken as a parameter.
        this.cmd = CMD_LOAD_DATA;
        this.from = from;
    }

    public IBasePageFragment getBasePageFragment() {
        return basePageFragment;
    }

    public HotBasePageFragment getHotBasePageFragment() { return hotBasePageFragment; }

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
