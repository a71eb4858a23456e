/*
 * Delegates to Koin's startKoin, passing the declaration block, returning its application.
 */
package co.touchlab.kampstarter

import org.koin.core.KoinApplication

fun startKoin(appDeclaration: KoinApplication.() -> Unit): KoinApplication =
    org.koin.core.context.startKoin(appDeclaration = appDeclaration)
