package unnamed

import android.content.Context
import com.google.gson.JsonElement

/**
 * One Kswitch value, read and written in the "app_config" preferences that ConfigManager reads:
 * booleans and whole numbers keep their type, anything else is stored as text.
 */
class SwitchConfigValue(val key: String, value: Any?) {
    var value: Any? = value
        private set

    fun setValueJsonElement(element: JsonElement) {
        val editor = AppContext.getContext().getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
        val primitive = if (element.isJsonPrimitive) element.asJsonPrimitive else null
        value = when {
            primitive != null && primitive.isBoolean -> primitive.asBoolean.also { editor.putBoolean(key, it) }
            primitive != null && primitive.isNumber && runCatching { primitive.asBigDecimal.intValueExact() }.isSuccess -> primitive.asInt.also { editor.putInt(key, it) }
            primitive != null -> primitive.asString.also { editor.putString(key, it) }
            else -> element.toString().also { editor.putString(key, it) }
        }
        editor.apply()
    }
}
