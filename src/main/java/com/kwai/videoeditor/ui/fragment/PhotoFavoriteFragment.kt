/*
 * Inflates the favourites page and runs one PhotoFavoritePresenter on it. The presenter is
 * configured from the arguments that newInstance writes and from the PhotoPickViewModel scoped to
 * the activity, which is the same instance any other caller in that activity gets. Configuration
 * is done before create and bind, and the presenter group is destroyed along with the view.
 */
package com.kwai.videoeditor.ui.fragment

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.StartCreateActivity
import com.kwai.videoeditor.mvp.photopick.PhotoPickViewModel
import com.kwai.videoeditor.mvpPresenter.photoPresenter.PhotoFavoritePresenter
import unnamed.BasePresenter

/** The photo pick screen's page of favourite and recommended materials. */
class PhotoFavoriteFragment : Fragment() {

    private val presenter = BasePresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_photo_favorite, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if the fragment was made without a bundle like the one
        // newInstance builds.
        val args = requireArguments()
        presenter.add(PhotoFavoritePresenter(this).apply {
            viewModel = ViewModelProviders.of(requireActivity()).get(PhotoPickViewModel::class.java)
            pickerType = args.getString(PICKER_TYPE)
            // Falls back to -1, both media types, when the key is missing.
            mediaType = args.getInt(MEDIA_TYPE, -1)
            // A missing pick mode keeps the presenter's own default; a name that is not a PickMode
            // makes valueOf throw.
            pickMode = StartCreateActivity.PickMode.valueOf(args.getString(PICK_MODE) ?: pickMode.name)
            // newInstance leaves the key out for a null duration, and the -1.0 default plus the
            // filter turn that back into null; any negative stored value becomes null too.
            // Example: 12.5 stays 12.5, and a missing value becomes null.
            videoDuration = args.getDouble(VIDEO_DURATION, -1.0).takeIf { it >= 0 }
            videoProjectSize = args.getParcelable(PROJECT_SIZE)
        })
        presenter.create(view)
        presenter.bind(this)
    }

    override fun onDestroyView() {
        presenter.destroy()
        super.onDestroyView()
    }

    companion object {
        private const val PICKER_TYPE = "picker_type"
        private const val MEDIA_TYPE = "media_type"
        private const val PICK_MODE = "pick_mode"
        private const val VIDEO_DURATION = "video_duration"
        private const val PROJECT_SIZE = "project_size"

        /** [mediaType] 0 pictures, 1 videos, -1 both; [projectSize] the size a picked picture is cropped to. */
        fun newInstance(pickerType: String?, mediaType: Int, pickMode: StartCreateActivity.PickMode, videoDuration: Double?, projectSize: Point) =
            PhotoFavoriteFragment().apply {
                arguments = Bundle().apply {
                    putString(PICKER_TYPE, pickerType)
                    putInt(MEDIA_TYPE, mediaType)
                    putString(PICK_MODE, pickMode.name)
                    videoDuration?.let { putDouble(VIDEO_DURATION, it) }
                    putParcelable(PROJECT_SIZE, projectSize)
                }
            }
    }
}
