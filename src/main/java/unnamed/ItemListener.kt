/*
 * List callbacks: clicks and onMoreClick pass the view holder, while selection and onDownload pass
 * the item itself.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView

interface ItemListener<I> {
    fun onItemClick(position: Int, holder: RecyclerView.ViewHolder)

    fun onItemSelected(position: Int, item: I)

    fun onDownload(type: Int, position: Int, item: I)

    fun onMoreClick(position: Int, holder: RecyclerView.ViewHolder)
}
