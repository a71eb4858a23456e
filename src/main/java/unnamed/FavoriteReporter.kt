package unnamed

/** Reports how a favourites sync ended. */
class FavoriteReporter private constructor() {
    fun reportState(success: Boolean) {
        Logger2.info("FavoriteReporter", "favorite sync " + if (success) "succeeded" else "failed")
    }

    companion object {
        val instance = FavoriteReporter()
    }
}
