package com.kwai.videoeditor.mvpModel.entity.resOnline

/** A plain background colour the server offers; [value] is a colour string such as "#FF000000". */
class PureColor(var value: String = "")
