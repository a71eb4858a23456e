package com.kwai.videoeditor.widget.customView.customeditorview

/** A corner button of an operation view. */
typealias OperationButton = AbsOperationView.ControlButton
