/*
 * Holds one string of ids as given; nothing here splits or parses it.
 */
package com.kwai.videoeditor.mvpModel.entity

class TemplateIdsEntity(val ids: String)
