package com.kwai.videoeditor.mvpModel.manager

import com.kwai.videoeditor.models.editors.VideoEditor
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable

/** The project operations the editor performs, as they happen. */
fun VideoEditor.getActionObservable(): Observable<VideoEditor.OperationAction> = observeOperationActions()

fun VideoEditor.getActionFlowable(): Flowable<VideoEditor.OperationAction> =
    getActionObservable().toFlowable(BackpressureStrategy.LATEST)

@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun VideoEditor.observeOperations(): Observable<VideoEditor.OperationAction> = getActionObservable()

@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun VideoEditor.observableAction(): Observable<VideoEditor.OperationAction> = getActionObservable()

/** Appends the selected trailer to the project; true once it is there. */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun VideoEditor.addTrailer(): Observable<Boolean> = addTrailer()
