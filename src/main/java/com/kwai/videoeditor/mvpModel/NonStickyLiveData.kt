package com.kwai.videoeditor.mvpModel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A MutableLiveData that does not have sticky notification behaviour,<br>
 * which means an new registered observers won't receive event which received before.
 *
 * @param T Value type
 */
class NonStickyLiveData<T> : MutableLiveData<T>() {

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        observer as NonStickyObserver<T>
        observer.observing = true
        super.observe(owner, observer)
        observer.observing = false
    }
}
