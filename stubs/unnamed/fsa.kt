// Stand-in for dkzwm SmoothRefreshLayout's IRefreshView under the short member names some views implement; the library is not served.
package unnamed

import me.dkzwm.widget.srl.SmoothRefreshLayout
import me.dkzwm.widget.srl.extra.IRefreshView

interface fsa<T : gsa> : IRefreshView<T> {
    fun a(smoothRefreshLayout: SmoothRefreshLayout?, b: Byte, indicator: T)
    fun a(smoothRefreshLayout: SmoothRefreshLayout?)
    fun b(smoothRefreshLayout: SmoothRefreshLayout?)
    fun a(smoothRefreshLayout: SmoothRefreshLayout?, success: Boolean)
    fun a(smoothRefreshLayout: SmoothRefreshLayout?, indicator: T)
    fun b(smoothRefreshLayout: SmoothRefreshLayout?, b: Byte, indicator: T)
    fun b(smoothRefreshLayout: SmoothRefreshLayout?, indicator: T)

    override fun onStatusChanged(layout: SmoothRefreshLayout?, status: Byte, indicator: T) = a(layout, status, indicator)
    override fun onReset(layout: SmoothRefreshLayout?) = a(layout)
    override fun onRefresh(layout: SmoothRefreshLayout?) = b(layout)
    override fun onRefreshComplete(layout: SmoothRefreshLayout?, isSuccessful: Boolean) = a(layout, isSuccessful)
    override fun onRefreshBegin(layout: SmoothRefreshLayout?, indicator: T) = a(layout, indicator)
    override fun onMove(layout: SmoothRefreshLayout?, status: Byte, indicator: T) = b(layout, status, indicator)
    override fun onFinish(layout: SmoothRefreshLayout?, indicator: T) = b(layout, indicator)
}
