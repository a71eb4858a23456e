package com.kwai.videoeditor.mvpModel.network

/** A server answer that carries no data. */
class EmptyResponse
