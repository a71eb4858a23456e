/*
 * Creates one Retrofit TemplateService lazily, under a lock, and returns it from both properties.
 */
package com.kwai.videoeditor.vega.manager

import unnamed.RetrofitService
import unnamed.TemplateService

object TemplateRetrofit {
    val templateService: TemplateService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RetrofitService.getRetrofit().create(TemplateService::class.java)
    }

    val service: TemplateService
        get() = templateService
}
