/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout, not usable here: the served fork needs AndroidX):
 * tab click callbacks.
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
