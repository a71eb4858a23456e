package com.kwai.videoeditor.mvpModel.entity.audiototext

class AudioKeyEntity
