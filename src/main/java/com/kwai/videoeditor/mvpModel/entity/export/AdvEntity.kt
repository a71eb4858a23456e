package com.kwai.videoeditor.mvpModel.entity.export

/**
 * One banner the export page may show: its picture, where a tap goes ([bannerJumpType] with
 * [jumpParams]; the backup pair when that fails) and the address told of the tap.
 */
class AdvEntity(
    val bannerId: Long? = null,
    val coverUrl: String? = null,
    val bannerJumpType: Int? = null,
    val jumpParams: String? = null,
    val bannerJumpTypeBackup: Int? = null,
    val jumpParamsBackup: String? = null,
    val adClickCallback: String? = null
)
