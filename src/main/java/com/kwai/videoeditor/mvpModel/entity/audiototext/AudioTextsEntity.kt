package com.kwai.videoeditor.mvpModel.entity.audiototext

class AudioTextsEntity {
    class AudioTextEntity
}
