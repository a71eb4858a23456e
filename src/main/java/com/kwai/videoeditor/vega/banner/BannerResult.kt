package com.kwai.videoeditor.vega.banner

import java.io.Serializable

class BannerResult(val result: Int, val data: List<BannerBean>?) : Serializable
