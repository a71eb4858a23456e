package unnamed

/**
 * Supplies an Observable of ResultModel.Result values for subscribers to observe.
 */
interface ResultSource {
    fun observeResult(): Observable<ResultModel.Result>
}
