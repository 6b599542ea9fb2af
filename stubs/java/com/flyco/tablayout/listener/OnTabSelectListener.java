// Stands in for FlycoTabLayout's OnTabSelectListener (com.flyco.tablayout.listener): told when a
// tab is tapped.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    /** A tab other than the current one was tapped; the pager now shows its page. */
    void onTabSelect(int position);

    /** The current tab was tapped again. */
    void onTabReselect(int position);
}
