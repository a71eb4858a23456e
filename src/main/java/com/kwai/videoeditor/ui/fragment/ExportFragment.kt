/*
 * Inflates the export layout and runs two presenters on it, ExportFragmentPresenter and a
 * SharePresenter labelled "export". Both are added to one BasePresenter group, created on the
 * view, then bound with a map holding the project holder, the host activity's progress view model,
 * its back-press listeners and the ShareData. The group is created when the view is and destroyed
 * when it goes.
 */
package com.kwai.videoeditor.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.ExportActivity
import com.kwai.videoeditor.mvpModel.entity.cameracomplete.ShareData
import com.kwai.videoeditor.mvpPresenter.editorpresenter.export.ExportFragmentPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.export.SharePresenter
import unnamed.BasePresenter
import unnamed.ProjectHolder

/** The export screen's content: progress while ExportService renders, then the result and its share row. */
class ExportFragment : Fragment() {

    private val presenter = BasePresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_export, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only an ExportActivity may host this fragment; the cast throws otherwise, and the
        // project, view model and listeners all come from it.
        val host = activity as ExportActivity
        val project = host.exportProject.videoProject
        val shareData = ShareData(project)
        presenter.add(ExportFragmentPresenter(this))
        // The same ShareData instance is passed here and in the bound map, so both hold one
        // object.
        presenter.add(SharePresenter(this, "export", shareData, null, null))
        presenter.create(view)
        presenter.bind(this, mapOf(
            "exportData" to ProjectHolder(project),
            "progressViewModel" to host.progressViewModel,
            "listeners" to host.backPressListeners,
            "shareData" to shareData
        ))
    }

    override fun onDestroyView() {
        // Presenters are torn down before super.onDestroyView, while the views they were created
        // on are still attached.
        presenter.destroy()
        super.onDestroyView()
    }
}
