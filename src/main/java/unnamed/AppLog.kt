/*
 * Lets code log through AppLog while Logger2 does the work.
 */
package unnamed

typealias AppLog = Logger2
