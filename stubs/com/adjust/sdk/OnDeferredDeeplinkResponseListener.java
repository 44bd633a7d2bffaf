/*
 * Stand-in for Adjust's OnDeferredDeeplinkResponseListener: hears a deferred deeplink and
 * answers whether the SDK should open it.
 */
package com.adjust.sdk;

import android.net.Uri;

public interface OnDeferredDeeplinkResponseListener {
    boolean launchReceivedDeeplink(Uri deeplink);
}
