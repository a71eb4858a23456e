/*
 * A BaseSerializer built with null, null and zero as its arguments.
 */
package unnamed

class DefaultBaseSerializer protected constructor() : BaseSerializer(null, null, 0)
