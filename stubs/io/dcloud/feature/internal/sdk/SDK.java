/*
 * Stand-in for DCloud's offline web-app runtime (io.dcloud), which is not served:
 * only the members this app calls, enough for its own code to run.
 */
package io.dcloud.feature.internal.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.common.DHInterface.StandardFeature;

import org.json.JSONArray;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class SDK {

    public enum IntegratedMode {
        WEBVIEW
    }

    /** The name of the JavascriptInterface through which a page calls the registered features. */
    public static final String BRIDGE = "bridge";

    private static ICore core;
    private static final Map<String, StandardFeature> features = new HashMap<>();

    public static void initSDK(ICore pCore) {
        core = pCore;
    }

    /** Creates and starts each feature that the app registers in assets/data/dcloud_properties.xml. */
    public static void requestAllFeature() throws Exception {
        Context context = core.obtainContext();
        try (InputStream in = context.getAssets().open("data/dcloud_properties.xml")) {
            NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("feature");
            for (int i = 0; i < list.getLength(); i++) {
                Element element = (Element) list.item(i);
                StandardFeature feature = (StandardFeature) Class.forName(element.getAttribute("value")).newInstance();
                feature.onStart(context, null, new String[0]);
                features.put(element.getAttribute("name"), feature);
            }
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public static IWebview createWebview(Activity activity, String url, String appid, IWebviewStateListener listener) {
        WebView webView = new WebView(activity);
        IWebview iWebview = new IWebview() {
            @Override
            public WebView obtainWebview() {
                return webView;
            }

            @Override
            public IFrameView obtainFrameView() {
                return () -> webView;
            }
        };
        listener.onCallBack(-1, iWebview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                listener.onCallBack(0, null);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                listener.onCallBack(1, null);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // Unlike DCloud's runtime, which offers features through its own page APIs, this stub
        // exposes them only through this plain JavascriptInterface, so a page must call
        // bridge.exec itself.
        webView.addJavascriptInterface(new Bridge(iWebview), BRIDGE);
        webView.loadUrl(url);
        return iWebview;
    }

    /** What a page's script reaches: exec calls a registered feature's method action(IWebview, JSONArray). */
    public static class Bridge {

        private final IWebview webview;

        Bridge(IWebview webview) {
            this.webview = webview;
        }

        /** The method's String, or "" for a void method. */
        @JavascriptInterface
        public String exec(String feature, String action, String argsJson) throws Exception {
            StandardFeature target = features.get(feature);
            Object result = target.getClass().getMethod(action, IWebview.class, JSONArray.class)
                    .invoke(target, webview, new JSONArray(argsJson));
            return result == null ? "" : (String) result;
        }
    }

    public static void attach(ViewGroup rootView, IWebview webview) {
        rootView.addView(webview.obtainFrameView().obtainMainView(),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
