/*
 * Reports whether an activity class is the base activity of the most recent running task: it
 * checks that the package manager resolves the class first, then compares class names with the
 * first entry from ActivityManager.getRunningTasks.
 */
package unnamed

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent

object ActivityChecker {

    fun isTopActivity(activity: Class<*>, context: Context): Boolean {
        var isTop = false
        val intent = Intent(context, activity)
        // A null component means no installed activity matches the intent, so the result stays
        // false.
        val componentName: ComponentName? = intent.resolveActivity(context.packageManager)

        if (componentName != null) {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val runningTaskInfos = am.getRunningTasks(1)
            if (!runningTaskInfos.isEmpty()) {
                val topActivity = runningTaskInfos[0].baseActivity
                if (topActivity != null) {
                    // Matches by fully qualified class name against the task's base activity.
                    isTop = activity.name == topActivity.className
                }
            }
        }
        return isTop
    }
}
