/*
 * Shows subtitle type choices as cards three to a row, each sized from the screen width when the
 * adapter is built. updateItems copies in the items and the selected index and redraws the list.
 * Each bind first queues a layout adjustment, then styles the card as enabled or disabled and sets
 * its checkbox from AutoSubtitleSelection. Tapping an enabled card flips its checkbox and reports
 * the position to the callback; the selected index here changes only through updateItems.
 */
package com.kwai.videoeditor.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.CompoundButtonCompat
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.R
import unnamed.AutoSubtitleSelection
import unnamed.DeviceIdProvider
import unnamed.SelectItemCallback
import unnamed.SubtitleType
import unnamed.VideoEditorApplication

class AutoSubtitleTypeAdapter(private val selectItemCallback: SelectItemCallback) :
    RecyclerView.Adapter<AutoSubtitleTypeAdapter.TypeViewHolder>() {
    private val items = ArrayList<SubtitleType>()
    private var selectedIndex = 0
    private var itemSpacing = 0f
    private var sideMargin = 0f
    private var itemGap = 0f
    private var itemWidth = 0f
    private var itemHeight = 0f

    /**
     * Card sizes are computed once from the application context, so they follow the screen width
     * at construction time.
     */
    init {
        itemSpacing = VideoEditorApplication.getContext().resources.getDimension(R.dimen.dp_3)
        sideMargin = VideoEditorApplication.getContext().resources.getDimension(R.dimen.dp_15)
        itemGap = VideoEditorApplication.getContext().resources.getDimension(R.dimen.sound_distinguish_chose_item_gap)
        val screenWidth = DeviceIdProvider.getScreenWidth(VideoEditorApplication.getContext())
        // Three cards share the width minus two gaps and two side margins; with a 1080 px screen,
        // 20 px gaps and 45 px margins, the width is (1080 - 40 - 90) / 3 ≈ 316.67 px, and
        // dividing by 54/55 gives a height of about 322.53 px.
        itemWidth = (screenWidth - 2 * itemGap - 2 * sideMargin) / 3
        val ratio = 54f / 55
        itemHeight = itemWidth / ratio
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Copies the entries into its own list, so later edits to the caller's list do not affect the
     * adapter.
     */
    fun updateItems(list: ArrayList<SubtitleType>, selectIndex: Int) {
        this.items.clear()
        this.items.addAll(list)
        this.selectedIndex = selectIndex
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypeViewHolder {
        return TypeViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_auto_subtitle_type, parent, false)
        )
    }

    override fun onBindViewHolder(holder: TypeViewHolder, position: Int) {
        // Runs before bind on every bind, so each reused holder gets its sizes and margins
        // recomputed.
        holder.adjustLayout()
        holder.bind(position)
    }

    inner class TypeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootView: RelativeLayout = view.findViewById<View>(com.zone.max.R.id.root_view) as RelativeLayout
        val title: TextView = view.findViewById(R.id.subtitle_type_title)
        val tipsView: TextView = view.findViewById(R.id.subtitle_type_tips)
        val selectIcon: CheckBox = view.findViewById(R.id.subtitle_select_icon)
        /**
         * Captured when the holder is created, before any disabled drawable is set, so enabled
         * cards can restore the normal checkbox look after recycling.
         */
        private val normalButtonDrawable = CompoundButtonCompat.getButtonDrawable(selectIcon)

        fun bind(position: Int) {
            title.paint.isFakeBoldText = true
            title.text = items[position].title
            tipsView.text = items[position].tips
            selectIcon.isChecked = AutoSubtitleSelection.isSelected(position, selectedIndex)
            val enabled = items[position].enabled
            rootView.isEnabled = enabled
            rootView.isClickable = enabled
            if (enabled) {
                rootView.setBackgroundResource(R.drawable.bg_auto_subtitle_type_item_check)
                selectIcon.setButtonDrawable(normalButtonDrawable)
                title.setTextColor(VideoEditorApplication.getContext().resources.getColor(R.color.color_white_90))
                tipsView.setTextColor(VideoEditorApplication.getContext().resources.getColor(R.color.color_white_60))
                rootView.setOnClickListener {
                    selectIcon.isChecked = !selectIcon.isChecked
                    // The position is captured at bind time, and the checkbox is flipped locally
                    // before the callback runs.
                    selectItemCallback.onItemSelected(position)
                }
            } else {
                rootView.setBackgroundResource(R.drawable.bg_auto_subtitle_type_item_uncheck)
                title.setTextColor(VideoEditorApplication.getContext().resources.getColor(R.color.color_white_30))
                tipsView.setTextColor(VideoEditorApplication.getContext().resources.getColor(R.color.color_white_30))
                selectIcon.setButtonDrawable(R.drawable.subtitle_recognition_disable_check_box)
            }
        }

        fun adjustLayout() {
            // Posted so it runs after the views are measured; read earlier, the tips, title and
            // checkbox heights used below could still be zero.
            rootView.post {
                val rootLp = rootView.layoutParams
                // Adding 0.5 before truncating rounds to the nearest pixel, so 322.53 becomes 323
                // and 316.67 becomes 317.
                val rootHeight = (itemHeight + 0.5).toInt()
                rootLp?.width = (itemWidth + 0.5).toInt()
                rootLp?.height = rootHeight
                rootView.layoutParams = rootLp

                val tipsLp = tipsView.layoutParams as RelativeLayout.LayoutParams
                val tipsHeight = tipsView.height
                tipsLp.addRule(RelativeLayout.CENTER_HORIZONTAL)
                // The division is done on integers before conversion; with a root of 323 and tips
                // 40 tall, (323 - 40) / 2 gives 141, and a spacing of 9 puts the tips at 132.
                val tipsTopMargin = ((rootHeight - tipsHeight) / 2).toFloat()
                tipsLp.topMargin = (tipsTopMargin - itemSpacing).toInt()
                tipsView.layoutParams = tipsLp

                val titleLp = title.layoutParams as RelativeLayout.LayoutParams
                titleLp.addRule(RelativeLayout.CENTER_HORIZONTAL)
                // Places the title three quarters of the way down the space above the tips; a 50
                // px title gives (132 - 50) * 3 / 4 = 61 with integer division.
                titleLp.topMargin = (tipsLp.topMargin - title.height) * 3 / 4
                title.layoutParams = titleLp

                val checkLp = selectIcon.layoutParams as RelativeLayout.LayoutParams
                checkLp.addRule(RelativeLayout.CENTER_HORIZONTAL)
                checkLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                // Uses the tips margin before the spacing was subtracted; a 60 px checkbox gives
                // (141 + 9 - 60) * 3 / 5 = 54.
                checkLp.bottomMargin =
                    ((tipsTopMargin + itemSpacing - selectIcon.height) * 3 / 5).toInt()
                selectIcon.layoutParams = checkLp
            }
        }
    }

    companion object
}
