/*
 * Keeps the crop screen's six controls, looked up by id from a root view when bindView runs; until
 * that call every field is null.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.support.crop.CropDegreeView
import com.kwai.videoeditor.widget.customView.seekbar.AbstractSeekBar

/** The crop screen's controls, found in its layout; a control the layout lacks stays null. */
open class CropViewHolder {
    var seekBar: AbstractSeekBar? = null
    var degreeView: CropDegreeView? = null
    var ratioListView: RecyclerView? = null
    var resetView: View? = null
    var rotateView: View? = null
    var mirrorView: View? = null

    /**
     * Open so a subclass can look up more views; each call overwrites all six fields from the new
     * root and replaces any views found by an earlier call.
     */
    open fun bindView(rootView: View) {
        seekBar = rootView.findViewById(R.id.crop_seek_bar)
        degreeView = rootView.findViewById(R.id.crop_degree_view)
        ratioListView = rootView.findViewById(R.id.crop_ratio_list)
        resetView = rootView.findViewById(R.id.crop_reset)
        rotateView = rootView.findViewById(R.id.crop_rotate)
        mirrorView = rootView.findViewById(R.id.crop_mirror)
    }
}
