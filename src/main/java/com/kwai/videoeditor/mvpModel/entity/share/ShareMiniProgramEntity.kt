package com.kwai.videoeditor.mvpModel.entity.share

/** What a mini-program share sends; MiniProgramShare hands it on as it is. */
class ShareMiniProgramEntity
