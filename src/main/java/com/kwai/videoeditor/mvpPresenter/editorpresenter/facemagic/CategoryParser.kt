/*
 * Mapping step for the category fetch that turns the raw response string into category entities
 * through BeautyDataRepository.parseFaceMagicCategories.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.facemagic

import com.kwai.videoeditor.mvpModel.entity.facemagic.FaceMagicCategoryEntity
import unnamed.BeautyDataRepository
import unnamed.Function

object CategoryParser : Function<String, List<FaceMagicCategoryEntity?>> {
    override fun apply(str: String): List<FaceMagicCategoryEntity?> = BeautyDataRepository.parseFaceMagicCategories(str)
}
