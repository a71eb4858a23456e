package com.kwai.videoeditor.utils

import com.kwai.videoeditor.proto.kn.Color
import unnamed.ColorFactory

/** The project colour (channels 0..1) of an Android colour int. */
fun ColorFactory.fromColorInt(color: Int): Color = Color(
    red = android.graphics.Color.red(color) / 255f,
    green = android.graphics.Color.green(color) / 255f,
    blue = android.graphics.Color.blue(color) / 255f,
    alpha = android.graphics.Color.alpha(color) / 255f
)
