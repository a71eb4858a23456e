// Stand-in for dkzwm SmoothRefreshLayout's OnRefreshListener, which is not served; views implement it as onRefreshing or onRefreshBegin.
package unnamed

interface RefreshListener {
    fun onRefreshing() = onRefreshBegin()

    fun onRefreshBegin() {}

    fun onLoadingMore()
}
