package unnamed

import android.app.Activity

/** The activity a sign-in or account binding flow runs on. */
class ActivityHost(val activity: Activity)
