package unnamed

import com.velbeno.gifshow.widget.popup.KwaiBubbleOption

/**
 * How a bubble is shown: its options (the one at [optionIndex] applies, else [fallbackOption]) and
 * its key, which groups bubbles of one kind.
 */
class BubbleBuilder(
    private val key: Key?,
    val optionList: List<KwaiBubbleOption>? = null,
    val optionIndex: Int = -1,
    val fallbackOption: KwaiBubbleOption? = null
) {
    data class Key(val name: String, val cancelable: Boolean = true)

    fun getKey(): Key? = key

    override fun toString(): String = "BubbleBuilder(key=$key, optionIndex=$optionIndex)"

    companion object {
        @JvmStatic
        fun getDefaultOption(item: BubbleItem): KwaiBubbleOption = KwaiBubbleOption()
    }
}
