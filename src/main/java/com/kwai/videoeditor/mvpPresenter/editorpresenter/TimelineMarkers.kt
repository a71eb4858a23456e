package com.kwai.videoeditor.mvpPresenter.editorpresenter

import com.kwai.videoeditor.widget.customView.axis.refactor.MarkerView
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView

/** The timeline's markers that show the track with [id]. */
fun NewTimeAxisView.getMarkersById(id: Long): List<MarkerView<*>> = markerController.findMarkersByStart(id)
