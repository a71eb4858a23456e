/*
 * A framework DialogFragment that builds an AlertDialog with a title and one confirm button.
 */
package unnamed

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import com.zone.max.R

/** Tells the user about becoming a Kwaiying creator. */
class KyCreatorDialogFragment : DialogFragment() {
    /**
     * The null listener leaves the button just dismissing the dialog, and the fragment rebuilds
     * the dialog here when it is recreated.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(activity)
            .setTitle(R.string.ky_creator_title)
            .setPositiveButton(R.string.all_sure, null)
            .create()
}
