package unnamed

/** A serializer for a type, with its name and field count. */
abstract class BaseSerializer(val typeName: String?, val parent: BaseSerializer?, val fieldCount: Int)
