package unnamed

/**
 * What a caller of a rewarded video ad is told as the ad runs, kept under the caller's id.
 */
interface DownloadItem {
    fun onVideoPlayStart()

    fun onAdClicked()

    fun onRewardGranted()

    fun onPageClosed()
}
