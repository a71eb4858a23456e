// dkzwm SmoothRefreshLayout's IRefreshView (stand-in, the library is not served) under the name some views use.
package unnamed

typealias RefreshView<T> = me.dkzwm.widget.srl.extra.IRefreshView<T>
