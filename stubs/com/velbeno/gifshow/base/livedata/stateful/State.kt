// Stand-in for the shared live-data library's State, which is not served: the load state a stateful list carries.
package com.velbeno.gifshow.base.livedata.stateful

enum class State {
    INIT,
    LOADING,
    SUCCESS,
    FAILED
}
