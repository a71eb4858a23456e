/*
 * Sends the analytics of the sticker, subtitle, effect and face-magic panels, and every public
 * method goes through report. report turns each parameter value into text and hands the event name
 * and map to Analytics.logEvent. Several names are overloaded, and Kotlin's overload resolution
 * picks a version by argument types. Calls with String ids and Int categories pick the
 * sticker_animation events, while other types pick the track_effect events. For example,
 * reportStickerShow("7", "r") sends sticker_animation_show, but reportStickerShow(7L, "r") sends
 * track_effect_show.
 */
package unnamed

/**
 * Analytics events of the sticker, subtitle, effect and face-magic panels. Values are sent as text.
 */
object StickerReporter {

    /**
     * Each value becomes its toString, and null becomes an empty string, so category 3 is sent as
     * "3". associate keeps parameter order, and a repeated key would keep its last value.
     */
    private fun report(event: String, vararg params: kotlin.Pair<String, Any?>) {
        Analytics.logEvent(event, params.associate { it.first to (it.second?.toString() ?: "") })
    }

    /**
     * With no arguments this picks the menu event; the three-argument overload sends the item
     * click event.
     */
    fun reportClick() = report("sticker_menu_click")

    /**
     * Ids, type and category can be of any type and are sent as their text.
     */
    fun reportClick(resourceId: Any?, resourceType: Any?, category: Any?) =
        report("sticker_click", "resource_id" to resourceId, "resource_type" to resourceType, "category" to category)

    fun reportCopy(resourceId: Any?, resourceType: Any?, category: Any?) =
        report("sticker_copy", "resource_id" to resourceId, "resource_type" to resourceType, "category" to category)

    fun reportDelete(resourceId: Any?, resourceType: Any?) =
        report("sticker_delete", "resource_id" to resourceId, "resource_type" to resourceType)

    fun reportSubtitleClick() = report("subtitle_click")

    /**
     * Both ids must be String or null to pick this overload over the Any? version.
     */
    fun reportStickerShow(stickerId: String?, resourceId: String?) =
        report("sticker_animation_show", "sticker_id" to stickerId, "resource_id" to resourceId)

    /**
     * Needs an Int category; any other category type picks the track_effect_add overload.
     */
    fun reportStickerAdd(stickerId: String?, resourceId: String?, name: String?, animationId: Any?, category: Int) =
        report("sticker_animation_add", "sticker_id" to stickerId, "resource_id" to resourceId, "name" to name,
            "animation_id" to animationId, "category" to category)

    /**
     * The same String-and-Int rule picks this over the Any? track_effect_select version.
     */
    fun reportStickerSelect(stickerId: String?, resourceId: String?, category: Int) =
        report("sticker_animation_remove", "sticker_id" to stickerId, "resource_id" to resourceId, "category" to category)

    /**
     * The animation id must be an Int here, unlike reportStickerAdd, which takes any type.
     */
    fun reportStickerApply(stickerId: String?, resourceId: String?, name: String?, animationId: Int, category: Int) =
        report("sticker_animation_duration", "sticker_id" to stickerId, "resource_id" to resourceId, "name" to name,
            "animation_id" to animationId, "category" to category)

    /**
     * Sends the names of the in, out and compose animations in force when leaving the panel.
     */
    fun reportStickerBack(stickerId: String?, resourceId: String?, inName: String?, outName: String?, composeName: String?) =
        report("sticker_animation_confirm", "sticker_id" to stickerId, "resource_id" to resourceId, "in" to inName,
            "out" to outName, "compose" to composeName)

    fun reportSubtitleDelete() = report("subtitle_delete")

    fun reportAddStickerClick() = report("sticker_add_click")

    fun reportCustomStickerClick() = report("sticker_custom_click")

    fun reportAddMagicClick() = report("face_magic_add_click")

    fun reportAlbumListShow() = report("sticker_custom_album_show")

    /**
     * A null album name is sent as an empty string.
     */
    fun reportAlbumSelect(albumName: String?) = report("sticker_custom_album_select", "album" to albumName)

    fun reportTabSelected(tab: String?) = report("sticker_custom_tab_select", "tab" to tab)

    /**
     * The value sent for a picked custom sticker of [type].
     */
    fun getTypeIndex(type: Any): String = type.toString()

    /**
     * Takes the text that getTypeIndex gives for a sticker type.
     */
    fun reportStickerPicked(typeIndex: String?) = report("sticker_custom_pick", "type" to typeIndex)

    /**
     * The value sent for a sticker tab: its group name.
     */
    fun tabIndex(groupName: String): String = groupName

    /**
     * Sends the tab name, such as the text that tabIndex gives for a group.
     */
    fun reportEmptyTab(tab: String?) = report("sticker_tab_empty", "tab" to tab)

    /**
     * Any other argument type picks this overload.
     */
    fun reportStickerShow(stickerId: Any?, resourceId: Any?) =
        report("track_effect_show", "sticker_id" to stickerId, "resource_id" to resourceId)

    fun reportStickerSelect(stickerId: Any?, resourceId: Any?, category: Any?) =
        report("track_effect_select", "sticker_id" to stickerId, "resource_id" to resourceId, "category" to category)

    fun reportStickerAdd(stickerId: Any?, resourceId: Any?, name: Any?, effectId: Any?, page: Any?) =
        report("track_effect_add", "sticker_id" to stickerId, "resource_id" to resourceId, "name" to name, "effect_id" to effectId, "page" to page)

    fun reportStickerApply(stickerId: Any?, resourceId: Any?, name: Any?, effectId: Any?, page: Any?) =
        report("track_effect_apply", "sticker_id" to stickerId, "resource_id" to resourceId, "name" to name, "effect_id" to effectId, "page" to page)

    /**
     * The three effect arguments go out under the in_effect, out_effect and compose_effect keys.
     */
    fun reportStickerBack(stickerId: Any?, resourceId: Any?, inEffect: Any?, outEffect: Any?, composeEffect: Any?) =
        report("track_effect_back", "sticker_id" to stickerId, "resource_id" to resourceId, "in_effect" to inEffect, "out_effect" to outEffect, "compose_effect" to composeEffect)
}
