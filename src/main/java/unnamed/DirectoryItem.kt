/*
 * compareTo returns 0 for any pair, so all items compare equal; the companion holds a
 * default-locale Collator and an icon size read from resources.
 */
package unnamed

import com.velbeno.gifshow.album.R
import java.text.Collator

class DirectoryItem : Comparable<DirectoryItem> {

    override fun compareTo(other: DirectoryItem): Int = 0

    companion object {
        val collator = Collator.getInstance()

        val iconSize =
            AppEnv.getAppContext().resources.getDimensionPixelSize(R.dimen.ksa_directory_icon_size)
    }

}
