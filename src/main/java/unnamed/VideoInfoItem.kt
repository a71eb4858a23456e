package unnamed

/** An icon with a short text at the left end of a marker's body (duration, mute ...). */
class VideoInfoItem @JvmOverloads constructor(
    val text: String,
    val iconRes: Int = 0,
    value: Int = 0,
    margin: Array<Int?> = arrayOf(0, 0, 0, 0)
) : MarginSpec(value, margin)
