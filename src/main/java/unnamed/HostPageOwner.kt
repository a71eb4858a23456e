package unnamed

/** An activity that shows a native host page under its Flutter route. */
interface HostPageOwner {
    fun getHostPage(): PlayerController2?
}
