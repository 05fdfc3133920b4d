/*
 * Activity that hosts the DCloud runtime in WEBVIEW integrated mode. onCreate builds a FrameLayout
 * root, passes it with a WebviewModeListener to EntryProxy, and every later lifecycle, key,
 * configuration and activity-result event is forwarded to that proxy. The listener reports page
 * start and finish back through WebModelInterface, which shows and dismisses a loading dialog and
 * then runs the permission check. The activity is registered on EventBus from onCreate to
 * onDestroy, so a "check_permission" message can rerun that check.
 */
package com.galnovex.uretailmobileapk.hbuilder;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galnovex.uretailmobileapk.R;
import com.galnovex.uretailmobileapk.event.MessageWrap;
import com.galnovex.uretailmobileapk.ui.BaseActivity;
import com.galnovex.uretailmobileapk.utils.KeyBoardWorkaround;
import com.galnovex.uretailmobileapk.utils.Utils;

import io.dcloud.EntryProxy;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.feature.internal.sdk.SDK;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SDK_WebView extends BaseActivity implements WebModelInterface{
    /**
     * Created only in onCreate; the other callbacks use it without a null check, so they rely on
     * onCreate having run first.
     */
    EntryProxy mEntryProxy = null;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView below, which is why it precedes the root view setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        EventBus.getDefault().register(this);
        // A fresh activity instance starts with a null field, so this branch runs on every
        // creation.
        if (mEntryProxy == null) {
            // 加入最外层的跟布局FrameLayout
            FrameLayout mRootView = new FrameLayout(this);
            mEntryProxy = EntryProxy.init(this, new WebviewModeListener(this, mRootView,this));
            mEntryProxy.onCreate(this, savedInstanceState, SDK.IntegratedMode.WEBVIEW, null);
            // ADJUST_RESIZE shrinks the window when the keyboard opens, and STATE_HIDDEN keeps the
            // keyboard closed when the screen first appears.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            setContentView(mRootView);
            //解决软键盘遮挡input,在充满屏幕时使用
            new KeyBoardWorkaround().solve(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onCreateOptionMenu, menu);
    }

    @Override
    public void onPause() {
        super.onPause();
        mEntryProxy.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mEntryProxy.onResume(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The flags are compared for equality, so only an intent carrying exactly these three
        // flags is skipped; one with any extra or missing flag is forwarded to the runtime.
        if (intent.getFlags() != (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)) {
            mEntryProxy.onNewIntent(this, intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mEntryProxy.onStop(this);
        // Dismissing here keeps a dialog that is still showing from outliving its destroyed
        // activity window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The runtime gets the key first; the default Activity handling runs only when the runtime
        // returns false.
        boolean res = mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onKeyDown, new Object[]{
                keyCode, event});
        if (!res) {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean res = mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onKeyUp, new Object[]{
                keyCode, event});
        if (!res) {
            res = super.onKeyUp(keyCode, event);
        }
        return res;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        boolean res = mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onKeyLongPress, new Object[]{
                keyCode, event});
        if (!res) {
            res = super.onKeyLongPress(keyCode, event);
        }
        return res;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            // 获取当前手机横竖屏幕状态
            int currentOrientation = getResources().getConfiguration().orientation;
            if (null != mEntryProxy) {
                mEntryProxy.onConfigurationChanged(this, currentOrientation);
            }
            super.onConfigurationChanged(newConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The proxy's boolean result is ignored here, unlike in the key handlers.
        mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onActivityResult, new Object[]{
                requestCode, resultCode, data});
    }

    private void showWaiting() {
        // Dismissing the previous dialog first keeps an earlier one from staying on screen
        // unreferenced if page start is reported more than once.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setIcon(R.mipmap.logo);
        progressDialog.setMessage("Loading...");
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the user cannot close it before finishLoad dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    @Override
    public void startLoad() {
        showWaiting();
    }

    @Override
    public void finishLoad() {
        // Relies on startLoad having created the dialog before the finish callback arrives.
        progressDialog.dismiss();
        //WebView加载完成后 进行权限的检测
        Utils.INSTANCE.initPermission(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap messageWrap) {
        // Runs on the main thread because of ThreadMode.MAIN; any message text other than
        // "check_permission" is ignored.
        if (messageWrap.getMessage().equals("check_permission")) {
           Utils.INSTANCE.initPermission(this);
        }
    }
}
