package unnamed

import android.view.View

/** An entry of the editor's shortcut menu: icon, title and what a tap does; tipsKey names its "new" tip. */
class ShortcutMenuItem(
    val iconRes: Int,
    val title: String?,
    val listener: View.OnClickListener?,
    var isSelected: Boolean = false,
    val tipsKey: String? = null
) {
    var isEnabled: Boolean = true

    constructor(iconRes: Int, title: CharSequence?, listener: View.OnClickListener?, isSelected: Boolean, tipsKeys: String?) :
        this(iconRes, title?.toString(), listener, isSelected, tipsKey = tipsKeys)

    fun isEnable(): Boolean = isEnabled

    fun setChecked(checked: Boolean) {
        isSelected = checked
    }
}
