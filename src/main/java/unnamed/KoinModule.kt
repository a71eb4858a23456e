/*
 * Open KoinProvider implementation with no members of its own.
 */
package unnamed

open class KoinModule : KoinProvider
