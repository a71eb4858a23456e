package com.kwai.videoeditor.mvpModel.entity

import androidx.lifecycle.ViewModel

/** Share state of a draft's action sheet, kept across its recreation. */
class ShareViewModel : ViewModel()
