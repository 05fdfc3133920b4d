/*
 * Stand-in for DCloud's offline web-app runtime (io.dcloud), which is not served:
 * only the members this app calls, enough for its own code to run.
 */
package io.dcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.feature.internal.sdk.SDK;

public class EntryProxy {

    private final ICore.ICoreStatusListener listener;

    private EntryProxy(ICore.ICoreStatusListener listener) {
        this.listener = listener;
    }

    public static EntryProxy init(Activity activity, ICore.ICoreStatusListener listener) {
        return new EntryProxy(listener);
    }

    /** Starts the core: the listener hears it is ready, then that its start has ended. */
    public void onCreate(Activity activity, Bundle savedInstanceState, SDK.IntegratedMode mode, Object args) {
        // No DCloud runtime starts here: the core only hands back the activity as its context, and
        // both listener calls run at once inside onCreate.
        ICore core = () -> activity;
        listener.onCoreReady(core);
        listener.onCoreInitEnd(core);
    }

    /** The stand-in handles no event, so the activity falls back to its own handling. */
    public boolean onActivityExecute(Activity activity, ISysEventListener.SysEventType type, Object args) {
        return false;
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onStop(Activity activity) {
    }

    public void onConfigurationChanged(Activity activity, int orientation) {
    }
}
