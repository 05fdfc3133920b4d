/*
 * Stand-in for DCloud's offline web-app runtime (io.dcloud), which is not served:
 * only the members this app calls, enough for its own code to run.
 */
package io.dcloud.common.DHInterface;

import android.view.View;
import android.webkit.WebView;

public interface IWebview {

    WebView obtainWebview();

    IFrameView obtainFrameView();

    interface IFrameView {
        View obtainMainView();
    }
}
