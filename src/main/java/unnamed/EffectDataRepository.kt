package unnamed

import java.util.Collections

/** The effects and filters the app knows, by resource id, as their lists were loaded. */
object EffectDataRepository {
    private val effects: MutableMap<String?, Any> = Collections.synchronizedMap(HashMap())

    @JvmStatic
    fun effectMap(): MutableMap<String?, Any> = effects
}
