package unnamed

/**
 * A step that gets part of a project ready before it opens in the editor (subtitle upgrade,
 * filters, track effects, subtitle resources). Each step answers only the checks that concern it;
 * the others say there is nothing to do.
 */
interface FilterPreparer {
    fun needsUpgrade(): Boolean = false

    fun prepare(): Observable<Boolean> = Observable.just(true)

    fun hasUndownloadedFilters(): Boolean = false

    fun prepareFilterResources(): Observable<Boolean> = Observable.just(true)

    fun hasEffectResources(): Boolean = false

    fun hasPendingResources(): Boolean = false

    fun prepareResources(): Observable<Boolean> = Observable.just(true)
}
