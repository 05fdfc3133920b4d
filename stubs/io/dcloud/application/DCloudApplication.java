/*
 * Stand-in for DCloud's offline web-app runtime (io.dcloud), which is not served:
 * only the members this app calls, enough for its own code to run.
 */
package io.dcloud.application;

import android.app.Application;

public class DCloudApplication extends Application {
}
