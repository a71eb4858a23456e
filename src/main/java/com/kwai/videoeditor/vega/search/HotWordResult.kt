package com.kwai.videoeditor.vega.search

import java.io.Serializable

class HotWordResult(val result: Int, val data: List<HotWord>?) : Serializable
