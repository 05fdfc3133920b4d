/*
 * Replaces ImmersionBar 2.x (com.gyf.barlibrary), which is not served: the members this app calls,
 * handing on to the served ImmersionBar 3.x (com.gyf.immersionbar) for the work.
 */
package com.gyf.barlibrary;

import android.app.Activity;

public class ImmersionBar {

    private final Activity activity;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public void init() {
        com.gyf.immersionbar.ImmersionBar.with(activity).init();
    }

    /** 3.x offers no release for an activity: it releases the activity's bar itself when the activity is destroyed. */
    public void destroy() {
    }
}
