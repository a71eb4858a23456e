package unnamed

object ReflectUtils {
    /** The value of the field [name] declared on [target]'s class or a superclass; null when there is none. */
    @JvmStatic
    fun getField(target: Any?, name: String): Any? {
        var type: Class<*>? = target?.javaClass ?: return null
        while (type != null) {
            try {
                val field = type.getDeclaredField(name)
                field.isAccessible = true
                return field.get(target)
            } catch (e: NoSuchFieldException) {
                type = type.superclass
            }
        }
        return null
    }
}
