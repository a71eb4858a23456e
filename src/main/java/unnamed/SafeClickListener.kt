/*
 * DebouncedClickListener under this name, wrapping the given listener.
 */
package unnamed

import android.view.View

class SafeClickListener(listener: View.OnClickListener) : DebouncedClickListener(listener)
