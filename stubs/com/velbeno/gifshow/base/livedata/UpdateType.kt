// Stand-in for the shared live-data library's UpdateType, which is not served: the kinds of change a list update carries.
package com.velbeno.gifshow.base.livedata

enum class UpdateType {
    ADD,
    REMOVE,
    REMOVE_AT,
    CHANGE,
    STATE_CHANGE
}
