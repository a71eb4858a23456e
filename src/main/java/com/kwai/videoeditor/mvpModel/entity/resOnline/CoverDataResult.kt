package com.kwai.videoeditor.mvpModel.entity.resOnline

/** The cover list as the server answers it. */
class CoverDataResult(var resourceList: List<CoverCategory> = emptyList())
