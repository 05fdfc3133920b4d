/*
 * Stand-in for DCloud's offline web-app runtime (io.dcloud), which is not served:
 * only the members this app calls, enough for its own code to run.
 */
package io.dcloud.common.DHInterface;

import android.content.Context;

public interface ICore {

    Context obtainContext();

    interface ICoreStatusListener {
        void onCoreReady(ICore core);

        void onCoreInitEnd(ICore core);

        boolean onCoreStop();
    }
}
