/*
 * Exposes the editor's operation-action streams as top-level functions, each passing straight
 * through to VideoEditor.
 */
package com.kwai.videoeditor.mvpModel.manager

import com.kwai.videoeditor.models.editors.VideoEditor
import io.reactivex.Observable

/** The editor's stream of finished operations. */
fun operationActions(editor: VideoEditor): Observable<VideoEditor.OperationAction> = editor.operationActions()

/**
 * Passes through observeOperationActions, not operationActions.
 */
fun observeOperationActions(editor: VideoEditor): Observable<VideoEditor.OperationAction> = editor.observeOperationActions()
