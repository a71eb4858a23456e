package com.kwai.videoeditor.vega.tab

typealias RxBus = unnamed.RxBus
