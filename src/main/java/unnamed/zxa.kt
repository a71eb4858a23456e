package unnamed

import org.koin.ext.getFullName
import kotlin.reflect.KClass

/** Koin's class-name helper under its short name. */
object zxa {
    fun a(clazz: KClass<*>): String = clazz.getFullName()
}
