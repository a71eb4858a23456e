/*
 * Each register overload stores one provider, chosen by the argument's type, and replaces any
 * provider of that kind stored earlier. The properties stay null until registered, and only
 * register can set them.
 */
package unnamed

/** What the app hands the editor SDK for finding its resources. */
class ResourceRegistry {
    var pathFilter: PathFilter? = null
        private set
    var builtinResDir: String? = null
        private set
    var trailerSource: TrailerSource? = null
        private set
    var callback: Callback? = null
        private set
    var featureChecker: FeatureChecker? = null
        private set
    var pathResolver: PathResolver? = null
        private set

    fun register(filter: PathFilter) {
        pathFilter = filter
    }

    /**
     * A plain String argument selects this overload, which sets the built-in resource folder.
     */
    fun register(builtinResDir: String) {
        this.builtinResDir = builtinResDir
    }

    fun register(source: TrailerSource) {
        trailerSource = source
    }

    fun register(callback: Callback) {
        this.callback = callback
    }

    fun register(checker: FeatureChecker) {
        featureChecker = checker
    }

    fun register(resolver: PathResolver) {
        pathResolver = resolver
    }
}
