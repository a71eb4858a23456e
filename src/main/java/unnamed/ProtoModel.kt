package unnamed

/**
 * A message of the project model that can write itself in the protobuf wire format and as JSON.
 * The message classes come in three shapes (size read through functions, through a property, or
 * with a settable cached-size property); all share this root so the reader and writer treat them
 * alike.
 */
interface ProtoEncodable {
    fun protoMarshal(m: ProtoWriter)

    fun jsonMarshal(json: ProtoContext): String

    fun toByteArray(): ByteArray = ProtoWriter.encode(this)
}

/** Reads one message back; each message class's companion is its parser. */
interface ProtoParser<T> {
    fun protoUnmarshal(u: ProtoReader): T

    fun jsonUnmarshal(json: ProtoContext, data: String): T

    fun decode(bytes: ByteArray): T = protoUnmarshal(ProtoReader(bytes))

    fun parseFrom(bytes: ByteArray): T = decode(bytes)
}

/** Message whose sizes are read and set through functions. */
interface ProtoModel<T> : ProtoEncodable {
    fun getCachedProtoSize(): Int

    fun setCachedProtoSize(i: Int)

    fun getProtoSize(): Int

    override fun toByteArray(): ByteArray = ProtoWriter.encode(this)

    interface Parser<T> : ProtoParser<T>
}

/** Message whose encoded size is a property and whose cached size is read through a function. */
interface PropertyProtoModel<T> : ProtoEncodable {
    val protoSize: Int

    fun getCachedProtoSize(): Int

    interface Factory<T> : ProtoParser<T>
}

/** Message with a settable cached size, which its size computation fills in. */
interface CachedProtoModel<T> : ProtoEncodable {
    var cachedProtoSize: Int

    val protoSize: Int

    interface Parser<T> : ProtoParser<T>
}

/** A protobuf enum value. */
interface ProtoEnum {
    val value: Int
}

/** Maps a wire number back to an enum value. */
interface ProtoEnumCompanion<E> {
    fun fromValue(value: Int): E
}

/** Size of a message as its own class computes it. */
fun ProtoEncodable.encodedSize(): Int = when (this) {
    is ProtoModel<*> -> getProtoSize()
    is PropertyProtoModel<*> -> protoSize
    is CachedProtoModel<*> -> protoSize
    else -> ProtoWriter.encode(this).size
}
