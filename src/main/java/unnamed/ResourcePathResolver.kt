/*
 * Gets PathConfigProvider from Koin on every call and resolves id through its config; a null
 * config gives null.
 */
package unnamed

import org.koin.core.component.KoinComponent

object ResourcePathResolver : KoinComponent {
    fun resolveFilePath(id: String): String? {
        val pathProvider = getKoin().get<PathConfigProvider>()
        return pathProvider.getConfig()?.resolve(id)
    }
}
