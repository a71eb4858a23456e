/*
 * Holds one read-only flag, false unless set true when constructed.
 */
package com.kwai.videoeditor.mvpModel.entity

class TemplateNewMsg(val isNewMsg: Boolean = false)
