package com.kwai.videoeditor.mvpModel.entity.spark

import androidx.lifecycle.ViewModel
import io.reactivex.subjects.PublishSubject

/** Shared by the spark list pages: a template uploaded from the local page asks the submitted page to reload. */
class SparkListActivityViewModel : ViewModel() {
    val subject: PublishSubject<Unit> = PublishSubject.create()
}
