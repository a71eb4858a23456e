package unnamed

/** The "none" entry of the flower-word and background lists: applying it removes the resource. */
class ClearItem private constructor() : FlowerWord() {
    companion object {
        private val INSTANCE = ClearItem().apply { id = "" }

        @JvmStatic
        fun instance(): ClearItem = INSTANCE

        @JvmStatic
        fun getEmptyItem(): ClearItem = INSTANCE
    }
}
