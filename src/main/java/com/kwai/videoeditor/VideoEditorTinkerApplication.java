/*
 * Installs MultiDex, then builds an AppContext delegate and hands it the base context, the
 * application's lifecycle callbacks and each resource accessor's result. Every getter fetches the
 * object from the superclass, passes it to the matching wrap method on the delegate, and returns
 * that same superclass object. While tinkerDelegate is still null, during the first part of
 * attachBaseContext, every getter and callback falls back to plain superclass behaviour.
 */
package com.kwai.videoeditor;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import unnamed.AppContext;

public class VideoEditorTinkerApplication extends Application {
    public AppContext tinkerDelegate;

    @Override
    public void attachBaseContext(Context base) {
        // MultiDex must be installed before super.attachBaseContext and before the delegate is
        // built, so that classes in secondary dex files can be loaded by anything that runs
        // afterwards.
        MultiDex.install(base);
        super.attachBaseContext(base);
        // Assigned only after super.attachBaseContext returns, so any getter the framework calls
        // during that super call sees null and takes the plain path.
        tinkerDelegate = new AppContext(this, 0, false, 0L, 0L, null);
        tinkerDelegate.attach(base);
    }

    @Override
    public AssetManager getAssets() {
        // Guards calls that arrive before attachBaseContext has created the delegate.
        if (tinkerDelegate == null) {
            return super.getAssets();
        }
        // The delegate only receives the AssetManager; the object returned to callers is always
        // the superclass's own instance.
        AssetManager assets = super.getAssets();
        tinkerDelegate.wrapAssets(assets);
        return assets;
    }

    @Override
    public Context getBaseContext() {
        if (tinkerDelegate == null) {
            return super.getBaseContext();
        }
        Context baseContext = super.getBaseContext();
        tinkerDelegate.wrapBaseContext(baseContext);
        return baseContext;
    }

    @Override
    public ClassLoader getClassLoader() {
        if (tinkerDelegate == null) {
            return super.getClassLoader();
        }
        ClassLoader classLoader = super.getClassLoader();
        tinkerDelegate.wrapClassLoader(classLoader);
        return classLoader;
    }

    @Override
    public Resources getResources() {
        if (tinkerDelegate == null) {
            return super.getResources();
        }
        Resources resources = super.getResources();
        tinkerDelegate.wrapResources(resources);
        return resources;
    }

    @Override
    public Object getSystemService(String name) {
        if (tinkerDelegate == null) {
            return super.getSystemService(name);
        }

        // The service is fetched first so that the delegate receives both the requested name and
        // the resulting object.
        Object systemService = super.getSystemService(name);
        tinkerDelegate.wrapSystemService(name, systemService);

        return systemService;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The superclass runs first in each lifecycle callback, and the delegate is notified
        // afterwards only if it exists.
        super.onConfigurationChanged(newConfig);
        if (tinkerDelegate == null) {
            return;
        }
        tinkerDelegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (tinkerDelegate == null) {
            return;
        }
        tinkerDelegate.create();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (tinkerDelegate == null) {
            return;
        }
        tinkerDelegate.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (tinkerDelegate == null) {
            return;
        }
        tinkerDelegate.onTrimMemory(level);
    }

}
