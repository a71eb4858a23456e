package com.kwai.videoeditor.mvpPresenter

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import unnamed.BasePresenter

/**
 * A presenter that lives in a fragment: bindFragment binds it (and its children) with the
 * fragment, and it hears the fragment's resume and pause.
 */
open class FragmentPresenter(@get:JvmName("fragment") val fragment: Fragment) : BasePresenter() {

    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> if (isBound) onResume()
            Lifecycle.Event.ON_PAUSE -> if (isBound) onPause()
            else -> {
            }
        }
    }

    init {
        fragment.lifecycle.addObserver(lifecycleObserver)
    }

    fun getFragment(): Fragment = fragment

    fun bindFragment(fragment: Fragment) {
        bind(fragment)
    }

    open fun onResume() {
    }

    open fun onPause() {
    }

    override fun onDestroy() {
        super.onDestroy()
        fragment.lifecycle.removeObserver(lifecycleObserver)
    }
}
