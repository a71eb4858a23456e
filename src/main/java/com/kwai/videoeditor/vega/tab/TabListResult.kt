package com.kwai.videoeditor.vega.tab

import java.io.Serializable

class TabListResult(val result: Int, val data: List<TabBean>?) : Serializable
