/*
 * Binds beauty options into the effect list. Position 0 is a fixed "none" entry with a built-in
 * icon, and later positions take their icon from the entity's iconPath. Selected state comes from
 * the base adapter's getSelectedPosition. The base onBindViewHolder runs only after this class has
 * set up the icon, label and reset views.
 */
package com.kwai.videoeditor.ui.adapter.cameraadapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.bumptech.glide.Glide
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.effects.BeautyEntity
import unnamed.AppInstallUtil

/**
 * 美颜adapter
 */
class CameraBeautyAdapter(context: Context, listener: EffectAdapter.ItemClickListener<BeautyEntity>?, val level: AdapterFrom = AdapterFrom.Editor):
    EffectAdapter<BeautyEntity>(context, listener), EffectItemDecoration.DecorationCallback {


    override fun getLayoutId() = R.layout.item_beauty_image_text_vertical_layout

    @SuppressLint("ResourceType")
    override fun onBindViewHolder(holder: EffectAdapterViewHolder, position: Int) {
        val holderPos = holder.adapterPosition
        val item = getDataList()[holderPos]
        // Position 0 always shows the fixed none icon. The Glide image view is cleared and hidden
        // so that a recycled holder does not keep a picture it loaded earlier.
        if(position == 0){
            Glide.with(getContext()).clear(holder.imageView)
            holder.iconView.visibility =View.VISIBLE
            holder.imageView.visibility = View.GONE
            // level defaults to Editor. Any other level, such as Camera, switches the icon to
            // drawable level 1, removes its background and applies the selectable title colour
            // list.
            if(level != AdapterFrom.Editor){
                holder.iconView.setImageLevel(1)
                holder.iconView.setBackgroundResource(0)
                val textColors =  holder.textView.resources.getColorStateList(R.drawable.color_editor_beauty_title)
                holder.textView.setTextColor(textColors)
            }else{
                holder.iconView.setImageLevel(0)
            }

            holder.iconView.setImageResource(R.drawable.icon_beauty_none_bg)
            holder.iconView.isSelected = (holderPos == getSelectedPosition())
        }else{
            Glide.with(getContext()).clear(holder.imageView)

            if(level != AdapterFrom.Editor){
                holder.iconView.setImageLevel(1)
                holder.iconView.setBackgroundResource(0)
                val textColors =  holder.textView.resources.getColorStateList(R.drawable.color_editor_beauty_title)
                holder.textView.setTextColor(textColors)
            }else{
                holder.iconView.setImageLevel(0)
            }

            // The icon id is resolved from iconPath through AppInstallUtil, with
            // icon_beauty_bright passed as the default resource id.
            holder.iconView.setImageResource(AppInstallUtil.getDrawableResId(getContext(), item.iconPath, R.drawable.icon_beauty_bright))
            holder.iconView.visibility =View.VISIBLE
            holder.imageView.visibility = View.GONE
        }

        // only the third item shows this view; it is enabled once the selection is past the second item
        if(holderPos ==2){
            holder.resetView.isEnabled = getSelectedPosition()>1
            holder.resetView.visibility = View.VISIBLE
        }else{
            holder.resetView.visibility = View.INVISIBLE
        }
        holder.textView.text = item.nameKey
        // Icon and label take the same selected flag, so the state-list drawable and the colour
        // list switch together.
        holder.iconView.isSelected = (holderPos == getSelectedPosition())
        holder.textView.isSelected = (holderPos == getSelectedPosition())

        super.onBindViewHolder(holder, position)
    }


    /**
     * Only the item at position 1 gets the item decoration. EffectItemDecoration asks through this
     * callback for each position.
     */
    override fun shouldDecorate(position: Int):Boolean {
        return position == 1
    }

    enum class AdapterFrom {
        Camera,
        Editor
    }

}
