package com.kwai.videoeditor.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import unnamed.FlutterHost
import unnamed.Logger2
import unnamed.TabSwitchListener

/**
 * A home tab whose page is drawn by Flutter (the popular feed, the profile). The page sits in
 * a plain container; this build has no Flutter engine to draw into it.
 */
open class DiscoveryFlutterFragment : Fragment(), TabSwitchListener {
    private var flutterContainer: FrameLayout? = null
    private var flutterHost: FlutterHost? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = FrameLayout(inflater.context)
        flutterContainer = view
        flutterHost = FlutterHost(view, javaClass.simpleName)
        return view
    }

    fun getFlutterContainer(): ViewGroup? = flutterContainer

    fun getFlutterHost(): FlutterHost? = flutterHost

    open fun onFragmentShow(fragmentId: String) {
        Logger2.info("DiscoveryFlutterFragment", "show $fragmentId")
    }

    open fun onFragmentSwitch(fragmentId: String) {}

    open fun onFragmentHide(fragmentId: String) {}

    override fun onTabSelected(tabId: String) = onFragmentShow(tabId)

    override fun onTabUnselected(tabId: String) = onFragmentHide(tabId)

    open fun onUserLeaveHint() {}

    open fun onTrimMemory(level: Int) {}

    override fun onDestroyView() {
        super.onDestroyView()
        flutterContainer = null
        flutterHost = null
    }
}
