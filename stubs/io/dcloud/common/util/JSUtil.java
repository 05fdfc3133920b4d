/*
 * Stand-in for DCloud's offline web-app runtime (io.dcloud), which is not served:
 * only the members this app calls, enough for its own code to run.
 */
package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONObject;

public class JSUtil {

    public static final int OK = 1;

    /** The value as a JavaScript string literal. */
    public static String wrapJsVar(String value) {
        return JSONObject.quote(value);
    }

    /** Hands the page's callback its id, status and message. */
    public static void execCallback(IWebview webview, String callbackId, String message, int status, boolean keepCallback) {
        // This stub does not use DCloud's own callback channel; it calls only a page-defined
        // window.bridgeCallback, and without one the script does nothing.
        webview.obtainWebview().evaluateJavascript("window.bridgeCallback && bridgeCallback(" + wrapJsVar(callbackId)
                + ", " + status + ", " + wrapJsVar(message) + ", " + keepCallback + ")", null);
    }
}
