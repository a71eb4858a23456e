/*
 * Callbacks for an AbstractSeekBar's drag start, drag end and progress, which is reported as a
 * Float.
 */
package unnamed

import com.kwai.videoeditor.widget.customView.seekbar.AbstractSeekBar

interface SeekBarChangeListener2 {
    fun onStartTrackingTouch(seekBar: AbstractSeekBar)

    fun onStopTrackingTouch(seekBar: AbstractSeekBar)

    fun onProgressChanged(seekBar: AbstractSeekBar, progress: Float, fromUser: Boolean)
}
