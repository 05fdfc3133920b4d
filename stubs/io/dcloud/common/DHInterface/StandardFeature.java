/*
 * Stand-in for DCloud's offline web-app runtime (io.dcloud), which is not served:
 * only the members this app calls, enough for its own code to run.
 */
package io.dcloud.common.DHInterface;

import android.content.Context;
import android.os.Bundle;

public class StandardFeature {

    public void onStart(Context pContext, Bundle pSavedInstanceState, String[] pRuntimeArgs) {
    }
}
