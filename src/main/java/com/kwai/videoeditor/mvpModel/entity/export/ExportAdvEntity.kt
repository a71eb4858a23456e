package com.kwai.videoeditor.mvpModel.entity.export

class ExportAdvEntity
