/*
 * Builds a key from a class's full name and appends "::value" only when the qualifier exists and
 * its value is not null.
 */
package unnamed

import org.koin.core.qualifier.Qualifier
import org.koin.ext.getFullName
import kotlin.reflect.KClass

internal fun formatClassAndValue(clazz: KClass<*>, argument: Qualifier?): String {
    return if (argument?.value != null) "${clazz.getFullName()}::${argument.value}" else clazz.getFullName()
}
