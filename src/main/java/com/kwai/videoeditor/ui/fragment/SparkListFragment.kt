/*
 * Shows one of two spark lists, chosen by the SparkType passed to newInstance: EXPORTED gets a
 * template list presenter and SUBMITTED a submitted presenter. The presenter is created on the
 * view, bound with the activity-scoped view model, and unbound and destroyed when the view goes
 * away.
 */
package com.kwai.videoeditor.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.spark.SparkListActivityViewModel
import com.kwai.videoeditor.mvpPresenter.SparkSubmittedPresenter
import com.kwai.videoeditor.mvpPresenter.SparkTemplateListPresenter

import unnamed.BasePresenter

class SparkListFragment : Fragment() {

    enum class SparkType {
        EXPORTED,
        SUBMITTED
    }

    var sparkType: SparkType? = null

    private var presenter: BasePresenter? = null

    private var viewModel: SparkListActivityViewModel? = null

    companion object {
        /**
         * The type is stored in the arguments bundle so it survives fragment recreation;
         * onViewCreated reads it back.
         */
        fun newInstance(type: SparkType): SparkListFragment {
            return SparkListFragment().apply {
                val arg = Bundle()
                arg.putSerializable("type", type)
                arguments = arg
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_spark_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unbind runs before destroy, reversing the create-then-bind order in onViewCreated.
        presenter?.let {
            it?.unbind()
            it.destroy()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so every list in that activity shares one view model instance;
        // the fragment must be attached here.
        viewModel = ViewModelProviders.of(activity!!).get(SparkListActivityViewModel::class.java)
        val type = arguments?.getSerializable("type")
        // The arguments must hold a SparkType under "type" or this cast fails, so create instances
        // through newInstance.
        sparkType = type as SparkType
        if (sparkType == SparkType.EXPORTED) {
            presenter = SparkTemplateListPresenter()
        } else if (sparkType == SparkType.SUBMITTED) {
            presenter = SparkSubmittedPresenter()
        }
        presenter?.let {
            // create must run before bind; the presenter receives the view model under the
            // "viewModel" key.
            it?.create(view)
            it.bind(this, mapOf("viewModel" to viewModel))
        }

    }


}
