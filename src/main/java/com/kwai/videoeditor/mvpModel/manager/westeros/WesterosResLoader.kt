package com.kwai.videoeditor.mvpModel.manager.westeros

import android.app.Activity
import android.content.Context
import android.view.View
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import unnamed.EditorResManager
import java.io.File

/**
 * Face models for the Westeros camera effects. They are kept in the ylab folder; load emits the
 * model files present there.
 */
class WesterosResLoader {
    companion object {
        fun load(activity: Activity): Observable<List<File>> = Observable.fromCallable {
            File(EditorResManager.getYlabDirPath()).listFiles()?.filter { it.isFile } ?: emptyList()
        }.subscribeOn(Schedulers.io())

        /** Emits whether every named model file is in the ylab folder. */
        fun loadResources(context: Context, models: List<String>): Observable<Boolean> = Observable.fromCallable {
            val folder = File(EditorResManager.getYlabDirPath())
            models.all { File(folder, it).exists() }
        }.subscribeOn(Schedulers.io())

        /** There is no model server: the models are ready when they are in the ylab folder already. */
        fun downloadModels(context: Context, models: List<String>): Observable<Boolean> = loadResources(context, models)

        fun loadDependencies(context: Context, models: List<String>, container: View, retry: View.OnClickListener): Observable<Boolean> =
            loadResources(context, models)

        fun loadDepModels(context: Context, models: List<String>): Observable<Boolean> = loadResources(context, models)
    }
}
