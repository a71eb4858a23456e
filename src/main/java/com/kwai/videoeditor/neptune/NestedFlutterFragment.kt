package com.kwai.videoeditor.neptune

/** A Flutter route fragment put inside another fragment (the home tabs). */
open class NestedFlutterFragment : NeptuneFlutterFragment()
