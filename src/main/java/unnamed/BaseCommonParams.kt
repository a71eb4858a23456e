/*
 * An abstract base for CommonParamsInterface that declares no members of its own.
 */
package unnamed

abstract class BaseCommonParams : CommonParamsInterface
