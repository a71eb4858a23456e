package com.kwai.videoeditor.vega.collection

import java.io.Serializable

class Extra(val useCount: Long?) : Serializable
