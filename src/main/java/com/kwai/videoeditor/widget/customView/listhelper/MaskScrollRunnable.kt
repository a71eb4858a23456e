/*
 * Posted to scroll group zero of the helper's adapter to an index.
 */
package com.kwai.videoeditor.widget.customView.listhelper

class MaskScrollRunnable(private val index:Int, private val helper: MaskListHelper, id: Int) : Runnable {
    override fun run() {
        helper.adapter.scrollToItem(0, index)
    }

}
