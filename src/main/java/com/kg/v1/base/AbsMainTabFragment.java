/*
 * Adds up tab stay time in a stored counter and reports it with the current page source.
 * stopRecordingTabStayTime adds the time since the last start, so a second stop without a new
 * start counts that span twice; only resetRecordingTabStayTime zeroes the total.
 */
package com.kg.v1.base;

import android.text.TextUtils;

import com.kg.v1.MainActivity;
import com.kg.v1.common.AbTestManager;
import com.kg.v1.statistics.StatisticsManager;

/**
 * AbsMainTabFragment
 * 记录子Tab页的停留时间
 */
public abstract class AbsMainTabFragment extends AbsHandlerFragment {

    /**
     * 进入Tab页的时间戳
     */
    private long enterTabTime;

    /**
     * 进入Tab页开始计时
     */
    public void startRecordingTabStayTime() {
        enterTabTime = System.currentTimeMillis();
    }

    /**
     * 离开Tab页停止计时
     */
    public void stopRecordingTabStayTime() {
        // Zero means timing never started or was reset, so nothing is added.
        if (enterTabTime != 0) {
            // For example, 5000 ms already stored plus 3000 ms since start stores 8000.
            long tabStayTime = AbTestManager.getInstance()
                    .getLong("kg_main_tab_stay_time", 0L)
                    + (System.currentTimeMillis() - enterTabTime);
            AbTestManager.getInstance()
                    .putLong("kg_main_tab_stay_time", tabStayTime);
        }
    }

    /**
     * 重置进入Tab页的时间戳及记录的停留时间
     */
    public void resetRecordingTabStayTime() {
        AbTestManager.getInstance()
                .putLong("kg_main_tab_stay_time", 0L);
        enterTabTime = 0;
    }

    /**
     * 发送停留时间
     */
    public void deliverTabStayTime() {
        String pageFrom = MainActivity.getCurrentPageFrom();
        long tabStayTime = AbTestManager.getInstance()
                .getLong("kg_main_tab_stay_time", 0L);
        // Nothing is reported when the page source is empty, and the stored total is kept either
        // way.
        if (!TextUtils.isEmpty(pageFrom)) {
            StatisticsManager.getInstance()
                    .reportMainTabChanged(pageFrom, String.valueOf(tabStayTime));
        }
    }

}
