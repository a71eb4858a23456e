package unnamed

/** Whether a sticker belongs to a group of sub-assets (0 = a sticker on its own), which cannot be copied alone. */
object VideoAnimatedSubAssetGroupTypeUtil {
    const val GROUP_TYPE_NONE = 0

    fun isGroupType(groupType: Int): Boolean = groupType != GROUP_TYPE_NONE
}
