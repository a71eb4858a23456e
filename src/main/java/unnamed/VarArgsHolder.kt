package unnamed

/**
 * class which holds variadic args array.
 */
class VarArgsHolder(@JvmField vararg val values: Any?) {
           /**
            * Empty; the arguments live only in values, in call order.
            */
           companion object
}
