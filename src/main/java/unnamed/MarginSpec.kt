/*
 * Open base taking a value and a four-slot margin array, neither stored.
 */
package unnamed

import androidx.annotation.Size

open class MarginSpec(
    value: Int,
    @Size(4) margin: Array<Int?>
)
