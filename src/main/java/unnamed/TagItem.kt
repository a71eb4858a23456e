package unnamed

/** A small coloured tag on a clip (an effect applied to it). */
class TagItem @JvmOverloads constructor(
    val text: String,
    val colorRes: Int = 0,
    value: Int = 0,
    margin: Array<Int?> = arrayOf(0, 0, 0, 0)
) : MarginSpec(value, margin)
