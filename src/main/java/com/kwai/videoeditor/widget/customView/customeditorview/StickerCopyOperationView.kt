/*
 * A sticker operation view whose left-bottom corner button copies the sticker. It creates the copy
 * button from a drawable, keeps it so it can be shown or hidden later, and passes copy presses to
 * a listener unless they come too fast.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import com.kwai.videoeditor.R
import unnamed.ClickFilter

class StickerCopyOperationView @JvmOverloads constructor(context: Context,
                                                         attrs: AttributeSet? = null) : StickerOperationView(context, attrs) {

    private var copyDrawable: OperationButton? = null;
    private var copyListener: CopyListener? = null;

    interface CopyListener {
        fun onCopy()
    }

    /**
     * Keeps the button in copyDrawable; if the drawable cannot be loaded, the previous value is
     * returned, which is null before the first successful load.
     */
    override fun createCopyDrawable(): OperationButton? {
        val drawable = ResourcesCompat.getDrawable(context.resources, R.drawable.operate_copy, null)
        if (drawable != null) {
            copyDrawable = OperationButton(drawable)
        }
        return copyDrawable;
    }

    override fun onCopyOperate(operateValue: OperateValue) {
        // The listener is called only when ClickFilter.isFastClick returns false for this view.
        if (!ClickFilter.isFastClick(this)) {
            copyListener?.onCopy()
        }
    }

    fun setCopyBtnVisibility(visible: Boolean) {
        // Showing has no effect until createCopyDrawable has stored a button, because copyDrawable
        // is null before then.
        setLeftBottomBtnDrawable(if (visible) copyDrawable else null);
    }

    fun setCopyListener(listener: CopyListener) {
        copyListener = listener
    }

}
