/*
 * Another name for CoverCategoryListener, so either name can be used.
 */
package unnamed

typealias CategoryListCallback = CoverCategoryListener
