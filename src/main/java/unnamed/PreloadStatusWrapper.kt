/*
 * BaseStatus subclass built by passing an existing status to the base constructor.
 */
package unnamed

class PreloadStatusWrapper(status: BaseStatus) : BaseStatus(status)
