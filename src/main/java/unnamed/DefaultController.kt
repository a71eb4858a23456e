package unnamed

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Makes each page a grid list and keeps it by position. The pages get their items from an adapter
 * that the owner sets on them (see getPage).
 */
class DefaultController<T, I>(private val context: Context) : DataController<T, I> {
    private val pages = HashMap<Int, RecyclerView>()

    override fun getPage(position: Int): RecyclerView? = pages[position]

    override fun getCreator(position: Int): PageCreator<T> = object : PageCreator<T> {
        override fun createPage(context: Context): View {
            val page = RecyclerView(context)
            page.layoutManager = GridLayoutManager(context, 4)
            pages[position] = page
            return page
        }

        override fun bindPage(position: Int, data: T) {
        }
    }
}
