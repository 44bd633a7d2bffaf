/*
 * Stand-in for Adjust's OnAttributionReadListener: hears the current attribution, or null.
 */
package com.adjust.sdk;

public interface OnAttributionReadListener {
    void onAttributionRead(AdjustAttribution attribution);
}
