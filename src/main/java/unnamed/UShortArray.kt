package unnamed

/**
 * An array of unsigned shorts.
 */
@ExperimentalUnsignedTypes
public inline class UShortArray(@PublishedApi
                                internal val storage: ShortArray) : Collection<UShort> {

  /**
   * Returns the number of elements in this array.
   */
  public override inline val size: Int get() = storage.size

  /**
   * Checks if this is empty.
   */
  public override inline fun isEmpty() = size == 0

  /**
   * Returns an iterator over the elements.
   */
  public override inline operator fun iterator(): UShortIterator = UInt8Iterator(storage)

  /**
   * Checks if the [element] is included.
   *
   * This operation is linear in the size, and so might be slow.
   */
  public override inline fun contains(element: UShort) =
    storage.contains(element.toShort())

  /**
   * Checks if all elements in the [elements] collection are included.
   */
  public override fun containsAll(elements: Collection<UShort>): Boolean {
    if (elements.isEmpty()) return true

    elements.forEach {
      if (!contains(it)) return false
    }

    return true
  }

  public class UInt8Iterator(private val array: ShortArray) : UShortIterator() {
    private var index: Int = 0

    public override fun hasNext() = index < array.size

    public override fun nextUShort(): UShort {
      if (index >= array.size) throw NoSuchElementException(index.toString())
      return array[index++].toUShort()
    }
  }
}
