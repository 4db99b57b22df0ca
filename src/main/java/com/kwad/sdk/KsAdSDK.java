package com.kwad.sdk;

import android.content.Context;

import com.kwad.sdk.export.proxy.AdHttpProxy;

/**
 * The SDK's entry point: init must run first so that the tasks have a context to check the
 * network with; every caller shares the one HTTP proxy.
 */
public class KsAdSDK {
    private static Context context;
    private static final AdHttpProxy proxyForHttp = new AdHttpProxy();

    public static void init(Context context) {
        // Keeping the application context means no activity is held statically; getContext gives
        // null until init runs.
        KsAdSDK.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static AdHttpProxy getProxyForHttp() {
        return proxyForHttp;
    }
}
