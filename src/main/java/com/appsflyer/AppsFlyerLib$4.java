/*
 * Handles the outcome of a deep-link request. On success it merges the response into params,
 * caches the result as JSON under "deeplinkAttribution", then passes it to
 * AppsFlyerLib.access$2500. On error it caches the unmerged params and reports the failure.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$4
  implements DeepLinkRequest.ResponseListener
{
  private WeakReference<Context> contextRef;
  private AppsFlyerLib lib;
  private Map<String, String> params;
  
  AppsFlyerLib$4(AppsFlyerLib lib, Map<String, String> params, WeakReference<Context> contextRef)
  {
    this.lib = lib;
    this.params = params;
    this.contextRef = contextRef;
  }
  
  // Stores the attribution data as JSON while the context is still alive.
  private void sendDeepLinkAttribution(Map<String, String> attribution)
  {
    if (this.contextRef.get() != null)
    {
      String attributionJson = new JSONObject(attribution).toString();
      AppsFlyerLib.cacheValue(this.contextRef.get(), "deeplinkAttribution", attributionJson);
    }
  }
  
  @Override
  public final void onError(String error)
  {
    // With no listener set, the error is dropped and nothing is cached.
    if (AppsFlyerLib.attributionListener != null)
    {
      sendDeepLinkAttribution(this.params);
      AppsFlyerLib.attributionListener.onAttributionFailure(error);
    }
  }
  
  @Override
  public final void onSuccess(Map<String, String> response)
  {
    Iterator<String> keys = response.keySet().iterator();
    while (keys.hasNext())
    {
      String key = keys.next();
      // Response values overwrite params entries with equal keys, e.g. {a=1} merged with {a=2,b=3}
      // gives {a=2,b=3}; the map passed to the constructor is changed in place.
      this.params.put(key, response.get(key));
    }
    sendDeepLinkAttribution(this.params);
    AppsFlyerLib.access$2500(this.params);
  }
}
