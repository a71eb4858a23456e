package com.kwai.videoeditor.mvpModel.entity

class ExportTips
