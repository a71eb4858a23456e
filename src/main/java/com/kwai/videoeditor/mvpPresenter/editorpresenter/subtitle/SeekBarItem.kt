package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle

import android.widget.TextView
import com.kwai.videoeditor.widget.customView.seekbar.AbstractSeekBar

/**
 * One style seek bar of the text panel: its bar, the label showing its value and which style
 * value it sets (0 text alpha, 1 stroke, 2 shadow alpha, 3 shadow blur, 4 shadow shift, 5 shadow
 * angle, 6 letter spacing, 7 line spacing, 8 background alpha).
 */
class SeekBarItem(val type: Int, val seekBar: AbstractSeekBar, val progressView: TextView)
