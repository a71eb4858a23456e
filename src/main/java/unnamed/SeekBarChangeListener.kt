package unnamed

import android.widget.SeekBar

/** Told of a FloatTipsSeekbar's moves: the SeekBar listener under the name its callers use. */
interface SeekBarChangeListener : SeekBar.OnSeekBarChangeListener
