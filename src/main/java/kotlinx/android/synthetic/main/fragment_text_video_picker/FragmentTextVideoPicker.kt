/*
 * Extension properties that look up views of the text video picker layout on each read. They go
 * through requireView(), so a read throws IllegalStateException while the fragment has no view
 * instead of returning null.
 */
package kotlinx.android.synthetic.main.fragment_text_video_picker

import android.view.View
import android.widget.VideoView
import androidx.fragment.app.Fragment
import com.kwai.videoeditor.R

val Fragment.preview: VideoView
    get() = requireView().findViewById(R.id.preview)

val Fragment.preview_bg: View
    get() = requireView().findViewById(R.id.preview_bg)

val Fragment.select: View
    get() = requireView().findViewById(R.id.select)

val Fragment.record: View
    get() = requireView().findViewById(R.id.record)

val Fragment.iv_close: View
    get() = requireView().findViewById(R.id.iv_close)
