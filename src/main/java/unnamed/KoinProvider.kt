/*
 * Local name for KoinComponent, through which implementers reach Koin's global container.
 */
package unnamed

typealias KoinProvider = org.koin.core.component.KoinComponent
