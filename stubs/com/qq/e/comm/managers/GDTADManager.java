// Stand-in for the GDT ad SDK, which is not served: see README.md.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {
    private static final GDTADManager instance = new GDTADManager();

    public static GDTADManager getInstance() {
        return instance;
    }

    public void initWith(Context context, String appId) {
        // The stand-in has no ad server to register the app with.
    }
}
