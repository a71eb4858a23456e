/*
 * A JobKey that is also handed an ActionResult through onResult.
 */
package unnamed

interface ResultListener : JobKey {
    fun onResult(result: ActionResult)
}
