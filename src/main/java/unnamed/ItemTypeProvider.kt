/*
 * Reports how many items a list has and each position's view type.
 */
package unnamed

interface ItemTypeProvider {
    fun getItemCount(): Int

    fun getItemViewType(position: Int): Int
}
