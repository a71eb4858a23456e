package com.kwai.videoeditor.support.init.module

import android.content.Context
import unnamed.DvaLoader

/** Dynamic feature modules. Every module is built into this app, so loading one succeeds at once. */
class DvaInitModule {
    companion object {
        private var initialized = false

        @JvmStatic
        fun ensureInit(context: Context) {
            initialized = true
        }

        @JvmStatic
        fun onMainResume(context: Context) = ensureInit(context)

        @JvmStatic
        fun onResume(context: Context) = ensureInit(context)

        @JvmStatic
        fun loadModule(
            name: String,
            lifecycleProvider: Any?,
            callback: DvaLoader.Callback<String>,
            showProgress: Boolean,
            retry: Boolean
        ) {
            callback.onProgress(1f)
            callback.onSuccess(name)
        }
    }
}
