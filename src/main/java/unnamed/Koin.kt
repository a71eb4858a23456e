/*
 * Package-level Koin shorthands: module forwards unchanged to the DSL builder, and get resolves a
 * type from the global context, which must already be started.
 */
package unnamed

import org.koin.core.context.GlobalContext
import org.koin.core.module.Module
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

fun module(createdAtStart: Boolean = false, override: Boolean = false, moduleDeclaration: Module.() -> Unit): Module =
    org.koin.dsl.module(createdAtStart, override, moduleDeclaration)

inline fun <reified T : Any> get(qualifier: Qualifier? = null, noinline parameters: (() -> DefinitionParameters)? = null): T =
    GlobalContext.get().get(qualifier, parameters)
