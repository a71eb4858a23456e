/*
 * Shows a donut progress overlay while the view model reports save progress, and hides it on
 * error, finish or cancel. While the overlay shows, the presenter adds itself to the shared
 * back-press listener list, and each of those three end events removes it again. The cancel click
 * forwards to the view model's cancelTask.
 */
package com.kwai.videoeditor.mvpPresenter.cameracompletepresenter

import android.view.View
import androidx.lifecycle.Observer
import butterknife.BindView
import butterknife.OnClick
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.cameracomplete.SaveProgressViewModel
import com.kwai.videoeditor.widget.DonutProgress
import java.util.ArrayList
import unnamed.BackPressListener
import unnamed.BasePresenter

class SaveProgressPresenter : BasePresenter(), BackPressListener {

    @JvmField
    var listeners: ArrayList<BackPressListener>? = null
    @JvmField
    var viewModel: SaveProgressViewModel? = null

    @BindView(R.id.camera_complete_progress_layout)
    @JvmField
    var progressLayout: View? = null

    @BindView(R.id.progress)
    @JvmField
    var progress: DonutProgress? = null

    override fun onBind() {
        super.onBind()
        bindViewModel()
    }

    fun bindViewModel() {
        viewModel?.progress?.observe(getLifecycleOwner(), Observer { p ->
            progressLayout?.visibility = View.VISIBLE
            // A null progress value shows as 0.
            progress?.progress = p?.toFloat() ?: 0f
            // Progress emits many times, so registration is checked to avoid duplicates in the
            // list.
            if (listeners?.contains(this) != true) {
                listeners?.add(this)
            }
        })

        viewModel?.error?.observe(getLifecycleOwner(), Observer {p ->
            progressLayout?.visibility = View.GONE
            listeners?.remove(this)
        })

        viewModel?.finish?.observe(getLifecycleOwner(), Observer {p ->
            progressLayout?.visibility = View.GONE
            listeners?.remove(this)
        })


        viewModel?.cancel?.observe(getLifecycleOwner(), Observer {
            progressLayout?.visibility = View.GONE
            listeners?.remove(this)
        })
    }

    @OnClick
    fun onProgressCancel() {
        viewModel?.cancelTask()
    }

    /**
     * Always reports true while registered, that is, while a save is showing progress.
     */
    override fun onBackPressed(): Boolean {
        return true
    }

}
