/*
 * One material entry sent with a creator tag request.
 */
package com.kwai.videoeditor.mvpModel.entity.export

class IPParamData(val type: String, val url: String, val extra: String)
