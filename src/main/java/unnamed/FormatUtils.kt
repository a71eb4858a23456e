/*
 * Stateless helpers for UI text and screen values: pixel conversion, badge and count labels, date
 * and duration strings, screen width, and fake-bold text. instance returns the object itself.
 */
package unnamed

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date

object FormatUtils {
    val instance: FormatUtils
        get() = this

    fun dpToPx(context: Context, dpValue: Int): Int {
        // Scales by density and truncates: 3 dp at density 1.5 gives 4.5, returned as 4.
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale).toInt()
    }

    fun formatBadgeCount(number: Long?): String {
        // Null gives "0", negatives clamp to 0, and 100 or more shows as "99+".
        if (number == null) return "0"
        var max = number.coerceAtLeast(0)
        return if (max < 100){
            "$max"
        }else{
            "99+"
        }
    }

    fun getScreenWidth(context: Context): Int {
        val windowManager =context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        windowManager.getDefaultDisplay().getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    fun formatDate(dateint: Long): String {
        var date = Date(dateint)
        // Uses the default locale and time zone, and builds a new formatter on each call.
        var formatter=SimpleDateFormat("yyyy-MM-dd")
        return formatter.format(date)
    }

    fun formatCount(count: Long?): String {
        if (count == null) return "0"
        var max = count.coerceAtLeast(0)
        if (max < 10000){
            return "$max"
        }
        // With the flag on, 12,345 becomes 12.345, which "0.#" formats as "12.3k"; 1,500,000 gives
        // "1.5m"; a billion or more is capped.
        if(AbTestConfig.isLargeCountFormat){
            var type = "k"
            var divisor = 1000
            if (max < 1000000){
                divisor = 1000
                type = "k"
            }else if(max < 1000000000){
                divisor = 1000000
                type = "m"
            }else{
                return "999.9m+"
            }
            val decimalFormat = DecimalFormat("0.#")
            var value = 1.0f * max / divisor
            return decimalFormat.format(value) + type
        }
        // Otherwise the count is shown in units of 10,000: 123,456 gives 12.3456, shown as
        // "12.3万"; 100,000,000 or more is capped.
        if (max < 100000000){
            val decimalFormat = DecimalFormat("0.#")
            var value = 1.0f * max / 10000
            return decimalFormat.format(value) + "万"
        }
        return "9999.9万+"
    }

    fun formatDuration(duration: Long): String {
        if (duration <= 0) return "00:00"
        // Milliseconds round to whole seconds: 3,725,400 ms is 3,725 s, which is 1 h 2 min 5 s,
        // shown as "01:02:05"; hours appear only when nonzero.
        val totalSeconds = kotlin.math.round(duration * 1.0 / 1000).toInt()
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 60 / 60 % 60
        return if (hours > 0) {
            "${pad(hours)}:${pad(minutes)}:${pad(seconds)}"
        } else {
            "${pad(minutes)}:${pad(seconds)}"
        }
    }

    fun pad(value: Int): String {
        return if (value > 9) value.toString() else "0$value"
    }

    fun setBoldTextView(parent: View, id: Int, value: String?) {
        val textView = parent.findViewById<TextView>(id)
        textView.text = value
        val tp = textView.paint
        tp.isFakeBoldText = true
    }
}
