/*
 * A click listener that does nothing, so taps on the view have no effect.
 */
package unnamed

import android.view.View

object IgnoreClickListener : View.OnClickListener{
    override fun onClick(v: View?){
        // 只是用来拦截点击事件
    }
}
