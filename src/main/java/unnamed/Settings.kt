package unnamed

/** Where settings are kept: the preferred store when it is available, else the fallback. */
sealed class Settings {
    abstract val isAvailable: Boolean

    class Preferred : Settings() {
        override val isAvailable: Boolean
            get() = try {
                Class.forName("android.content.SharedPreferences")
                true
            } catch (e: ClassNotFoundException) {
                false
            }

        companion object {
            val instance = Preferred()
        }
    }

    class Fallback : Settings() {
        override val isAvailable: Boolean get() = true

        companion object {
            val instance = Fallback()
        }
    }
}
