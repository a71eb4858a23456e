/*
 * A menu item built from an inflated title, with a drawable above its text, and an inner view,
 * configured from XML attributes. Every constructor runs init, which reads the attributes into
 * fields and only then inflates the layout and applies those fields to the title. Later
 * assignments to text, textSize or textColor are not pushed to the title. Only setTopDrawable and
 * updateState change the children after construction.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.kwai.videoeditor.R

class CustomEditorMenuItemView : RelativeLayout {
    /**
     * Text, size and color hold defaults that an attribute can override. They take effect on the
     * title only during inflateViews.
     */
    var text: String = ""
    var textSize: Float = 10f
    var textColor: ColorStateList = ColorStateList.valueOf(Color.BLACK)
    private var topDrawable: Drawable? = null
    /**
     * Records whether the size attribute was given, so the default 10f is never applied to the
     * title.
     */
    private var textSizeSet = false
    var titleView: TextView? = null
    var innerView: View? = null

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        readAttributes(attrs, defStyle)

        inflateViews()
    }

    fun readAttributes(attrs: AttributeSet?, defStyle: Int) {
        // defStyle is passed as the default style attribute, with no default style resource.
        val a = context.obtainStyledAttributes(
                attrs, R.styleable.CustomEditorMenuItemView, defStyle, 0)

        // When the attribute is absent, textColor stays black.
        a.getColorStateList(R.styleable.CustomEditorMenuItemView_custom_menu_item_text_color)?.let {
            textColor = it
        }
        textSizeSet = a.hasValue(R.styleable.CustomEditorMenuItemView_custom_menu_item_text_size)
        // getDimension returns pixels, which is why the title later sets its size in px units.
        textSize = a.getDimension(R.styleable.CustomEditorMenuItemView_custom_menu_item_text_size, textSize)
        topDrawable = a.getDrawable(R.styleable.CustomEditorMenuItemView_custom_menu_item_top_drawable)

        a.getString(R.styleable.CustomEditorMenuItemView_custom_menu_item_text)?.let {
            text = it
        }

        // Recycled after every value has been read, because the TypedArray must not be used
        // afterwards.
        a.recycle()
    }

    fun setTopDrawable(drawable: Drawable) {
        topDrawable = drawable
        // Sets only the top slot and clears the other three. Before inflation titleView is null,
        // so the drawable is only stored.
        titleView?.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null)
        invalidate()
    }

    fun inflateViews() {
        // attachToRoot is true, so the layout's views become children of this RelativeLayout and
        // findViewById can reach them.
        LayoutInflater.from(context).inflate(R.layout.custom_editor_menu_item_view, this, true)
        titleView = findViewById(R.id.custom_editor_menu_view)
        innerView = findViewById(R.id.custom_editor_menu_inner_view)

        titleView?.let {
            it.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null)
            // Without the attribute the title keeps its own size.
            if (textSizeSet) it.setTextSize(TypedValue.COMPLEX_UNIT_PX, this@CustomEditorMenuItemView.textSize)
            it.setTextColor(textColor)
            it.text = text
        }
    }

    /**
     * Selection goes to both this view and the title, so state-list colors follow it. Both
     * backgrounds are replaced on every call.
     */
    fun updateState(selected: Boolean, innerBackgroundRes: Int, backgroundRes: Int) {
        isSelected = selected
        titleView?.isSelected = selected
        innerView?.setBackgroundResource(innerBackgroundRes)
        setBackgroundResource(backgroundRes)
    }
}
