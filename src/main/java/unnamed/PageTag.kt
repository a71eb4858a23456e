package unnamed

import android.app.Activity

/** Names the page a report comes from: its page name and the activity showing it. */
class PageTag private constructor(val pageName: String, val activityName: String) {

    class Builder {
        private var pageName = ""

        fun setPageName(name: String): Builder {
            pageName = name
            return this
        }

        fun build(activity: Activity): PageTag = PageTag(pageName, activity.javaClass.simpleName)
    }

    companion object {
        fun builder(): Builder = Builder()
    }
}
