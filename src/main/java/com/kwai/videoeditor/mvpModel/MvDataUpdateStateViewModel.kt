/*
 * Decides whether an update notice should show. The flag is true while loadingState is true and no
 * update prompt has been shown. Binding a repository starts one Rx chain that asks queryHasNewMsg,
 * then asks fetchHasNewMsg only if the answer is still false, and posts the result to loadingState
 * on the main thread. Each change of the flag is saved back through saveHasNewMsg.
 */
package com.kwai.videoeditor.mvpModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import unnamed.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions
import io.reactivex.rxkotlin.addTo
import unnamed.ErrorReporter
import unnamed.NewMsgRepository

class MvDataUpdateStateViewModel : ViewModel() {
    private var repository: NewMsgRepository? = null

    private val disposables = CompositeDisposable()
    private val loadingState = MutableLiveData<Boolean>(false)
    private val updatePromptState = MutableLiveData<Boolean>(false)

    private val needShowUpdateFlag = lazy {
        MediatorLiveData<Boolean>().apply {
            addSource(loadingState) {
                // For example, if loadingState turns true while the prompt is false, this gives
                // true; if the prompt later turns true, the other source sets it to false.
                value = it && updatePromptState.value == false
            }
            addSource(updatePromptState) {
                value = !it && loadingState.value == true
            }
        }
    }

    fun showUpdatePrompt() {
        updatePromptState.value = true
    }

    fun bindRepository(repository: NewMsgRepository) {
        // Only the first call binds, and later calls are ignored.
        if (this@MvDataUpdateStateViewModel.repository == null) {
            this@MvDataUpdateStateViewModel.repository = repository

            // Seeded from the current loading state, which starts false, so the first query runs.
            Observable.just(loadingState.value ?: false)
                .flatMap {
                    gateOnUpdatePrompt(it, repository.queryHasNewMsg())
                }
                .flatMap {
                    gateOnUpdatePrompt(it, repository.fetchHasNewMsg())
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        loadingState.value = it
                    },
                    {
                        ErrorReporter.report("", 42, it)
                        loadingState.value = false
                    })
                .addTo(disposables)

            // Calling the getter creates the lazy mediator. observeForever keeps it active,
            // because it would not follow its sources otherwise.
            getNeedShowUpdateFlag().observeForever {
                this@MvDataUpdateStateViewModel.repository?.saveHasNewMsg(it)
                repository.saveHasNewMsg(it)
                    .subscribe(Functions.emptyConsumer(), ErrorReporter.errorConsumer("", 47))
            }
        }
    }

    fun getNeedShowUpdateFlag(): LiveData<Boolean> = needShowUpdateFlag.value

    // Only query the next source while no value is known yet and no update prompt was shown
    private fun gateOnUpdatePrompt(value: Boolean, upstream: Observable<Boolean>): Observable<Boolean> =
        if (!value && updatePromptState.value != true) {
            // Errors from either source become false, so the chain goes on.
            upstream.onErrorReturn {
                false
            }
        } else {
            // Once true is known or the prompt has been shown, the next source is not subscribed.
            Observable.just(value)
        }

    override fun onCleared() {
        super.onCleared()
        // Stops a chain that is still running when the view model is cleared.
        disposables.dispose()
    }

}
