/*
 * Holds a page's visibility in a BehaviorSubject that starts at true. show, hide and setPageState
 * push new values, and observePageState reports only later changes.
 */
package unnamed

import android.os.Bundle
import androidx.fragment.app.Fragment
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class PageStateController {
    
    private val pageStateSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(true)
    
    /**
     * 清理Fragment状态
     */
    fun clearFragmentState(savedInstanceState: Bundle?) {
        // Removing this saved-state key stops the bundle from restoring the saved fragments. A
        // null bundle is left alone.
        savedInstanceState?.let { bundle ->
            bundle.remove("android:support:fragments")
        }
    }

    fun bindFragment(fragment: Fragment) {
    }
    
    /**
     * 显示页面
     */
    fun show() {
        setPageState(true)
    }
    
    /**
     * 隐藏页面
     */
    fun hide() {
        setPageState(false)
    }
    
    /**
     * 监听页面状态变化
     */
    fun observePageState(): Observable<Boolean> {
        // skip(1) drops the value that is replayed when a subscriber attaches, and
        // distinctUntilChanged drops repeats. For example, calling show() while the page is
        // already visible emits nothing.
        return pageStateSubject
            .hide()
            .distinctUntilChanged()
            .skip(1)
    }
    
    /**
     * 设置页面状态
     */
    fun setPageState(isVisible: Boolean) {
        pageStateSubject.onNext(isVisible)
    }

    companion object
}
