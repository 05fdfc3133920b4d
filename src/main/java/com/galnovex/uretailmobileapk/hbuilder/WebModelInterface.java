/*
 * Callbacks through which the webview listener tells its host that page loading started and
 * finished.
 */
package com.galnovex.uretailmobileapk.hbuilder;

public interface WebModelInterface {
    void startLoad();

    void finishLoad();
}
