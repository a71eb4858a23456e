/*
 * Registers the player with React Native. The package returns one native module built from the
 * React application context and one view manager, each in a new single-element list on every call.
 */
package unnamed

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.raltalix.kwaiplayer.KwaiPlayerModule
import com.raltalix.kwaiplayer.KwaiPlayerViewManager

class KwaiPlayerPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return listOf<NativeModule>(KwaiPlayerModule(reactContext))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return listOf<ViewManager<*, *>>(KwaiPlayerViewManager())
    }
}
