package unnamed

/** A text label drawn at the right end of a marker's body (speed, volume, filter name ...). */
class LabelItem @JvmOverloads constructor(
    val text: String,
    value: Int = 0,
    margin: Array<Int?> = arrayOf(0, 0, 0, 0)
) : MarginSpec(value, margin)
