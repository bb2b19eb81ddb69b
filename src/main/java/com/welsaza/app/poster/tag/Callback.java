/*
 * Declares a single no-argument onComplete hook for reporting that work has finished.
 */
package com.welsaza.app.poster.tag;

public interface Callback {
    void onComplete();
}
