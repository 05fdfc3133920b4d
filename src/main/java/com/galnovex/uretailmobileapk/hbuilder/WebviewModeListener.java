/*
 * DCloud core listener that drives the single page webview. When the core finishes initializing it
 * reads the stored address, creates the webview, attaches it hidden to the activity's root view,
 * and relays page start and finish to the host through WebModelInterface, showing the view only
 * once the page has finished. onCoreReady initializes the SDK and requests all features, and
 * onCoreStop always returns false.
 */
package com.galnovex.uretailmobileapk.hbuilder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.galnovex.uretailmobileapk.GalnovexApplication;
import com.galnovex.uretailmobileapk.utils.LoggerUtil;
import com.galnovex.uretailmobileapk.utils.Utils;

import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

class WebviewModeListener implements ICore.ICoreStatusListener {

	LinearLayout btns = null;
	Activity activity = null;
	ViewGroup mRootView = null;
	IWebview webview = null;
	ProgressDialog pd = null;
	WebModelInterface webModelInterface;
	public WebviewModeListener(Activity activity,ViewGroup rootView ,WebModelInterface webModelInterface){
		this.activity = activity;
		this.webModelInterface = webModelInterface;
		mRootView = rootView;
		btns = new LinearLayout(activity);
		mRootView.setBackgroundColor(Color.WHITE);
	}
	
	@Override
	public void onCoreInitEnd(ICore coreHandler) {
		// Stored address, falling back to the default when missing or not http(s)
		String urlStorage = Utils.INSTANCE.editShare(GalnovexApplication.instance(),"urlstorage", new String[]{"seturlstorage"},false);
		if(urlStorage == null ||TextUtils.isEmpty(urlStorage) || !urlStorage.startsWith("http")){
            urlStorage = "https://retail-mobile.example";
        }
        webview = SDK.createWebview(activity, urlStorage, "TestAppid", new IWebviewStateListener() {
			@Override
			public Object onCallBack(int pType, Object pArgs) {
				switch (pType) {
					case -1: {
						// webview created: keep it hidden until the page has finished loading
						IWebview view = (IWebview) pArgs;
						view.obtainFrameView().obtainMainView().setVisibility(View.INVISIBLE);
						SDK.attach(mRootView, view);
						break;
					}
					case 0:
						// page started
						webModelInterface.startLoad();
						break;
					case 1:
						// page finished
						LoggerUtil.INSTANCE.debug("IWebviewStateListener.ON_PAGE_FINISHED");
						webModelInterface.finishLoad();
						// Uses the field assigned from createWebview's return value, so this
						// expects the finished callback to arrive after createWebview has
						// returned.
						webview.obtainFrameView().obtainMainView().setVisibility(View.VISIBLE);
						break;
				}
				// Every callback type, including ones not handled above, returns null.
				return null;
			}
		});
        webview.obtainWebview();
		// Uses the same debuggable-flag test as the application's onCreate.
		WebView.setWebContentsDebuggingEnabled((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
	}

	@Override
	public void onCoreReady(ICore coreHandler) {
		// Any exception from SDK initialization or the feature request is printed and swallowed,
		// so the listener itself does not fail.
		try {
			SDK.initSDK(coreHandler);
			SDK.requestAllFeature();
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCoreStop() {
		return false;
	}

}
