package unnamed

interface ResultListener2 : JobKey {
    fun onResult(result: ActionResult)
}
