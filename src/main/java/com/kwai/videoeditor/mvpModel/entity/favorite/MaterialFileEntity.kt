/*
 * Declares a class that has no members.
 */
package com.kwai.videoeditor.mvpModel.entity.favorite

class MaterialFileEntity
