/*
 * Application subclass that, at process start, registers itself in a static field, turns on
 * WebView remote debugging only when the app is built debuggable, binds the Sunmi printer service,
 * installs the Android log adapter and logs the stored host address and device id. Other classes
 * reach the application context through instance(), and the printer service is unbound again in
 * onTerminate.
 */
package com.galnovex.uretailmobileapk;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.WebView;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.galnovex.uretailmobileapk.sunmi.SunmiPrintHelper;
import com.galnovex.uretailmobileapk.utils.DeviceUtil;
import com.galnovex.uretailmobileapk.utils.LoggerUtil;
import com.galnovex.uretailmobileapk.utils.Utils;

import io.dcloud.application.DCloudApplication;

public class GalnovexApplication extends DCloudApplication {

    private static GalnovexApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other startup work, so instance() is null only before onCreate has run.
        application = this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        initSunmi();

        Logger.addLogAdapter(new AndroidLogAdapter());
        String urlStorage = Utils.INSTANCE.editShare(this,"urlstorage", new String[]{"seturlstorage"},false);
        LoggerUtil.INSTANCE.debug("_Host:   "+ urlStorage);
        LoggerUtil.INSTANCE.debug("uni_id" + DeviceUtil.INSTANCE.getUniqueId());

    }

    public static GalnovexApplication instance() {
        return application;
    }

    private void initSunmi() {
        SunmiPrintHelper.INSTANCE.initSunmiPrinterService(this);
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated process environments, so on real devices this
        // unbind does not run.
        SunmiPrintHelper.INSTANCE.deInitSunmiPrinterService(this);
    }
}
