/*
 * Sets up performance monitoring at app start. init first registers the common monitor
 * configuration, built from the application, adapter, channel and device ID. It then builds the
 * startup monitor configuration, registers it and attaches the shared tracker. That configuration
 * supplies activity callbacks: one picks a push launch source, the other decides which activities
 * count and reads and writes the companion's currentActivity. isLaunchAllowed gates MainActivity,
 * and CustomTracker records splash flags under fixed keys.
 */
package com.kwai.videoeditor.support.init.module

import android.app.Activity
import android.app.Application

import com.kwai.performance.fluency.startup.monitor.StartupMonitor
import com.kwai.performance.fluency.startup.monitor.StartupMonitorConfig
import com.kwai.performance.fluency.startup.monitor.tracker.BusinessTracker
import com.kwai.performance.monitor.base.CommonConfig
import com.kwai.videoeditor.activity.AdSplashActivity
import com.kwai.videoeditor.activity.MainActivity
import com.kwai.videoeditor.activity.RouterActivity
import com.kwai.videoeditor.activity.SplashActivity
import com.kwai.videoeditor.ksad.SdkSplashActivity

import unnamed.ChannelUtil
import unnamed.DeviceIDUtil
import unnamed.LaunchModeConfig
import unnamed.LaunchSourceParser
import unnamed.MonitorRegistry
import unnamed.PerfMonitorAdapter
import unnamed.StartupSwitch

class PerfStartUpInitModule {
    companion object {
        /**
         * Single tracker shared across the app; it is the instance attached to the startup
         * monitor, so splash flags recorded through it reach that monitor.
         */
        val tracker = CustomTracker()
        /**
         * First MainActivity accepted by the startup callback; this module never clears it, so any
         * later, different MainActivity instance is rejected.
         */
        var currentActivity: Activity? = null
    }

    fun init(application: Application) {
        initCommonConfig(application)
        initStartupConfig()
    }


    private fun initCommonConfig(application: Application) {
        CommonConfig.Builder().run {
            a(application)
            a(PerfMonitorAdapter())
            c {"kKWYKPN"}
            e { "1.0" }
            a { ChannelUtil.getChannel() }
            b { DeviceIDUtil.getDeviceId(application) }
            d { "ky.api" }
            MonitorRegistry.initCommonConfig(a())
        }
    }

    /**
     * A pending splash always allows launch; otherwise mode 0 denies, 1 allows, 2 defers to
     * StartupSwitch and any other value denies, so mode 2 with the switch off gives false.
     */
    private fun isLaunchAllowed():Boolean {
        if (SplashActivity.shouldShowSplash()) {
            return true
        }

        return when(LaunchModeConfig.getLaunchMode()) {
            0 -> {
                false
            }
            1 -> {
                true
            }
            2-> {
                 StartupSwitch.Companion.isEnabled()
            }
            else -> {
              false
            }
        }
    }

    private fun initStartupConfig() {
        val config = StartupMonitorConfig.Builder()
        config.run {
            a(true)
            a {
                it is MainActivity
            }
            c {
                // takeIf binds only to the intent fallback, so a parser result passes unfiltered,
                // while a from extra of "share" yields null and "push" yields "push"; an exception
                // reading the extra is printed and also yields null.
                LaunchSourceParser.Companion.getLaunchSource(it) ?: try {
                    it.intent?.getStringExtra("from")
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }.takeIf { stringExtra -> stringExtra == "push" }

            }
            // Splash-like pages always count; MainActivity only when launch is allowed
            // and it is the first MainActivity instance seen.
            b{
                when {
                    it is SplashActivity ||
                            it is AdSplashActivity ||
                            it is SdkSplashActivity ||
                            it is RouterActivity -> {
                        return@b true
                    }
                    it is MainActivity -> {
                        if (isLaunchAllowed()) {
                            if (currentActivity != null && currentActivity != it) {
                               return@b false
                            }
                            currentActivity = it
                            return@b true
                        }
                        return@b false
                    }
                }
                return@b false
            }
            MonitorRegistry.addMonitorConfig(config.a())
            MonitorRegistry.getMonitor(StartupMonitor::class.java).addTracker(tracker)
        }
    }

    /**
     * Each method records a Boolean under its own fixed key through trackEvent.
     */
    class CustomTracker : BusinessTracker() {
        val keySplashDefault = "has_default_splash"
        val keySplashAd = "has_ad_splash"
        val keySplashSdk = "has_sdk_splash"

        fun trackSplashAdEvent(value: Boolean) {
            trackEvent(keySplashAd, value)
        }

        fun trackSplashDefaultEvent(value: Boolean) {
            trackEvent(keySplashDefault, value)
        }

        fun trackSplashSdkEvent(value: Boolean) {
            trackEvent(keySplashSdk, value)
        }
    }
}
