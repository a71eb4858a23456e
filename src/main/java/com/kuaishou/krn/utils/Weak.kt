package com.kuaishou.krn.utils

import java.lang.ref.WeakReference
import kotlin.reflect.KProperty

/**
 * Property delegate that keeps its value only through a [WeakReference].
 */
class Weak<T>(initializer: () -> T? = { null }) {
    // Held only weakly, so reads may return null once the value is garbage collected.
    var reference = WeakReference(initializer())

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T? = reference.get()

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        reference = WeakReference(value)
    }
}
