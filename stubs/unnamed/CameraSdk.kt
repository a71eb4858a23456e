// Stand-in for the vendor's camera SDK, which is not served: it starts, with no camera behind it.
package unnamed

import android.content.Context

class CameraSdk private constructor() {
    var context: Context? = null
        private set

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    companion object {
        private val instance = CameraSdk()

        fun getInstance(): CameraSdk = instance
    }
}
