/*
 * Base list view that ties a ListViewModel to the hosting Lifecycle and implements VegaCallback
 * with empty handlers that subclasses override. While attached to a window, it registers
 * changeObserver with the view model and registers itself with the lifecycle. Pause and resume
 * events are stored in lastEvent, and a change notification that arrives after a pause calls
 * onPaused.
 */
package com.kwai.vega.view

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import com.kwai.vega.datasource.VegaError
import unnamed.ListViewModel
import unnamed.VegaCallback
import unnamed.VegaItem

abstract class VegaView<T : VegaItem> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr), VegaCallback<T>, LifecycleObserver {

    var viewModel: ListViewModel<T>? = null
        /**
         * The renamed JVM accessors keep this property from clashing with the explicit
         * getViewModel and setViewModel methods.
         */
        @JvmName("currentViewModel") get
        @JvmName("assignViewModel") set
    /**
     * Starts as ON_DESTROY, so notifications that come before any pause or resume never call
     * onPaused.
     */
    private var lastEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY
    private var lifecycle: Lifecycle? = null
    private val changeObserver: Observer<Int> = Observer {
        if (lastEvent == Lifecycle.Event.ON_PAUSE) {
            onPaused()
        }
    }

    init {
        // The lifecycle comes from the context or, one level down, from the base of a
        // ContextThemeWrapper; otherwise pause and resume are never observed.
        lifecycle = when (context) {
            is LifecycleOwner -> {
                context.lifecycle
            }
            is ContextThemeWrapper -> {
                val baseContext = context.baseContext
                if (baseContext is LifecycleOwner) {
                    baseContext.lifecycle
                } else {
                    null
                }
            }
            else -> {
                null
            }
        }

    }

    fun getViewModel(): ListViewModel<T>? {
        return viewModel
    }

    @CallSuper
    open fun setViewModel(viewModel: ListViewModel<T>) {
        // When detached, registration waits for onAttachedToWindow, so the observer is not
        // registered twice.
        if (isAttachedToWindow) {
            this.viewModel?.unregister(changeObserver)
            viewModel.register(changeObserver)
        }
        this.viewModel = viewModel
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycle?.addObserver(this)
        viewModel?.register(changeObserver)
    }

    override fun onDetachedFromWindow() {
        // Removal mirrors onAttachedToWindow, so a detached view gets neither lifecycle events nor
        // change notifications.
        lifecycle?.removeObserver(this)
        viewModel?.unregister(changeObserver)
        super.onDetachedFromWindow()
    }

    @CallSuper
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {
        lastEvent = Lifecycle.Event.ON_PAUSE
    }

    @CallSuper
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {
        lastEvent = Lifecycle.Event.ON_RESUME
    }

    override fun onLoadStart() {
        //do nothing
    }

    override fun onError(error: VegaError) {
        //do nothing
    }

    override fun onDataLoaded(isLoadMore: Boolean, data: List<T>, noMoreData: Boolean) {
        //do nothing
    }

    open fun onPaused() {
        //do nothing
    }
}
