package com.kwai.videoeditor.mvpPresenter.editorpresenter.background

import unnamed.VideoProject

/** The project's frame ratio (Segment.PlayerTrackType.origin, ratio169, ...), kept as its model's frameCount. */
val VideoProject.scaleType: Int
    get() = projectModel.frameCount
