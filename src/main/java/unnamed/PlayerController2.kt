/*
 * Contract for a named player with a status, a context and shutdown operations.
 */
package unnamed

import android.content.Context

interface PlayerController2 {

  val name: String

  val context: Context

  val status: Int

  fun pause()

  fun close()

  fun release()
}
