// Stand-in for dkzwm SmoothRefreshLayout's IIndicator under the short member names some views call; the library is not served.
package unnamed

import me.dkzwm.widget.srl.indicator.IIndicator

interface gsa : IIndicator {
    fun x(): Boolean = hasTouched()
    fun s(): Int = getCurrentPos()
    fun h(): Int = getOffsetToRefresh()
}
