package com.kwai.videoeditor.mvpModel.entity.uploadvideo

class UploadTokenEntity
