// Stand-in for the vendor's Azeroth2 middleware, which is not served: it hands out the app's context.
package com.kwai.middleware.azeroth;

import android.content.Context;

import unnamed.AppContext;

public class Azeroth2 {
    public static final Azeroth2 t = new Azeroth2();

    public Context b() {
        return AppContext.getContext();
    }
}
