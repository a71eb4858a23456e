package com.kwai.videoeditor.mvpModel.entity

import android.content.Context
import io.reactivex.Observable

/** The tips shown before the server's arrive: none, so the switcher waits for the server's. */
fun getInitTips(context: Context?): Observable<ExportTips> = Observable.just(ExportTips())
