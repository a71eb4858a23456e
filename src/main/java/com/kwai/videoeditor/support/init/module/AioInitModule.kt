/*
 * Starts the KSecurity SDK during app init and publishes the resulting device gid through a shared
 * Rx subject. onAppInit passes the application's base context and a callback. Only after the SDK
 * reports success does the callback request the gid, store it in the companion field and in
 * preferences, and emit it. Any failure along the way is sent as an error on the subject, which
 * ends the stream for all subscribers.
 */
package com.kwai.videoeditor.support.init.module

import android.app.Application
import android.text.TextUtils

import com.kuaishou.android.security.KSecurity
import com.kuaishou.android.security.adapter.common.KSecurityContext
import com.kuaishou.android.security.kfree.ISecurityDfpCallback
import com.kuaishou.android.security.ku.KSException
import com.kuaishou.android.security.ku.klog.KSecuritySdkILog

import unnamed.AbTestConfig
import unnamed.AppModule
import unnamed.BehaviorSubject
import unnamed.DeviceIdProvider
import unnamed.PreferenceStore
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.Subject

/**
 * Initializes KSecurity and publishes the device gid through [subject].
 */
class AioInitModule(priority: Int) :
    AppModule("AioInitModule", priority) {

    companion object {
        /**
         * Holds the last non-empty gid received in this process and stays empty until one arrives.
         */
        var gid: String = ""

        // Starts with an empty gid and emits the real one once it is fetched
        val subject: Subject<String> by lazy {
            // Seeding with an empty string gives new subscribers a value at once. Serializing
            // keeps emissions in order when they arrive from different threads.
            val behaviorSubject: BehaviorSubject<String> = BehaviorSubject.create()
            behaviorSubject.onNext("")
            behaviorSubject.toSerialized()
        }
    }

    override fun onAppInit(application: Application?) {
        super.onAppInit(application)
        if (application != null) {
            try {
                // If baseContext is null, nothing happens, and the subject emits neither a gid nor
                // an error beyond its seed.
                application.baseContext?.let {
                    KSecurity.Initialize(
                        it, "YOUR_KSECURITY_APP_KEY",
                        "YOUR_KSECURITY_SECRET", AbTestConfig.instance.getSecurityId(),
                        DeviceIdProvider.getDeviceId(), KSecurityInitCallback(application)
                    )
                }
            } catch (e: Exception) {
                // An exception thrown synchronously by Initialize ends the subject with that
                // error.
                subject.onError(e)
                e.printStackTrace()
            }
        }
    }

    class KSecurityInitCallback(val application: Application) : KSecuritySdkILog {
        override fun onSecuriySuccess() {
            KSecurity.setSpeedPackageName(application.packageName)

            val securityContext = KSecurity.getkSecurityParameterContext()
            securityContext.setWithFeature(KSecurityContext.Feature.ALL)

            val isDebug = DeviceIdProvider.isDebug()

            KSecurity.getEGidByCallback(
                AbTestConfig.instance.getSecurityId(),
                isDebug,
                object : ISecurityDfpCallback {
                    override fun onSuccess(gId: String?) {

                        // For an empty result the previous gid is emitted again, which is the
                        // empty string if no gid has arrived yet.
                        if (!TextUtils.isEmpty(gId)) {
                            gid = gId!!
                            PreferenceStore(application).putString("gid_key", gid)
                        }

                        subject.onNext(gid)
                    }

                    override fun onFailed(p0: Int, p1: String?) {
                        subject.onError(RuntimeException("Failed to fetch gid, code $p0: $p1"))
                    }
                }
            )
            // In debug builds, doEGidEnv runs on the computation scheduler rather than on the
            // thread running this callback.
            if (isDebug) {
                Schedulers.computation().scheduleDirect { KSecurity.doEGidEnv(null) }
            }
        }

        override fun onSeucrityError(e: KSException) {
            subject.onError(e)
            e.printStackTrace()
        }

        /**
         * Report messages from the SDK are ignored.
         */
        override fun report(id: String, message: String) {
        }
    }
}
