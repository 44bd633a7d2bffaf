/*
 * Stand-in for Adjust's OnAttributionChangedListener: hears a new attribution.
 */
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
