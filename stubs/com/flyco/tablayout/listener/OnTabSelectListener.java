/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout), a tab bar that is not served here. A small
 * working view: it shows one tab per entry with an indicator under the selected one, reports taps
 * on the tabs, and shows or hides a badge on a tab; only the members the app calls.
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    /** Another tab was tapped. */
    void onTabSelect(int position);

    /** The selected tab was tapped again. */
    void onTabReselect(int position);
}
