/*
 * VideoEditorApplication is another name for AppContext, the same type.
 */
package unnamed

typealias VideoEditorApplication = AppContext
