/*
 * SerialDescriptor for a primitive kind: it reports zero elements, and every element lookup throws
 * IllegalStateException, so callers must check elementsCount or kind before indexing.
 */
package unnamed

class PrimitiveDescriptor(override val serialName: String, override val kind: SerialKind) : SerialDescriptor {
    override val elementsCount: Int get() = 0
    private fun throwNoElements(): Nothing = throw IllegalStateException("Primitive descriptor does not have elements")
    override fun getElementName(index: Int): String = throwNoElements()
    override fun getElementDescriptor(index: Int): SerialDescriptor = throwNoElements()
    override fun getElementIndex(name: String): Int = throwNoElements()
    override fun toString(): String = "PrimitiveDescriptor($serialName)"
}
