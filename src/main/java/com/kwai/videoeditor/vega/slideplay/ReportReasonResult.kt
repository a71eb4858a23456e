package com.kwai.videoeditor.vega.slideplay

import java.io.Serializable

class ReportReasonResult(val result: Int, val data: List<String>?) : Serializable
