/*
 * DCloud plugin feature whose public methods are callable from page JavaScript with the calling
 * webview and a JSON argument array. Only HardwareInterface does work: it hands both arguments to
 * JsCommandExecute and returns that string to the script, while the other three entry points only
 * log what they receive.
 */
package com.galnovex.uretailmobileapk.feature;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.galnovex.uretailmobileapk.utils.JsCommandExecute;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

import org.json.JSONArray;

public class JavaToJs extends StandardFeature {

    public static final String TAG = "JavaToJs";

    @Override
    public void onStart(Context pContext, Bundle pSavedInstanceState, String[] pRuntimeArgs) {
        super.onStart(pContext, pSavedInstanceState, pRuntimeArgs);
        Log.e(TAG, "onStart: ");
    }

    /**
     * The return value of JsCommandExecute is passed straight back as the synchronous result of
     * the JavaScript call.
     */
    public String HardwareInterface(IWebview pWebview, JSONArray array) {
        Log.e(TAG, "HardwareInterface: " + array);
        return JsCommandExecute.INSTANCE.execute(array, pWebview);
    }

    public void HardwareInterfaceSync(IWebview pWebview, JSONArray array) {
        Log.e(TAG, "HardwareInterfaceSync: " + array);
    }

    public void HardwareInterfaceArrayArgu(IWebview pWebview, JSONArray array) {
        Log.e(TAG, "HardwareInterfaceArrayArgu: " + array);
    }

    public void HardwareInterfaceSyncArrayArgu(IWebview pWebview, JSONArray array) {
        Log.e(TAG, "HardwareInterfaceSyncArrayArgu: " + array);
    }
}
