package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$4
  implements DeepLinkRequest.ResponseListener
{
  /**
   * Held weakly so a pending request does not keep the Context alive.
   */
  private WeakReference contextRef;
  private AppsFlyerLib lib;
  private Map params;
  
  AppsFlyerLib$4(AppsFlyerLib paramAppsFlyerLib, Map paramMap, WeakReference paramWeakReference)
  {
    this.lib = paramAppsFlyerLib;
    this.params = paramMap;
    this.contextRef = paramWeakReference;
  }
  
  // Stores the attribution data as JSON while the context is still alive.
  private void sendDeepLinkAttribution(Map<String, String> paramMap)
  {
    if (this.contextRef.get() != null)
    {
      String str = new JSONObject(paramMap).toString();
      AppsFlyerLib.cacheValue((Context)this.contextRef.get(), "deeplinkAttribution", str);
    }
  }
  
  @Override
  public final void onError(String paramString)
  {
    // Without an attribution listener, an error neither caches nor reports anything.
    if (AppsFlyerLib.attributionListener != null)
    {
      sendDeepLinkAttribution(this.params);
      AppsFlyerLib.attributionListener.onAttributionFailure(paramString);
    }
  }
  
  @Override
  public final void onSuccess(Map<String, String> paramMap)
  {
    // Response entries are merged into the shared params map in place; a key already present takes
    // the response value.
    Iterator localIterator = paramMap.keySet().iterator();
    while (localIterator.hasNext())
    {
      String str = (String)localIterator.next();
      this.params.put(str, paramMap.get(str));
    }
    sendDeepLinkAttribution(this.params);
    AppsFlyerLib.access$2500(this.params);
  }
}
