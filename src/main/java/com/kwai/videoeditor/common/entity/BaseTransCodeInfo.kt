package com.kwai.videoeditor.common.entity

/** What a transcode task makes: the files it writes, one per output. */
abstract class BaseTransCodeInfo(val outPutPathList: List<String>)
