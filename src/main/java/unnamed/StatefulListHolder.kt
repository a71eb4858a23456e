/*
 * Extends ListChangeEvent with a load state, so one holder carries both list contents and a status
 * such as loading or success. When it is updated from another StatefulListHolder, it takes only
 * the other holder's state, not its list. It marks itself with a STATE_CHANGE update only when
 * that state actually differed. Other events fall back to the parent's update, and subclasses
 * observe state transitions through onStateChanged.
 */
package unnamed

import com.velbeno.gifshow.base.livedata.UpdateType
import com.velbeno.gifshow.base.livedata.stateful.State

/**
 * 带有状态的ListChangeEvent
 */
open class StatefulListHolder<T>(list: List<T> = arrayListOf(),
                                 state: State = State.INIT) : ListChangeEvent<T>(list) {
    companion object {
        /**
         * Both factories start with an empty list and differ from the default only in state, which
         * is INIT by default.
         */
        fun <T> createLoading() = StatefulListHolder<T>(state = State.LOADING)

        fun <T> createSuccess() = StatefulListHolder<T>(state = State.SUCCESS)
    }

    private var state: State = state

    override fun updateFrom(other: ListChangeEvent<T>): Boolean {
        // The star-projected check accepts a holder of any element type; this branch ignores the
        // other holder's list entirely.
        return if (other is StatefulListHolder<*>) {
            val res = updateState(other.state)
            if (res) {
                markUpdated(UpdateType.STATE_CHANGE)
            }
            res
        } else {
            super.updateFrom(other)
        }
    }

    /**
     * [updateState]
     */
    open fun onStateChanged(preState: State, currentState: State) {

    }

    /**
     * 更新状态
     * @return 状态是否有更新
     */
    fun updateState(state: State): Boolean {
        val preState = this.state
        return if (preState != state) {
            // The hook runs before the field is written, so this.state still holds preState inside
            // it; for example, LOADING to SUCCESS calls onStateChanged(LOADING, SUCCESS) and then
            // stores SUCCESS.
            onStateChanged(preState, state)
            this.state = state
            true
        } else {
            this.state = state
            false
        }
    }
}
