/*
 * Stand-in for Adjust's OnAdidReadListener: hears the device id, once known.
 */
package com.adjust.sdk;

public interface OnAdidReadListener {
    void onAdidRead(String adid);
}
