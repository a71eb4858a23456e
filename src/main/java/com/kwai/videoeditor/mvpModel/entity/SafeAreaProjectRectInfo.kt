package com.kwai.videoeditor.mvpModel.entity

import android.graphics.RectF

/** The safe area of a project: its rectangle in project pixels and the margins it was made from. */
class SafeAreaProjectRectInfo(val safeAreaRectF: RectF, val safeAreaParams: SafeAreaParams)
