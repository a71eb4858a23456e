package com.kwai.videoeditor.mvpModel.manager.westeros

import android.app.Activity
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
    }
}
