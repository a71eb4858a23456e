/*
 * Another name for DialogUtils; both names reach the same object.
 */
package unnamed

typealias DialogWindowHelper = DialogUtils
