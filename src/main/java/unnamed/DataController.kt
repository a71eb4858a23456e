package unnamed

import androidx.recyclerview.widget.RecyclerView

/** A page controller that also keeps the list view of each page it made. */
interface DataController<T, I> : PageController<T, I> {
    fun getPage(position: Int): RecyclerView?
}
