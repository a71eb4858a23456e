package unnamed

import java.io.Serializable

/** An entry of a pick list; viewType tells the list which row to show for it. */
open class BaseBean : PickItem(), Serializable {
    var viewType: Int = 0
}
