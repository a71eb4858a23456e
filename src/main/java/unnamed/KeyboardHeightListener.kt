package unnamed

/** Told the soft keyboard's height whenever it changes; the type is the screen orientation. */
interface KeyboardHeightListener {
    fun setKeyboardHeight(height: Int, keyboardHeightType: Int)
}
