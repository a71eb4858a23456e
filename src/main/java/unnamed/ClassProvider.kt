/*
 * Declaration container that can also supply one target Java class.
 */
package unnamed

import kotlin.reflect.KDeclarationContainer

interface ClassProvider : KDeclarationContainer {
    fun getTargetClass(): Class<*>
}
