/*
 * Base for hooks that adjust a GsonBuilder and return the builder to use.
 */
package unnamed

import com.google.gson.GsonBuilder

abstract class GsonConfigurator {
    abstract fun configure(builder: GsonBuilder): GsonBuilder

}
