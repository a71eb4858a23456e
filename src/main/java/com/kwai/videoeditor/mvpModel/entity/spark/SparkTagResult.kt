package com.kwai.videoeditor.mvpModel.entity.spark

class SparkTagResult
