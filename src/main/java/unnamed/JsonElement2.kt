/*
 * Base JSON element whose object and primitive accessors throw JsonException unless a subclass
 * overrides them.
 */
package unnamed

import kotlinx.serialization.json.JsonException
import kotlinx.serialization.json.JsonObject

/**
 * Class that represents a serialized JSON element.
 */
abstract class JsonElement2 {
    open val jsonObject: JsonObject
        get() = reportNotElement("JsonObject")

    open val jsonPrimitive: BaseValue
        get() = reportNotElement("JsonPrimitive")

    /**
     * Any element that is not an object throws from jsonObject; that exception is caught here and
     * reported as false.
     */
    fun hasKey(key: String): Boolean {
        return try {
            jsonObject.content.containsKey(key)
        } catch (e: JsonException) {
            false
        }
    }

    fun reportNotElement(expectedName: String): Nothing = throw JsonException("Element ${this::class} is not a $expectedName")

    companion object
}
