// The refresh indicator of dkzwm SmoothRefreshLayout (stand-in, the library is not served) under the name some views use.
package unnamed

import me.dkzwm.widget.srl.indicator.IIndicator

typealias RefreshViewState = IIndicator
