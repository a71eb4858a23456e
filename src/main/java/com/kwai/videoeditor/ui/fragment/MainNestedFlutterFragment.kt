package com.kwai.videoeditor.ui.fragment

/** A Flutter page nested in the main screen; it is hosted like the home's Flutter tabs. */
open class MainNestedFlutterFragment : DiscoveryFlutterFragment()
