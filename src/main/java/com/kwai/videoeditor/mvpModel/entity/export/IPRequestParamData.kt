/*
 * Wraps all material entries of one creator tag request.
 */
package com.kwai.videoeditor.mvpModel.entity.export

class IPRequestParamData(val params: List<IPParamData>)
