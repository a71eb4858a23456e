/*
 * Headers backed by StringValuesImpl with case-insensitive names; toString prints every entry.
 */
@file:OptIn(io.ktor.util.InternalAPI::class)

package unnamed

import io.ktor.util.StringValuesImpl

internal class HeadersImpl(values: Map<String, List<String>>) : StringValuesImpl(true, values), Headers {
    override fun toString(): String = "Headers ${entries()}"
}
