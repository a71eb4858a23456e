/*
 * A click listener that does nothing; registering it makes a view consume taps.
 */
package unnamed

import android.view.View

object ConsumeClickListener : View.OnClickListener{
    override fun onClick(v: View?){
        // 只是用来拦截点击事件
    }
}
