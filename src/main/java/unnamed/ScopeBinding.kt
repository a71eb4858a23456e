/*
 * Pairs a Koin scope with a VarArgsHolder taken from an optional provider or from Koin defaults.
 */
package unnamed

import org.koin.core.Koin
import org.koin.core.scope.Scope

class ScopeBinding(
    koin: Koin,
    val scope: Scope,
    private val scopeProvider: (() -> VarArgsHolder)? = null
) {

    val instance: VarArgsHolder = scopeProvider?.invoke() ?: KoinDefaults.defaultValues()
}
